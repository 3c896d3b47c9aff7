package com.pelvorio.actechmobile;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
