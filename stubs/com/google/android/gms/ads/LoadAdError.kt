// Stand-in for the Google Mobile Ads SDK (no served version has the API this app calls): no network, no real ads.
package com.google.android.gms.ads

/** Why a load failed; the stand-in never fails a load. */
class LoadAdError
