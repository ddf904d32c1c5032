// Stand-in for the Google Mobile Ads SDK (no served version has the API this app calls): no network, no real ads.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
