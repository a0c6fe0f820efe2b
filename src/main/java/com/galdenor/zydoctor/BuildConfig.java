/*
 * Build constants that the Android build would generate from the build type. This is a plain
 * development build: ENVIRONMENT_TYPE 0 keeps NetConfig's default host and full logging
 * (1 and 2 select the pre-release hosts, 3 and 4 the release hosts, 3 also silences Logger).
 */
package com.galdenor.zydoctor;

public final class BuildConfig {
    public static final Integer ENVIRONMENT_TYPE = 0;
}
