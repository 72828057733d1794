package com.cynetor.ferraribt;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
