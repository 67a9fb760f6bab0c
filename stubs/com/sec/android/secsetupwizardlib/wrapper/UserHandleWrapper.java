// Stand-in for the vendor setup wizard library's wrapper of the user-handle calls: the id of the user
// this process runs as.
package com.sec.android.secsetupwizardlib.wrapper;

import sem.SemSystem;

public class UserHandleWrapper {
    public static int semGetMyUserId() {
        return SemSystem.semGetMyUserId();
    }
}
