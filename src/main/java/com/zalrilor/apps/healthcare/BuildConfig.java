package com.zalrilor.apps.healthcare;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
