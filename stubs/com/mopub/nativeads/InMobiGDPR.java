// Stand-in for the consent holder of MoPub's InMobi adapter (an ad service): it keeps the GDPR flag and
// the consent it would hand to InMobi (null until granted or revoked).
package com.mopub.nativeads;

public class InMobiGDPR {
    public static boolean gdprApplicable;
    public static Boolean consent;

    public static void isGDPRApplicable(boolean applicable) {
        gdprApplicable = applicable;
    }

    public static void grantConsent() {
        consent = true;
    }

    public static void revokeConsent() {
        consent = false;
    }
}
