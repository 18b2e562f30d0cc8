package com.pellario.nanadiary;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
