package com.ralbenex.netprotect;

/** The build's constants (a Gradle build would generate this class). */
public final class BuildConfig {
    public static final String FLAVOR = "";
    public static final String VERSION_NAME = "1.0";
}
