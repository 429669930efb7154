// Stand-in for MoPub's ad error codes (an ad service).
package com.mopub.mobileads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public enum MoPubErrorCode {
    /**
     * Only NO_CONNECTION exists here; MoPub's enum has many more codes, such as NO_FILL.
     */
    NO_CONNECTION;

    /** The error a request from this context meets now: none with a connected active network. */
    public static MoPubErrorCode forRequestFrom(Context context) {
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return network != null && network.isConnected() ? null : NO_CONNECTION;
    }
}
