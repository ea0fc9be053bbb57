/*
 * Runs the app's single activity. It restores the Boosts object from a private file, shows the
 * running sum, plays looping music and switches between five screens through a ScreenManager and a
 * bottom bar. Boosts is the shared state: tick and onRewarded add to its sum and call releaseSum
 * to redraw it, and onPause writes it back to disk. Bar clicks and the back button both end in
 * activateBar, which highlights the bar item at the same index as the current screen. Banner,
 * interstitial and rewarded video ads are loaded in onCreate, and the rewarded video callbacks
 * toggle the main screen's video button.
 */
package dranovo.com.evo

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.dranovo.screen.Screen
import com.dranovo.screen.ScreenManager
import kotlinx.android.synthetic.main.root.*
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class MainActivity : AppCompatActivity() , RewardedVideoAdListener{
    lateinit var mainScreen: MainScreen
    lateinit var shopAnimalScreen: ShopAnimalScreen
    lateinit var shopFonScreen: ShopFonScreen
    lateinit var shopProcScreen: ShopProcScreen
    lateinit var shopBoostScreen: ShopBoostScreen
    lateinit var mediaPlayer: MediaPlayer
    /**
     * Built on first access, so every screen field must be set before then; the bar click handlers
     * and showScreen(MAIN) only run after the assignments below.
     */
    val screens by lazy {
        arrayOf<Screen>(mainScreen,shopAnimalScreen,shopFonScreen,shopProcScreen,shopBoostScreen)
    }
    /**
     * Also lazy, so it reads mainScreen only when first used; the first use is showScreen(MAIN) at
     * the end of onCreate, after mainScreen is assigned.
     */
    val screenManager by lazy { ScreenManager(mainScreen, this) }
    lateinit var mInterstitialAd: InterstitialAd
    lateinit var mRewardedVideoAd: RewardedVideoAd
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.root)
        // Must run before releaseSum or tick, since both read the lateinit boosts.
        loadBoosts()

        gameThread = LoopingThread()
        gameThread.run()
        gameThread.onStart()
        mediaPlayer = MediaPlayer.create(this,R.raw.music)
        mediaPlayer.isLooping = true
        mediaPlayer.start()
        // Child i of bottom_bar maps to screens[i], so the bar's child order must match the order
        // of the screens array.
        for (i in 0 until bottom_bar.childCount){
            bottom_bar.getChildAt(i).setOnClickListener {
                showScreen(i)
                activateBar(screens[i])
            }
        }
        mainScreen = MainScreen(container)
        shopAnimalScreen = ShopAnimalScreen(container)
        shopFonScreen = ShopFonScreen(container)
        shopProcScreen = ShopProcScreen(container)
        shopBoostScreen = ShopBoostScreen(container)

        releaseSum()



        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        adView.loadAd(AdRequest.Builder().build())



        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"


        mInterstitialAd.loadAd(AdRequest.Builder().build())

        // Reloading on close keeps an ad ready, as showInterstitial skips showing until one is
        // loaded.
        mInterstitialAd.adListener = object : AdListener() {
            public override fun onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(AdRequest.Builder().build())
            }

        }

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.rewardedVideoAdListener = this
        // Once a video loads, onRewardedVideoAdLoaded reveals the video button on the main screen.
        loadRewardedVideoAd()



        showScreen(MAIN)
    }
    private fun loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/1111111111",
                AdRequest.Builder().build());
    }
    /**
     * Does nothing if no interstitial has finished loading yet.
     */
    fun showInterstitial(){
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        }
    }
    private fun unActivateAllBottomBar()
    {
        for (i in 0 until bottom_bar.childCount){
            bottom_bar.getChildAt(i).background = null
            bottom_bar.getChildAt(i).isEnabled = true
        }
    }
    /**
     * Clears every item's highlight and re-enables it, then highlights and disables only the item
     * whose index matches screen in screens, so the open tab ignores clicks. If screen isn't in
     * screens, all items are left plain.
     */
    private fun activateBar(screen: Screen){
        unActivateAllBottomBar()
        val index = screens.indexOf(screen)
        if (index == -1) return
        val bar = bottom_bar.getChildAt(index)
        bar.setBackgroundResource(R.drawable.fon_white_trans)
        bar.isEnabled = false
    }


    /**
     * Serializes the whole Boosts object into the private file named by fileName, replacing its
     * contents; an IOException is only printed, and the in-memory boosts stay as they are.
     */
    private fun saveBoosts() {
        try {
            outputStream = openFileOutput(fileName, Context.MODE_PRIVATE)
            outputStream.use {
                objectOutputStream = ObjectOutputStream(outputStream)
                objectOutputStream.writeObject(boosts)
                objectOutputStream.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    private fun loadBoosts() {
        try {
            // On first run the file is missing, and FileNotFoundException is an IOException, so
            // the first catch creates default Boosts and writes them out.
            inputStream = openFileInput(fileName)
            inputStream.use {
                objectInputStream = ObjectInputStream(inputStream)
                boosts = objectInputStream.readObject() as Boosts
                objectInputStream.close()
            }
        } catch (e: IOException) {
            boosts = Boosts()
            saveBoosts()
        } catch (e: ClassNotFoundException) {
            boosts = Boosts()
            saveBoosts()
        }
    }
    lateinit var inputStream: FileInputStream
    lateinit var objectInputStream: ObjectInputStream
    /**
     * Every save and load uses this one name in the app's private storage.
     */
    private val fileName = "s"
    lateinit var outputStream: FileOutputStream
    lateinit var boosts: Boosts
    fun showScreen(index: Int){
        screenManager.setScreen(screens[index])
    }
    override fun onBackPressed() {
        // ScreenManager decides which screen to go back to; the bar is then synced to whatever
        // screen it reports as current.
        screenManager.onBackPressed(ArrayList())
        activateBar(screenManager.currentScreen)
    }
    lateinit var gameThread: LoopingThread
    lateinit var objectOutputStream: ObjectOutputStream
    /**
     * Adds click times multiplier; e.g. click 4 and multiplier 3 add 12 to the sum.
     */
    fun tick(multiplier:Int){
        boosts.sum += boosts.click*multiplier
        releaseSum()

    }
    /**
     * Called after each change to boosts.sum so the sum_rub view keeps up.
     */
    fun releaseSum(){
        findViewById<TextView>(R.id.sum_rub).text = boosts.sum.toString()
    }

    //MEDIA-LIFE-CYCLE-----------------------------------------------------------------------------

    override fun onResume() {
        super.onResume()
        mediaPlayer.start()
        mRewardedVideoAd.resume(this)
    }

    override fun onPause() {
        super.onPause()
        // Saving here puts progress on disk whenever the activity leaves the foreground, not only
        // on destroy.
        saveBoosts()
        mediaPlayer.pause()
        mRewardedVideoAd.pause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer.release()
        mRewardedVideoAd.destroy(this)
    }

    override fun onRewardedVideoAdOpened() {

    }

    override fun onRewardedVideoStarted() {

    }

    /**
     * Loads the next video right away, so the button can come back through
     * onRewardedVideoAdLoaded.
     */
    override fun onRewardedVideoAdClosed() {
        loadRewardedVideoAd()
        mainScreen.hideVideoButton()
    }

    override fun onRewardedVideoAdLeftApplication() {

    }

    override fun onRewardedVideoAdLoaded() {
        mainScreen.showVideoButton()
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {

    }

    override fun onRewardedVideoCompleted() {
        mainScreen.hideVideoButton()
    }

    /**
     * Pays 500 clicks' worth at once: with click 4, the sum grows by 2000. The item argument is
     * not read.
     */
    override fun onRewarded(item: RewardItem?) {
        boosts.sum += boosts.click * 500
        releaseSum()
    }
}
