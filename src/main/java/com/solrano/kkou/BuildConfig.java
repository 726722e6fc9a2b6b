package com.solrano.kkou;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
