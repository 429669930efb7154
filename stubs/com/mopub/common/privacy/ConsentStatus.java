// Stand-in for MoPub's consent status (an ad service).
package com.mopub.common.privacy;

/**
 * MoPub's own enum also has POTENTIAL_WHITELIST and DNT.
 */
public enum ConsentStatus { EXPLICIT_YES, EXPLICIT_NO, UNKNOWN }
