package com.quavanix.srfh;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
