// Stand-in for MoPub's banner view (an ad service). A load answers later on the main looper: with a
// connected network it fills with a plain placeholder, a solid bar of the standard 50 dp banner height
// with the word "Ad" whose tap reports a click; without one it fails with NO_CONNECTION.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener listener;
    private boolean destroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            MoPubErrorCode error = MoPubErrorCode.forRequestFrom(getContext());
            if (error != null) {
                listener.onBannerFailed(this, error);
                return;
            }
            TextView ad = new TextView(getContext());
            ad.setText("Ad");
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.rgb(21, 101, 192));
            ad.setGravity(Gravity.CENTER);
            ad.setOnClickListener(view -> listener.onBannerClicked(this));
            removeAllViews();
            addView(ad, ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.round(50 * getResources().getDisplayMetrics().density));
            listener.onBannerLoaded(this);
        });
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
