package com.samsung.oda.message;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f130056;

        private string() {
        }
    }

    private R() {
    }
}
