package com.norvora.corbeil;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
