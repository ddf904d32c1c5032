// Stand-in for the Google Mobile Ads SDK (no served version has the API this app calls): no network, no real ads.
package com.google.android.gms.ads

/** The ad content rating cap and the two consent tags that every later request carries. */
class RequestConfiguration private constructor(
    val maxAdContentRating: String,
    val tagForChildDirectedTreatment: Int,
    val tagForUnderAgeOfConsent: Int
) {
    class Builder {
        private var maxAdContentRating = ""
        private var tagForChildDirectedTreatment = -1
        private var tagForUnderAgeOfConsent = -1

        fun setMaxAdContentRating(rating: String) = apply { maxAdContentRating = rating }
        fun setTagForChildDirectedTreatment(tag: Int) = apply { tagForChildDirectedTreatment = tag }
        fun setTagForUnderAgeOfConsent(tag: Int) = apply { tagForUnderAgeOfConsent = tag }
        fun build() = RequestConfiguration(maxAdContentRating, tagForChildDirectedTreatment, tagForUnderAgeOfConsent)
    }

    companion object {
        const val MAX_AD_CONTENT_RATING_G = "G"
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0
        const val TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE = 0
    }
}
