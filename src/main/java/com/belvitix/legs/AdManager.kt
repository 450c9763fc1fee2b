/*
 * Shared banner, interstitial and back-press ad hooks; each method body is empty, so calls do
 * nothing.
 */
package com.belvitix.legs

import android.app.Activity

/** Stand-in for the ad network, which is not rebuilt here: it loads and shows no ads. */
object AdManager {
    fun setUpBanner(activity: Activity) {}

    fun setUpInterstitialAd(activity: Activity) {}

    fun onBackPress() {}
}
