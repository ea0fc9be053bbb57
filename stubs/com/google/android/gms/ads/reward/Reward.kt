// Stand-in for the rewarded video part of the mobile ads SDK: no ad service is reached. A load
// finishes later on the main looper; show() plays the whole video at once and rewards it.
package com.google.android.gms.ads.reward

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest

class RewardItem

interface RewardedVideoAdListener {
    fun onRewardedVideoAdLoaded()
    fun onRewardedVideoAdOpened()
    fun onRewardedVideoStarted()
    fun onRewardedVideoAdClosed()
    fun onRewarded(item: RewardItem?)
    fun onRewardedVideoAdLeftApplication()
    fun onRewardedVideoAdFailedToLoad(errorCode: Int)
    fun onRewardedVideoCompleted()
}

class RewardedVideoAd {
    var rewardedVideoAdListener: RewardedVideoAdListener? = null
    var isLoaded = false
        private set

    fun loadAd(adUnitId: String, request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            isLoaded = true
            rewardedVideoAdListener?.onRewardedVideoAdLoaded()
        }
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        rewardedVideoAdListener?.run {
            onRewardedVideoAdOpened()
            onRewardedVideoStarted()
            onRewarded(RewardItem())
            onRewardedVideoCompleted()
            onRewardedVideoAdClosed()
        }
    }

    fun resume(context: Context) {}

    fun pause(context: Context) {}

    fun destroy(context: Context) {}
}
