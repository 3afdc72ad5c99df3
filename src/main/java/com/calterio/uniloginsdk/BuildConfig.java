package com.calterio.uniloginsdk;

/**
 * What an Android build would generate for the login library: a release build.
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
}
