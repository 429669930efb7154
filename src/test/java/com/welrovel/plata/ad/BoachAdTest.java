/*
 * Launches BoachAd under Robolectric against the MoPub, AppLovin and InMobi classes on the test
 * path and checks four things: which ad units it picks, how it handles consent, when it loads and
 * reloads the interstitial, and which lifecycle calls it passes on. Those classes keep static
 * state, so resetStandIns clears it before each test. Their load and dialog answers are posted to
 * the main looper, so each test must let that looper run before it asserts. Most checks reach into
 * the activity through two helpers: banner() takes the decor view's last child, and interstitial()
 * reads the private mInterstitial field by reflection.
 */
package com.welrovel.plata.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinSdk;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.InMobiGDPR;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** BoachAd launched as Android starts it; the test plays the app's Qt side. */
@RunWith(RobolectricTestRunner.class)
public class BoachAdTest {
    /**
     * InMobiGDPR, AppLovinSdk and MoPub.lifecycle are static and outlive a test, so each test
     * starts with GDPR not applicable, no InMobi consent, AppLovin not started and no lifecycle
     * record. The consent answer in SharedPreferences is not touched here, so a mid-test call
     * keeps the stored answer for the next launch.
     */
    @Before
    public void resetStandIns() {
        InMobiGDPR.gdprApplicable = false;
        InMobiGDPR.consent = null;
        AppLovinSdk.started = false;
        MoPub.lifecycle.clear();
    }

    /**
     * Each call relaunches under new resource qualifiers. A 360 by 640 dp portrait screen must get
     * the phone banner and the portrait interstitial unit. A 1280 by 800 dp landscape screen must
     * get the tablet units.
     */
    @Test
    public void launchPicksAdUnitsByDeviceClassAndOrientation() {
        assertLaunch("w360dp-h640dp-port-xxhdpi", "YOUR_PHONE_BANNER_AD_UNIT_ID",
                "YOUR_PHONE_PORTRAIT_INTERSTITIAL_AD_UNIT_ID");
        assertLaunch("w1280dp-h800dp-land-mdpi", "YOUR_TABLET_BANNER_AD_UNIT_ID",
                "YOUR_TABLET_LANDSCAPE_INTERSTITIAL_AD_UNIT_ID");
    }

    /**
     * The banner unit is checked twice: as the unit MoPub was initialised with and as the unit set
     * on the view. The banner's y must equal the platform's status_bar_height dimen in pixels,
     * with delta 0, so it sits flush under the status bar.
     */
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

    /**
     * Nothing is stored on a first launch, so the status is UNKNOWN. Robolectric's default network
     * counts as connected, so the consent dialog loads and shows. Pressing Yes must set InMobi's
     * consent to true and store EXPLICIT_YES.
     */
    @Test
    public void firstLaunchAsksConsentAndMirrorsYesToInMobi() {
        launch();
        assertTrue(InMobiGDPR.gdprApplicable);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        answerConsent(DialogInterface.BUTTON_POSITIVE);
        assertEquals(true, InMobiGDPR.consent);
        assertEquals(ConsentStatus.EXPLICIT_YES,
                MoPub.getPersonalInformationManager().getPersonalInfoConsentStatus());
    }

    /**
     * The No answer survives resetStandIns in SharedPreferences, so the second launch must apply
     * it to InMobi without showing a dialog and without flagging GDPR.
     */
    @Test
    public void laterLaunchAppliesStoredNoWithoutDialog() {
        launch();
        answerConsent(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(false, InMobiGDPR.consent);
        resetStandIns();
        launch();
        assertEquals(false, InMobiGDPR.consent);
        assertFalse(InMobiGDPR.gdprApplicable);
        // getLatestAlertDialog still returns the first launch's dialog, which the No click closed,
        // so the check is isShowing rather than null.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * With no network the consent dialog load fails, so no AlertDialog is ever built. GDPR must
     * still be flagged, AppLovin started and the banner given its phone unit.
     */
    @Test
    public void consentDialogThatFailsToLoadIsNotShownAndBannerFollows() {
        disconnect();
        BoachAd activity = launch();
        assertTrue(InMobiGDPR.gdprApplicable);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(AppLovinSdk.started);
        assertEquals("YOUR_PHONE_BANNER_AD_UNIT_ID", banner(activity).getAdUnitId());
    }

    /**
     * Runs once connected and once disconnected, because a loaded banner and a failed banner both
     * count as the first banner result.
     */
    @Test
    public void firstBannerResultStartsExactlyOneInterstitialLoad() {
        assertOneInterstitialLoad();
        disconnect();
        assertOneInterstitialLoad();
    }

    /**
     * launch() delivers the first banner result, which must start exactly one interstitial load. A
     * second banner load, answered by idle(), must not start another.
     */
    private void assertOneInterstitialLoad() {
        BoachAd activity = launch();
        assertEquals(1, interstitial(activity).getLoads());
        banner(activity).loadAd();
        idle();
        assertEquals(1, interstitial(activity).getLoads());
    }

    /**
     * After create() alone no load has been requested, so startAd shows nothing. After start,
     * resume, visible and idle the interstitial is ready. Showing it spends it: checkReady then
     * reports false, and loads must be 2, the first load plus one reload, however often checkReady
     * is asked. idle() answers that reload, so after the panel is closed a third startAd shows
     * again.
     */
    @Test
    public void startAdShowsReadyInterstitialAndSpentOneIsReloadedOnce() {
        ActivityController<BoachAd> controller = Robolectric.buildActivity(BoachAd.class).create();
        BoachAd activity = controller.get();
        activity.startAd();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, interstitial(activity).getLoads());
        controller.start().resume().visible();
        idle();
        assertTrue(activity.checkReady());
        activity.startAd();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.checkReady());
        assertFalse(activity.checkReady());
        assertEquals(2, interstitial(activity).getLoads());
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        activity.startAd();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Disconnected, the first interstitial load fails. Two startAd calls and a checkReady must
     * together add just one reload, for 2 loads in all.
     */
    @Test
    public void interstitialThatFailedToLoadIsReloadedOnce() {
        disconnect();
        BoachAd activity = launch();
        activity.startAd();
        activity.startAd();
        assertFalse(activity.checkReady());
        assertEquals(2, interstitial(activity).getLoads());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void xHeightIsTheLaidOutBannerHeight() {
        assertEquals(150, launch().xHeight());
    }

    /**
     * setup() produces create and resume. Then pause, resume, pause and stop must reach MoPub in
     * that order. start is never recorded because MoPub has no onStart here. destroy must destroy
     * both ads.
     */
    @Test
    public void lifecycleReachesMoPubAndDestroyStopsBothAds() {
        ActivityController<BoachAd> controller = Robolectric.buildActivity(BoachAd.class).setup();
        BoachAd activity = controller.get();
        controller.pause().resume().pause().stop();
        assertEquals(List.of("create", "resume", "pause", "resume", "pause", "stop"), MoPub.lifecycle);
        controller.destroy();
        assertTrue(interstitial(activity).isDestroyed());
        assertTrue(banner(activity).isDestroyed());
    }

    /**
     * Runs the loads, failures and consent dialog answers that the SDK classes posted to the main
     * looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The button's click handler stores the answer and informs listeners. Idling afterwards runs
     * anything posted in response before the asserts.
     */
    private static void answerConsent(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /**
     * With no active network, MoPubErrorCode.forRequestFrom returns NO_CONNECTION, so every later
     * consent dialog, banner and interstitial load fails.
     */
    private static void disconnect() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
    }

    /**
     * Callers read the results of posted SDK callbacks right after this without idling, so they
     * rely on the controller running the main looper during setup().
     */
    private static BoachAd launch() {
        return Robolectric.buildActivity(BoachAd.class).setup().get();
    }

    /**
     * Relies on the banner being added to the decor view after all its other children; any view
     * added later would make the cast fail.
     */
    private static MoPubView banner(BoachAd activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        return (MoPubView) decor.getChildAt(decor.getChildCount() - 1);
    }

    /**
     * Reads BoachAd's private field by name, so renaming mInterstitial breaks every test that
     * counts loads or checks destruction.
     */
    private static MoPubInterstitial interstitial(BoachAd activity) {
        return ReflectionHelpers.getField(activity, "mInterstitial");
    }
}
