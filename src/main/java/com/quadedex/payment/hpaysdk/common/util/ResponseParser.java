/*
 * Reads and writes flat XML messages. parse makes the first start tag the root and every later
 * start tag a direct child with its text, so deeper nesting is flattened. write emits the root and
 * one level of children in UTF-8.
 */
package com.quadedex.payment.hpaysdk.common.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;

/**
 * 报文读写：根节点下一层键值，如 &lt;Xml&gt;&lt;RetCode&gt;0000&lt;/RetCode&gt;...&lt;/Xml&gt;
 */
public class ResponseParser {

    public static ParsedResponse parse(Reader reader) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(reader);
        ParsedResponse root = null;
        ParsedResponse child = null;
        // Walks pull events to the end of the document, so <Xml><A>1</A></Xml> yields root Xml
        // with one child A whose value is "1".
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if (root == null) {
                    root = new ParsedResponse(parser.getName());
                } else {
                    child = new ParsedResponse(parser.getName());
                    root.getChildren().add(child);
                }
            } else if (event == XmlPullParser.TEXT && child != null) {
                child.setValue(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                // Clearing the current child on every end tag keeps whitespace between tags from
                // being stored as a value.
                child = null;
            }
        }
        // Input with no start tag at all, such as an empty reader, ends here as an IOException.
        if (root == null) throw new IOException("报文为空");
        return root;
    }

    public static void write(ParsedResponse response, OutputStream os) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(os, "UTF-8");
        serializer.startDocument("UTF-8", null);
        serializer.startTag(null, response.getName());
        for (ParsedResponse child : response.getChildren()) {
            serializer.startTag(null, child.getName());
            // A child with null text is written as an empty element.
            if (child.getValue() != null) serializer.text(child.getValue());
            serializer.endTag(null, child.getName());
        }
        serializer.endTag(null, response.getName());
        serializer.endDocument();
    }
}
