package com.mitaria.tattoo.tribal;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
