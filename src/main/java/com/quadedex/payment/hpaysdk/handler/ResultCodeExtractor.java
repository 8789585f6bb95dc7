/*
 * Reads the result code from a result map, and splits key=value&... strings into maps.
 */
package com.quadedex.payment.hpaysdk.handler;

import java.util.HashMap;
import java.util.Map;

/**
 * 从支付结果中取结果码（resultStatus）
 */
public class ResultCodeExtractor {
    private final Map result;

    public ResultCodeExtractor(Map result) {
        this.result = result;
    }

    public String extract() {
        Object code = result == null ? null : result.get("resultStatus");
        return code == null ? null : code.toString();
    }

    /**
     * 把 resultStatus=9000&amp;memo=... 形式的结果拆成Map
     */
    public static Map<String, String> toMap(String result) {
        Map<String, String> map = new HashMap<>();
        // Splits at the first '=' only, so "resultStatus=9000&memo=a=b&x" gives resultStatus=9000
        // and memo=a=b and drops x; a later duplicate key overwrites.
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }
}
