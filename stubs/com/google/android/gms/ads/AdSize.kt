// Stand-in for the Google Mobile Ads SDK (no served version has the API this app calls): no network, no real ads.
package com.google.android.gms.ads

import android.content.Context
import android.content.res.Configuration

/** A banner size in dp. */
class AdSize(val width: Int, val height: Int) {
    companion object {
        /** The given width; a banner height for the current orientation (lower in landscape). */
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int): AdSize {
            val landscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            return AdSize(width, if (landscape) 32 else 50)
        }
    }
}
