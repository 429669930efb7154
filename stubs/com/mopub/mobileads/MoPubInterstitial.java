// Stand-in for MoPub's interstitial ad (an ad service). A load answers later on the main looper: with a
// connected network the ad is ready, without one it fails with NO_CONNECTION. show() shows a ready ad as
// a plain full-screen panel with a "Close" button, reports it shown, and the ad is no longer ready;
// Close reports it dismissed.
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private Dialog panel;
    private boolean ready;
    private boolean destroyed;
    private int loads;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** How many loads were requested. */
    public int getLoads() {
        return loads;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        loads++;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            MoPubErrorCode error = MoPubErrorCode.forRequestFrom(activity);
            ready = error == null;
            if (ready) {
                listener.onInterstitialLoaded(this);
            } else {
                listener.onInterstitialFailed(this, error);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(view -> {
            panel.dismiss();
            listener.onInterstitialDismissed(this);
        });
        FrameLayout content = new FrameLayout(activity);
        content.setBackgroundColor(Color.DKGRAY);
        content.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        panel = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        panel.setContentView(content);
        panel.show();
        listener.onInterstitialShown(this);
        return true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        if (panel != null) {
            panel.dismiss();
        }
    }
}
