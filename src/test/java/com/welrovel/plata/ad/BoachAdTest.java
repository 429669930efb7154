package com.welrovel.plata.ad;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.view.ViewGroup;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** BoachAd launched as Android starts it; the test plays the app's Qt side. */
@RunWith(RobolectricTestRunner.class)
public class BoachAdTest {
    @Test
    public void launchPicksAdUnitsByDeviceClassAndOrientation() {
        assertLaunch("w360dp-h640dp-port-xxhdpi", "YOUR_PHONE_BANNER_AD_UNIT_ID",
                "YOUR_PHONE_PORTRAIT_INTERSTITIAL_AD_UNIT_ID");
        assertLaunch("w1280dp-h800dp-land-mdpi", "YOUR_TABLET_BANNER_AD_UNIT_ID",
                "YOUR_TABLET_LANDSCAPE_INTERSTITIAL_AD_UNIT_ID");
    }

    private void assertLaunch(String qualifiers, String bannerUnit, String interstitialUnit) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        BoachAd activity = launch();
        assertEquals(bannerUnit, MoPub.configuration.adUnitId);
        assertEquals(bannerUnit, banner(activity).getAdUnitId());
        Resources resources = activity.getResources();
        int statusBar = resources.getDimensionPixelSize(
                resources.getIdentifier("status_bar_height", "dimen", "android"));
        assertEquals(statusBar, banner(activity).getY(), 0);
        assertEquals(interstitialUnit, interstitial(activity).getAdUnitId());
        assertEquals(MoPub.LocationAwareness.TRUNCATED, MoPub.locationAwareness);
        assertEquals(4, MoPub.locationPrecision);
    }

    private static BoachAd launch() {
        return Robolectric.buildActivity(BoachAd.class).setup().get();
    }

    private static MoPubView banner(BoachAd activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        return (MoPubView) decor.getChildAt(decor.getChildCount() - 1);
    }

    private static MoPubInterstitial interstitial(BoachAd activity) {
        return ReflectionHelpers.getField(activity, "mInterstitial");
    }
}
