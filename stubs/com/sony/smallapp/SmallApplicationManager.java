/*
 * Stand-in for the small-app host framework, which no registry serves: not the real SDK. Starts a
 * small app as the Android service that it is.
 */
package com.sony.smallapp;

import android.content.Context;
import android.content.Intent;

public class SmallApplicationManager {

    /**
     * Starts the small app that the intent names, with the intent as its start intent.
     */
    public static void startApplication(Context context, Intent intent) {
        context.startService(intent);
    }
}
