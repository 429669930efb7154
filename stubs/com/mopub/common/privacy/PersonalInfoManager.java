// Stand-in for MoPub's consent manager (an ad service). The status starts UNKNOWN and is kept in the
// app's SharedPreferences. The consent dialog loads later on the main looper, or fails without a
// connected network; once loaded it shows as an AlertDialog with Yes and No, whose answer is stored and
// handed to every subscribed listener.
package com.mopub.common.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.MoPubErrorCode;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoManager {
    private static final String STATUS = "consent_status";

    private final Context context;
    private final SharedPreferences preferences;
    private final List<ConsentStatusChangeListener> listeners = new ArrayList<>();
    private boolean dialogLoaded;

    public PersonalInfoManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("mopub_privacy", Context.MODE_PRIVATE);
    }

    public ConsentStatus getPersonalInfoConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString(STATUS, ConsentStatus.UNKNOWN.name()));
    }

    /**
     * Here only an UNKNOWN stored status decides; MoPub's own check also requires that GDPR
     * applies to the user.
     */
    public boolean shouldShowConsentDialog() {
        return getPersonalInfoConsentStatus() == ConsentStatus.UNKNOWN;
    }

    public void subscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
        listeners.add(listener);
    }

    public void loadConsentDialog(ConsentDialogListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            MoPubErrorCode error = MoPubErrorCode.forRequestFrom(context);
            dialogLoaded = error == null;
            if (dialogLoaded) {
                listener.onConsentDialogLoaded();
            } else {
                listener.onConsentDialogLoadFailed(error);
            }
        });
    }

    public void showConsentDialog() {
        if (!dialogLoaded) {
            return;
        }
        dialogLoaded = false;
        new AlertDialog.Builder(context)
                .setMessage("May ads use your personal information?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, which) -> answer(ConsentStatus.EXPLICIT_YES))
                .setNegativeButton("No", (dialog, which) -> answer(ConsentStatus.EXPLICIT_NO))
                .show();
    }

    private void answer(ConsentStatus status) {
        ConsentStatus old = getPersonalInfoConsentStatus();
        preferences.edit().putString(STATUS, status.name()).apply();
        for (ConsentStatusChangeListener listener : new ArrayList<>(listeners)) {
            listener.onConsentStateChange(old, status, status == ConsentStatus.EXPLICIT_YES);
        }
    }
}
