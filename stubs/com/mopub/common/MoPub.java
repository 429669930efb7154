// Stand-in for MoPub's SDK entry point (an ad service). initializeSdk creates the PersonalInfoManager and
// reports the SDK started later on the main looper; the location settings and the lifecycle calls it is
// given are kept so that their effect can be seen.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

import java.util.ArrayList;
import java.util.List;

public class MoPub {
    public enum LocationAwareness { NORMAL, TRUNCATED }

    public static SdkConfiguration configuration;
    public static LocationAwareness locationAwareness = LocationAwareness.NORMAL;
    public static int locationPrecision = 6;
    public static final List<String> lifecycle = new ArrayList<>();
    private static PersonalInfoManager personalInfoManager;

    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration,
            SdkInitializationListener listener) {
        configuration = sdkConfiguration;
        personalInfoManager = new PersonalInfoManager(context);
        new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    public static void setLocationAwareness(LocationAwareness awareness) {
        locationAwareness = awareness;
    }

    public static void setLocationPrecision(int precision) {
        locationPrecision = precision;
    }

    public static void onCreate(Activity activity) {
        lifecycle.add("create");
    }

    public static void onPause(Activity activity) {
        lifecycle.add("pause");
    }

    public static void onResume(Activity activity) {
        lifecycle.add("resume");
    }

    public static void onStop(Activity activity) {
        lifecycle.add("stop");
    }
}
