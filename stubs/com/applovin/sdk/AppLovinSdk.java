// Stand-in for AppLovin's SDK (an ad service): initializeSdk only marks the SDK started.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static boolean started;

    public static void initializeSdk(Context context) {
        started = true;
    }
}
