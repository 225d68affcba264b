// A plain stand-in for Google Mobile Ads, an ad service that can't be had here: only the members
// that the app calls. No ad ever loads, so isLoaded() stays false and the banner stays empty.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

object MobileAds {
    fun initialize(context: Context, appId: String) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}

open class AdListener {
    open fun onAdClosed() {}
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
}

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}
    fun pause() {}
    fun resume() {}
    fun destroy() {}
}

class InterstitialAd(context: Context) {
    fun setAdUnitId(adUnitId: String) {}
    /**
     * Ignores the listener, which the real InterstitialAd calls when a load ends.
     */
    fun setAdListener(listener: AdListener) {}
    fun loadAd(request: AdRequest) {}
    fun isLoaded(): Boolean = false
    fun show() {}
}
