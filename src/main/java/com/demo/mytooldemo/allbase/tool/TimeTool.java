package com.demo.mytooldemo.allbase.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeTool {

    /**
     * "yyyy-MM-dd HH:mm:ss" to epoch millis; -1 if it does not parse.
     */
    public static long string2Millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
