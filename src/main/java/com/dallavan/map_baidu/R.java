package com.dallavan.map_baidu;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820751;

        private string() {
        }
    }
}
