package com.norvitix;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.fit.solutions";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "fitreplica";
    public final static int VERSION_CODE = 1;
    public final static String VERSION_NAME = "3.5";
}
