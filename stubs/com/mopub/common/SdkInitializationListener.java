// Stand-in for MoPub's SDK start callback (an ad service).
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
