/*
 * One node of a parsed message tree: a name, optional text and an ordered, mutable list of child
 * nodes that ResponseParser fills and reads.
 */
package com.quadedex.payment.hpaysdk.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * XML报文节点：名称、文本、子节点
 */
public class ParsedResponse {
    private final String name;
    private String value;
    private final List<ParsedResponse> children = new ArrayList<>();

    public ParsedResponse(String name) {
        this.name = name;
    }

    public ParsedResponse(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Package-private, so only code in this package, such as ResponseParser, can set the text
     * after construction.
     */
    void setValue(String value) {
        this.value = value;
    }

    public List<ParsedResponse> getChildren() {
        return children;
    }

    /**
     * 子节点的文本，没有该节点时为null
     */
    public String get(String childName) {
        // Returns the first child with that name, so later duplicates are ignored; a child that
        // has no text also yields null.
        for (ParsedResponse child : children) {
            if (child.name.equals(childName)) return child.value;
        }
        return null;
    }
}
