// Stand-in for the mobile ads SDK (com.google.android.gms.ads): no ad service is reached. A load
// finishes later on the main looper, as a network load would; a shown ad is used up at once.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.gms.ads.reward.RewardedVideoAd

object MobileAds {
    fun initialize(context: Context, appId: String) {}

    fun getRewardedVideoAdInstance(context: Context) = RewardedVideoAd()
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

abstract class AdListener {
    open fun onAdClosed() {}
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { isLoaded = true }
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        adListener?.onAdClosed()
    }
}

/** A placeholder strip that shows once its banner has loaded. */
class AdView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            text = "Ad"
            setBackgroundColor(Color.LTGRAY)
        }
    }
}
