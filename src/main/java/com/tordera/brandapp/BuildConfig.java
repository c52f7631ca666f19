package com.tordera.brandapp;

public final class BuildConfig {
	public static final String BUILD_TYPE = "debug";
}
