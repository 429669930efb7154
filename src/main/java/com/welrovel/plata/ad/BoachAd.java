/*
 * Hosts a Qt activity that adds MoPub banner and interstitial ads and passes GDPR consent on to
 * InMobi. onCreate starts MoPub SDK initialization, reads the consent manager, builds the
 * interstitial for the device class and orientation, and creates both ad listeners. When
 * initialization finishes, the consent dialog may be loaded and InitializeAdBanner adds the banner
 * on the UI thread. The first banner load result, success or failure, starts the first
 * interstitial load. Later loads happen only from checkReady or startAd, after the interstitial
 * has failed or been shown; the interstitialSpent and interinit fields are the state shared
 * between the listeners and those methods.
 */
package com.welrovel.plata.ad;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinSdk;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.InMobiGDPR;

import java.util.ArrayList;
import java.util.List;

import org.qtproject.qt5.android.bindings.QtActivity;

/**
 * Apart from onCreate and the lifecycle overrides, the public methods InitializeAdBanner, xHeight,
 * checkReady and startAd are the entry points, and the banner exists only after
 * InitializeAdBanner's UI-thread task has run.
 */
public class BoachAd extends QtActivity {

    /**
     * Stays null until the UI-thread task in InitializeAdBanner creates it, which is why onDestroy
     * checks it before destroying.
     */
    private MoPubView moPubView;
    private MoPubInterstitial mInterstitial;
    private PersonalInfoManager mPersonalInfoManager;
    /**
     * Holds 0 while an interstitial is pending or ready and 1 once it has failed to load or been
     * shown; checkReady and startAd put it back to 0 at the moment they start a reload.
     */
    private int interstitialSpent = 0;
    private String adunit;
    private View fView;
    /**
     * Set to 1 by the first banner callback, loaded or failed, so only that first callback starts
     * an interstitial load and later banner refreshes leave the interstitial alone.
     */
    private int interinit = 0;
    private ViewGroup m_ViewGroup;
    /**
     * Holds the status bar height in pixels while the banner is placed, then is overwritten with
     * the banner's own height.
     */
    private int m_StatusBarHeight = 0;
    /**
     * Both listeners stay null until the end of onCreate assigns them.
     */
    private MoPubView.BannerAdListener bannerListener = null;
    private MoPubInterstitial.InterstitialAdListener adListener = null;
    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when no
     * such resource exists, so the method then returns 0 and the banner sits at the top edge.
     */
    private int GetStatusBarHeight()
    {
        int result = 0;
        int resourceid = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceid > 0)
        {
            result = getResources().getDimensionPixelSize(resourceid);
        }
        return result ;
    }

    /**
     * Estimates the physical diagonal in inches from pixel counts and pixel densities. Example:
     * 1080x1920 pixels at 400 dpi on both axes gives 2.7 and 4.8 inches, a diagonal near 5.5, so
     * false; 1600x2560 at 300 dpi gives about 5.33 and 8.53, a diagonal near 10.06, so true.
     */
    private boolean checkIsTablet() {
        // Compute screen size
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenWidth  = dm.widthPixels / dm.xdpi;
        float screenHeight = dm.heightPixels / dm.ydpi;
        double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
        // Tablet devices have a screen diagonal of 7 inches or more
        if (size >= 7) {
            return true;
        }
        return false;
    }

    /**
     * Creates the banner, picks the tablet or phone unit with checkIsTablet, places it just under
     * the status bar above the window content, and starts its first load.
     */
    public void InitializeAdBanner() {
        Log.d("Hello", "Banner intialization called ");
        // Views may only be created and attached on the UI thread, and this method is public, so
        // all the work is posted there and runs after this method has returned.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_StatusBarHeight = GetStatusBarHeight();
                Log.d("Hello", "Banner intialization called 2");
                moPubView = new MoPubView(getApplicationContext());
                int k = m_StatusBarHeight - 90;
                if (checkIsTablet()) {
                    moPubView.setAdUnitId("YOUR_TABLET_BANNER_AD_UNIT_ID");
                } else {
                    k = m_StatusBarHeight - 180;
                    moPubView.setAdUnitId("YOUR_PHONE_BANNER_AD_UNIT_ID");
                }
                Log.d("Hello", "Banner intialization called 3");
                Log.d("Hello", "Banner intialization called 4");
                // The banner is attached to the window's root decor view rather than to the Qt
                // layout, so it floats above the whole activity content.
                View xViewRoot = BoachAd.this.getWindow().getDecorView().getRootView();
                Log.d("Hello", "Banner intialization called x1");
                // If the root is not a ViewGroup nothing is attached, no listener is set, and
                // neither a banner load nor the first interstitial load is ever started.
                if (xViewRoot instanceof ViewGroup) {
                    Log.d("Hello", "Banner intialization called x2");
                    m_ViewGroup = ((ViewGroup)xViewRoot);
                    Log.d("Hello", "Banner intialization called x3");
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(640, 70);
                    Log.d("Hello", "Banner intialization called x4");
                    Log.d("Hello", "Banner intialization called x5");
                    rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    Log.d("Hello", "Banner intialization called x6");
                    rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    Log.d("Hello", "Banner intialization called x7");

                    // Full width and content height, so the banner spans the screen width in
                    // either orientation.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    Log.d("Hello", "Banner intialization called e1");
                    moPubView.setLayoutParams(lp);
                    Log.d("Hello", "Banner intialization called e2");

                    moPubView.setX(0);
                    Log.d("Hello", "Banner intialization called e3");
                    Log.d("hello", String.valueOf(k));
                    // Pushes the banner down by the status bar height so it is not drawn under the
                    // status bar; a height of 0 from GetStatusBarHeight puts it at the very top.
                    moPubView.setY(m_StatusBarHeight);

                    Log.d("Hello", "Banner intialization called e4");
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);
                    Log.d("hello", "Valid 1");

                    m_ViewGroup.addView(moPubView);
                    // getHeight reports 0 until the view has been laid out, so this value is the
                    // size at the moment the banner was added, not after an ad arrives.
                    m_StatusBarHeight = moPubView.getHeight();
                    Log.d("Hello", "Banner intialization called a1");
                    Log.d("Hello", "Banner intialization called a2");
                    Log.d("Hello", "Banner intialization called a3");
                    Log.d("hello", "Valid 1");

                    // The banner listener is what starts the first interstitial load, so
                    // bannerListener must be assigned before this line runs.
                    moPubView.setBannerAdListener(bannerListener);
                    Log.d("Hello", "Banner intialization called 5");
                    // The outcome of this load reaches bannerListener, whose first callback starts
                    // the interstitial load.
                    moPubView.loadAd();
                    Log.d("hello", "load called ");
                } else {
                    Log.d("hello", "ViewGroup not created");
                }
           }   });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("oncreate", "1");

        List<String> networksToInit = new ArrayList<>();
        networksToInit.add("com.mopub.mobileads.VungleRewardedVideo");

        // The banner unit chosen here only seeds the SdkConfiguration; adunit is later reassigned
        // to the interstitial unit.
        if (checkIsTablet()) {
            adunit = "YOUR_TABLET_BANNER_AD_UNIT_ID";
        } else {
            adunit = "YOUR_PHONE_BANNER_AD_UNIT_ID";
        }

        Log.d("oncreate", "2");

        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adunit).build();

        Log.d("oncreate", "3");

        // Initialize the MoPub SDK; the banner is set up once initialization finishes.
        MoPub.initializeSdk(this, sdkConfiguration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                Log.d("mopub", "SDK initialized.");

                // mPersonalInfoManager is assigned only after initializeSdk is called, so the null
                // check guards a callback that could arrive before that assignment.
                if (mPersonalInfoManager != null && mPersonalInfoManager.shouldShowConsentDialog()) {
                    // Marks GDPR as applicable for InMobi whenever MoPub says consent must be
                    // asked; the loaded dialog is then shown by the listener from
                    // initDialogLoadListener.
                    InMobiGDPR.isGDPRApplicable(true);
                    mPersonalInfoManager.loadConsentDialog(initDialogLoadListener());
                }

                // AppLovin is started only once MoPub is ready, just before the banner is created.
                AppLovinSdk.initializeSdk(getApplicationContext());
                InitializeAdBanner();
            }
        });
        mPersonalInfoManager = MoPub.getPersonalInformationManager();
        // Subscribed once per activity creation; each later change is passed on to InMobi by
        // initConsentChangeListener.
        mPersonalInfoManager.subscribeConsentStatusChangeListener(initConsentChangeListener());

        Log.d("oncreate", "4");

        // Check the current consent status.
        if (mPersonalInfoManager != null) {
            // Only the two explicit states are passed to InMobi; any other status leaves InMobi's
            // consent as it was.
            if (mPersonalInfoManager.getPersonalInfoConsentStatus().equals(ConsentStatus.EXPLICIT_YES)) {
                InMobiGDPR.grantConsent();
            } else if (mPersonalInfoManager.getPersonalInfoConsentStatus().equals(ConsentStatus.EXPLICIT_NO)) {
                InMobiGDPR.revokeConsent();
            }
        }

        // Location reaches MoPub only in truncated form, and precision 4 keeps four digits after
        // the decimal point.
        MoPub.setLocationAwareness(MoPub.LocationAwareness.TRUNCATED);
        MoPub.setLocationPrecision(4);

        // Forwards creation to MoPub, matching the pause, resume, stop and destroy forwarding
        // further down.
        MoPub.onCreate(this);

        Log.d("oncreate", "5");
        // Orientation is read once here, so the interstitial unit matches the orientation at
        // creation time.
        int orientation = getResources().getConfiguration().orientation;
        // Use the activity as the context to create the interstitial.
        if (checkIsTablet()) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mInterstitial = new MoPubInterstitial(this, "YOUR_TABLET_PORTRAIT_INTERSTITIAL_AD_UNIT_ID");
                adunit = "YOUR_TABLET_PORTRAIT_INTERSTITIAL_AD_UNIT_ID";
            } else {
                mInterstitial = new MoPubInterstitial(this, "YOUR_TABLET_LANDSCAPE_INTERSTITIAL_AD_UNIT_ID");
                adunit = "YOUR_TABLET_LANDSCAPE_INTERSTITIAL_AD_UNIT_ID";
            }
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mInterstitial = new MoPubInterstitial(this, "YOUR_PHONE_PORTRAIT_INTERSTITIAL_AD_UNIT_ID");
                adunit = "YOUR_PHONE_PORTRAIT_INTERSTITIAL_AD_UNIT_ID";
            } else {
                mInterstitial = new MoPubInterstitial(this, "YOUR_PHONE_LANDSCAPE_INTERSTITIAL_AD_UNIT_ID");
                adunit = "YOUR_PHONE_LANDSCAPE_INTERSTITIAL_AD_UNIT_ID";
            }
        }

        Log.d("oncreate", "6");

        // Set the interstitial's listener to get ad loaded and error events.
        adListener = new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                // interstitialSpent = 1 marks that the current interstitial is spent, whether its
                // load failed or it was shown. checkReady and startAd only request a new load while
                // it is set.
                interstitialSpent = 1;
                Log.d("hello", "Interstitial load failed");
                Log.d("MoPub Error Code", String.valueOf(errorCode));
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                // Marking the ad spent as soon as it appears lets the next checkReady or startAd
                // call request a replacement.
                interstitialSpent = 1;
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            }

            public void onInterstitialFinished(MoPubInterstitial interstitial) {
            }
        };

        Log.d("oncreate", "7");
        // Both listeners are created inside onCreate, so the interstitial callbacks and the banner
        // callbacks share the interstitialSpent and interinit fields of this activity.
        mInterstitial.setInterstitialAdListener(adListener);

        Log.d("oncreate", "8");

        Log.d("oncreate", "9");

         // Both load outcomes start the interstitial, so a banner that fails to fill does not hold
         // back interstitials.
         bannerListener = new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                Log.d("hello", "Banner successfully loaded");
                // Whichever of loaded or failed arrives first flips interinit, so a later banner
                // refresh or failure never reloads the interstitial from here.
                if (interinit == 0) {
                    interinit = 1;
                    mInterstitial.load();
                }
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                Log.d("hello", "Banner load failed");
                Log.d("MoPub Error Code", String.valueOf(errorCode));
                if (interinit == 0) {
                    interinit = 1;
                    mInterstitial.load();
                }
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                Log.d("hello", "clicked");
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
                // Fired when a banner takes over the full screen
                Log.d("hello", "Banner expanded");
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
                // Fired when a banner is returned to its normal size
                Log.d("hello", "Banner collapsed");
            }
        };



    }

    // Reacts to consent status changes.
    private ConsentStatusChangeListener initConsentChangeListener() {

        // Runs on every consent change: it loads the dialog again if MoPub still wants consent
        // asked, then passes an explicit yes or no on to InMobi.
        return new ConsentStatusChangeListener() {
            @Override
            public void onConsentStateChange(@NonNull final ConsentStatus oldConsentStatus, @NonNull final ConsentStatus newConsentStatus, final boolean canCollectPersonalInformation) {
                Log.d("MoPub", "Consent: " + newConsentStatus.name());

                if (mPersonalInfoManager != null && mPersonalInfoManager.shouldShowConsentDialog()) {
                    mPersonalInfoManager.loadConsentDialog(initDialogLoadListener());
                }

                if (newConsentStatus.equals(ConsentStatus.EXPLICIT_YES)) {
                    InMobiGDPR.grantConsent();
                } else if (newConsentStatus.equals(ConsentStatus.EXPLICIT_NO)) {
                    InMobiGDPR.revokeConsent();
                }
            }
        };
    }

    // This method supports the case where the consent dialog has to be shown.
    // When the form is loaded successfully, showConsentDialog() is called.
    private ConsentDialogListener initDialogLoadListener() {

        // Showing waits for the loaded callback; a failed load is only logged, so no dialog
        // appears and the consent status stays as it was.
        return new ConsentDialogListener() {
            @Override
            public void onConsentDialogLoaded() {
                if (mPersonalInfoManager != null) {
                    mPersonalInfoManager.showConsentDialog();
                }
            }

            @Override
            public void onConsentDialogLoadFailed(@NonNull final MoPubErrorCode moPubErrorCode) {
                Log.d("mopub", "Consent dialog failed to load.");
            }
        };
    }

    /**
     * Precondition: the UI-thread task in InitializeAdBanner must already have created moPubView.
     */
    public int xHeight() {
        return moPubView.getHeight();
    }


    /**
     * Returns whether an interstitial can be shown now, and requests a new one when the last was
     * spent. Example: after a show interstitialSpent is 1, so the next call finds nothing ready,
     * sets it to 0, calls load and returns false; calls made while that load is pending find 0 and
     * just report readiness.
     */
    public boolean checkReady() {
        if (mInterstitial.isReady()){
            Log.d("checkReady", "Check Ready isReady");
        } else {
            Log.d("checkReady", "Check Ready isn't Ready");
            // interstitialSpent is cleared before loading, so each failure or show triggers at most
            // one reload.
            if (interstitialSpent == 1){
                interstitialSpent = 0;
                // This branch rebuilds the interstitial with the same tablet and orientation rules
                // as onCreate and reattaches the shared adListener, so failures and shows keep
                // setting interstitialSpent.
                if (mInterstitial == null) {
                    Log.d("interstitial", "Interstitial is null");
                    int orientation = getResources().getConfiguration().orientation;
                    if (checkIsTablet()) {
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            mInterstitial = new MoPubInterstitial(this, "YOUR_TABLET_PORTRAIT_INTERSTITIAL_AD_UNIT_ID");
                        } else {
                            mInterstitial = new MoPubInterstitial(this, "YOUR_TABLET_LANDSCAPE_INTERSTITIAL_AD_UNIT_ID");
                        }
                    } else {
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            mInterstitial = new MoPubInterstitial(this, "YOUR_PHONE_PORTRAIT_INTERSTITIAL_AD_UNIT_ID");
                        } else {
                            mInterstitial = new MoPubInterstitial(this, "YOUR_PHONE_LANDSCAPE_INTERSTITIAL_AD_UNIT_ID");
                        }
                    }
                    mInterstitial.setInterstitialAdListener(adListener);
                }
                mInterstitial.load();
            }
        }
        // isReady is asked again after any load started above, rather than returning the answer
        // from before the reload.
        return mInterstitial.isReady();
    }

    /**
     * Shows the interstitial if one is ready, and showing fires onInterstitialShown, which marks
     * it spent. Otherwise it follows the same reload rule as checkReady but returns nothing, so
     * callers learn about readiness only through checkReady.
     */
    public void startAd() {
        if (mInterstitial.isReady()){
            mInterstitial.show();
        } else {
            // A call made while a reload is pending finds interstitialSpent at 0 and does nothing,
            // so repeated calls do not stack loads.
            if (interstitialSpent == 1){
                interstitialSpent = 0;
                if (mInterstitial == null) {
                    Log.d("interstitial", "Interstitial is null");
                    int orientation = getResources().getConfiguration().orientation;
                    if (checkIsTablet()) {
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            mInterstitial = new MoPubInterstitial(this, "YOUR_TABLET_PORTRAIT_INTERSTITIAL_AD_UNIT_ID");
                        } else {
                            mInterstitial = new MoPubInterstitial(this, "YOUR_TABLET_LANDSCAPE_INTERSTITIAL_AD_UNIT_ID");
                        }
                    } else {
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            mInterstitial = new MoPubInterstitial(this, "YOUR_PHONE_PORTRAIT_INTERSTITIAL_AD_UNIT_ID");
                        } else {
                            mInterstitial = new MoPubInterstitial(this, "YOUR_PHONE_LANDSCAPE_INTERSTITIAL_AD_UNIT_ID");
                        }
                    }
                    mInterstitial.setInterstitialAdListener(adListener);
                }
                mInterstitial.load();

            }

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Each lifecycle forwarder calls the superclass first and then tells MoPub about the same
        // state change.
        MoPub.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        MoPub.onResume(this);

    }

    @Override
    public void onDestroy() {
        // Call the destroy method on your MoPubView or MoPubInterstitial
        mInterstitial.destroy();
        // The banner only exists once SDK initialization has finished
        if (moPubView != null) {
            moPubView.destroy();
        }
        // super.onDestroy runs last, so both ad objects are released while the activity is still
        // intact.
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MoPub.onStop(this);
    }

 }
