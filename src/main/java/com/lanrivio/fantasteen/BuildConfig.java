package com.lanrivio.fantasteen;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
