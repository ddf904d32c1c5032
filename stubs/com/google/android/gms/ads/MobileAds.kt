// Stand-in for the Google Mobile Ads SDK (no served version has the API this app calls): no network, no real ads.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /** Kept as set; the stand-in sends no requests, so nothing reads it. */
    private var requestConfiguration: RequestConfiguration? = null

    fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }

    /** Nothing to start: the stand-in has no network and no adapters. */
    fun initialize(context: Context) {}
}
