// Stand-in for the Google Mobile Ads SDK (no served version has the API this app calls): no network, no real ads.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.ads.AdRequest

/** A loaded full-screen ad; show only logs it. */
class InterstitialAd private constructor(val adUnitId: String) {
    fun show(activity: Activity) {
        Log.i("Ads", "interstitial show $adUnitId (stand-in)")
    }

    companion object {
        /** Answers later on the main thread, never before load returns. */
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            Handler(Looper.getMainLooper()).post { callback.onAdLoaded(InterstitialAd(adUnitId)) }
        }
    }
}
