package com.google.android.gms.esim;

public final class R {

    private R() {
    }
}
