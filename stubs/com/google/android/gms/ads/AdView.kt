// Stand-in for the Google Mobile Ads SDK (no served version has the API this app calls): no network, no real ads.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View

/** A plain grey view of its AdSize where the banner would be. */
class AdView(context: Context) : View(context) {
    private var adSize: AdSize? = null
    var adUnitId: String = ""

    init {
        setBackgroundColor(Color.LTGRAY)
    }

    fun setAdSize(size: AdSize) {
        adSize = size
        requestLayout()
    }

    fun loadAd(request: AdRequest) {
        Log.i("Ads", "banner loadAd $adUnitId (stand-in, no network)")
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        val size = adSize ?: return setMeasuredDimension(0, 0)
        setMeasuredDimension(
            resolveSize((size.width * density).toInt(), widthMeasureSpec),
            resolveSize((size.height * density).toInt(), heightMeasureSpec)
        )
    }
}
