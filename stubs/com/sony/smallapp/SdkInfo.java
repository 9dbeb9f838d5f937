/*
 * Stand-in for the small-app host framework, which no registry serves: not the real SDK. Tells the
 * device's small-app API level.
 */
package com.sony.smallapp;

public class SdkInfo {

    public static class VERSION {
        // Not final, so that a test can act as a device of another level.
        public static int API_LEVEL = 2;
    }
}
