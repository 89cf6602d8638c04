package com.dm.shequ;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
