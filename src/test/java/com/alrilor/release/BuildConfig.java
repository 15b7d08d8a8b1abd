package com.alrilor.release;

/** The BuildConfig of a host app built as a release. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
