package com.galrovel.holo.daydream;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
