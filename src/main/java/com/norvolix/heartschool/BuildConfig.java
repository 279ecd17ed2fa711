package com.norvolix.heartschool;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
