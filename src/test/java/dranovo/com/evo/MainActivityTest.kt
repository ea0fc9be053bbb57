/*
 * Drives MainActivity through Robolectric the way a user would, checking what each screen shows
 * and what each purchase changes. Each test calls start(), which runs launch() and then idles the
 * main looper so posted work, such as ad loads and the first ticks, has run before any assertion.
 * Tests often set fields of activity.boosts directly to reach a state without playing, then switch
 * tabs or call releaseWork so the screens show it. Bottom bar children 0 to 4 are expected to open
 * screens[0] to screens[4]. Time passes only through idle, so atoms fall exactly as far as the
 * idled milliseconds allow.
 */
package dranovo.com.evo

import android.graphics.drawable.Drawable
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.io.ObjectInputStream

/** The game as a user plays it: MainActivity started, taps sent to its views. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Kept so tests can drive the lifecycle themselves (pause, resume, stop, destroy) and then
     * start a new activity.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    /**
     * The idle(20) lets main-looper posts such as the banner and interstitial loads finish; the
     * banner test expects "Ad" right after start() for this reason.
     */
    private fun start() {
        controller = launch()
        activity = controller.get()
        idle(20)
    }

    /**
     * Searches the whole window unless a card is passed; passing the card matters because every
     * card reuses ids such as item_cost and item_description.
     */
    private fun text(id: Int, parent: View = activity.window.decorView) = parent.findViewById<TextView>(id).text.toString()
    /**
     * Compares images by the resource id a drawable was created from, read through its Robolectric
     * shadow.
     */
    private fun res(d: Drawable?) = shadowOf(d).createdFromResId
    /**
     * These are getters, so after start() replaces activity they look up views in the new one.
     */
    private val bar get() = activity.findViewById<ViewGroup>(R.id.bottom_bar)
    private val field get() = activity.findViewById<ViewGroup>(R.id.click_field)
    /**
     * The first child of container is taken to be the screen currently shown.
     */
    private val shown get() = activity.findViewById<ViewGroup>(R.id.container).getChildAt(0)
    private fun card(containerId: Int, i: Int) = activity.findViewById<ViewGroup>(containerId).getChildAt(i)
    /**
     * Sends only ACTION_DOWN, with x and y in the click field's coordinates, so a test can aim at
     * or beside an atom.
     */
    private fun touchDown(x: Float, y: Float) = field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))

    /**
     * A locked card is disabled, shows the lock icon and names the purchase it needs.
     */
    private fun assertLocked(card: View, requirement: String) {
        assertFalse(card.isEnabled)
        assertEquals(R.drawable.icon_lock, res(card.findViewById<ImageView>(R.id.icon).drawable))
        assertEquals("Needs $requirement", text(R.id.item_description, card))
    }

    private fun assertBought(card: View) {
        assertEquals("Purchased", text(R.id.item_cost, card))
        assertEquals(R.drawable.fon_item_active, res(card.background))
    }

    @Test
    fun startsFreshOnTheMainScreenWithMusicAndBanner() {
        start()
        assertSame(activity.mainScreen.view, shown)
        assertEquals("0", text(R.id.sum_rub))
        assertTrue(activity.mediaPlayer.isPlaying)
    }

    /**
     * With click 3 and an atom of multiplier 2, a hit would show "6"; the touch 200 px to the
     * right must miss and leave 0.
     */
    @Test
    fun touchingAnAtomAddsClickTimesItsWorthAndRemovesIt() {
        start()
        idle(100)
        assertEquals(1, field.childCount)
        val atom = activity.mainScreen.atoms[0]
        activity.boosts.click = 3
        touchDown(atom.view.x + 200, atom.view.y)
        assertEquals("0", text(R.id.sum_rub))
        touchDown(atom.view.x + 20, atom.view.y + 20)
        idle(20)
        assertEquals((3 * atom.multiplier).toString(), text(R.id.sum_rub))
        assertFalse(atom in activity.mainScreen.atoms)
        assertEquals(-1, field.indexOfChild(atom.view))
    }

    /**
     * After 100 ms plus 1000 ms the atom has fallen below y 0; after 3100 ms more it is gone and a
     * new single atom is on the field.
     */
    @Test
    fun atomsFallAndAreRemovedAtTheBottom() {
        start()
        idle(100)
        val atom = activity.mainScreen.atoms[0]
        idle(1000)
        assertTrue(atom.view.y > 0)
        idle(3100)
        assertEquals(-1, field.indexOfChild(atom.view))
        assertEquals(1, field.childCount)
    }

    /**
     * Opening the boost tab and returning to the main screen must leave the old atom out of the
     * list, so it can no longer be touched.
     */
    @Test
    fun atomsClearedFromTheFieldWhileAShopIsOpenCannotBeScored() {
        start()
        idle(100)
        val atom = activity.mainScreen.atoms[0]
        tap(bar.getChildAt(4))
        tap(bar.getChildAt(0))
        assertFalse(atom in activity.mainScreen.atoms)
    }

    @Test
    fun mainScreenShowsClickIqSkillAndChosenImages() {
        start()
        assertEquals("+ 1 per click", text(R.id.click_rub))
        assertEquals("IQ: 0", text(R.id.text_iq))
        assertEquals("Skill: none yet", text(R.id.skill))
        activity.boosts.click = 15
        activity.boosts.maxAnimalIndex = 3
        activity.boosts.animalIndex = 2
        activity.boosts.fonIndex = 4
        tap(bar.getChildAt(1))
        tap(bar.getChildAt(0))
        assertEquals("+ 15 per click", text(R.id.click_rub))
        assertEquals("IQ: 2", text(R.id.text_iq))
        assertEquals("Skill: swims", text(R.id.skill))
        assertEquals(R.drawable.fon5, res(activity.findViewById<View>(R.id.fon_home).background))
        assertEquals(R.drawable.animal3, res(activity.findViewById<View>(R.id.fon_animal).background))
        // releaseWork is expected to redraw from boosts without a tab switch.
        activity.boosts.click = 14
        activity.mainScreen.releaseWork()
        assertEquals("IQ: 1", text(R.id.text_iq))
    }

    /**
     * Going from 4 down to 0 leaves each tab from a different one; the chosen tab is disabled with
     * a background, every other is enabled with none.
     */
    @Test
    fun eachTabShowsItsScreenAndIsTheOnlyOneHighlighted() {
        start()
        for (i in 4 downTo 0) {
            tap(bar.getChildAt(i))
            assertSame(activity.screens[i].view, shown)
            for (j in 0 until 5) {
                assertEquals(i != j, bar.getChildAt(j).isEnabled)
                assertEquals(i != j, bar.getChildAt(j).background == null)
            }
        }
    }

    /**
     * The first proc costs 50 (10000 to 9950); the second stays locked behind Amoeba even once the
     * first is bought, and the main screen then drops two atoms.
     */
    @Test
    fun procShopSellsTheNextProcWhichSetsHowManyAtomsFall() {
        start()
        activity.boosts.sum = 10_000
        tap(bar.getChildAt(3))
        assertLocked(card(R.id.proc_container, 1), "Amoeba")
        tap(card(R.id.proc_container, 0))
        assertEquals("9950", text(R.id.sum_rub))
        assertBought(card(R.id.proc_container, 0))
        assertLocked(card(R.id.proc_container, 1), "Amoeba")
        tap(bar.getChildAt(0))
        idle(100)
        assertEquals(2, field.childCount)
    }

    /**
     * 150 pays the first proc (50) and the first background (100), leaving 0.
     */
    @Test
    fun backgroundShopNeedsTheProcAndItsChoiceShowsOnTheMainScreen() {
        start()
        activity.boosts.sum = 150
        tap(bar.getChildAt(2))
        assertLocked(card(R.id.fon_container, 0), "Spark")
        tap(bar.getChildAt(3))
        tap(card(R.id.proc_container, 0))
        tap(bar.getChildAt(2))
        tap(card(R.id.fon_container, 0))
        assertEquals("0", text(R.id.sum_rub))
        assertBought(card(R.id.fon_container, 0))
        tap(bar.getChildAt(0))
        assertEquals(R.drawable.fon1, res(activity.findViewById<View>(R.id.fon_home).background))
    }

    /**
     * The second animal costs 2500 (27500 to 25000); tapping an owned animal only selects it, with
     * no charge, and moves the active background to it.
     */
    @Test
    fun animalShopNeedsMoreBackgroundsAndChoosesOwnedAnimals() {
        start()
        activity.boosts.sum = 27_500
        activity.boosts.maxProcIndex = 2
        activity.boosts.maxFonIndex = 2
        activity.boosts.maxAnimalIndex = 1
        activity.boosts.animalIndex = 0
        tap(bar.getChildAt(1))
        assertBought(card(R.id.animal_container, 0))
        assertLocked(card(R.id.animal_container, 2), "Swamp")
        tap(card(R.id.animal_container, 1))
        assertEquals("25000", text(R.id.sum_rub))
        assertBought(card(R.id.animal_container, 1))
        assertEquals(R.drawable.fon_item, res(card(R.id.animal_container, 0).background))
        assertLocked(card(R.id.animal_container, 2), "Swamp")
        tap(card(R.id.animal_container, 0))
        assertEquals(0, activity.boosts.animalIndex)
        assertEquals(R.drawable.fon_item_active, res(card(R.id.animal_container, 0).background))
        tap(bar.getChildAt(3))
        // maxProcIndex 2 set above must unlock the third proc card.
        assertTrue(card(R.id.proc_container, 2).isEnabled)
    }

    /**
     * The first boost costs 100 at level 1, adds 1 to click and doubles its price to 200, which 0
     * can't pay; the second card is already unaffordable at 100.
     */
    @Test
    fun boostAddsItsBonusTakesItsPriceAndRaisesIt() {
        start()
        activity.boosts.sum = 100
        activity.boosts.click = 14
        tap(bar.getChildAt(4))
        assertFalse(card(R.id.boost_container, 1).isEnabled)
        tap(card(R.id.boost_container, 0))
        assertEquals(15, activity.boosts.click)
        assertEquals("0", text(R.id.sum_rub))
        assertEquals(2, activity.boosts.array[0].lvl)
        assertEquals("200", text(R.id.item_cost, card(R.id.boost_container, 0)))
        assertFalse(card(R.id.boost_container, 0).isEnabled)
        assertEquals("IQ: 2", text(R.id.text_iq, activity.mainScreen.view))
    }

    /**
     * The reward is 500 clicks, so click 2 gives 1000; the button hides while the next video loads
     * and shows again after idling.
     */
    @Test
    fun rewardedVideoAddsFiveHundredClicksAndLoadsTheNext() {
        start()
        activity.boosts.click = 2
        val button = activity.findViewById<View>(R.id.button_video)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        assertEquals("1000", text(R.id.sum_rub))
        assertEquals(View.INVISIBLE, button.visibility)
        idle(20)
        assertEquals(View.VISIBLE, button.visibility)
    }

    @Test
    fun bannerLoadsAtStartAndAnInterstitialShowsAfterAPurchase() {
        start()
        assertEquals("Ad", text(R.id.adView))
        activity.boosts.sum = 50
        assertTrue(activity.mInterstitialAd.isLoaded)
        tap(bar.getChildAt(3))
        // performClick instead of tap skips the idle, so the interstitial is checked as used up
        // before its reload has run.
        card(R.id.proc_container, 0).performClick()
        assertFalse(activity.mInterstitialAd.isLoaded)
        idle(20)
        assertTrue(activity.mInterstitialAd.isLoaded)
    }

    /**
     * 60 minus the 50 proc leaves 10, which must survive destroy and a new launch together with
     * the purchase.
     */
    @Test
    fun progressIsWrittenOnPauseAndReadAtTheNextStart() {
        start()
        activity.boosts.sum = 60
        tap(bar.getChildAt(3))
        tap(card(R.id.proc_container, 0))
        controller.pause().stop().destroy()
        start()
        assertEquals("10", text(R.id.sum_rub))
        tap(bar.getChildAt(3))
        assertBought(card(R.id.proc_container, 0))
    }

    @Test
    fun anUnreadableSaveGivesFreshProgressWrittenAtOnce() {
        start()
        activity.boosts.sum = 5
        val file = File(activity.filesDir, "s")
        file.writeText("not a save")
        controller.destroy()
        start()
        assertEquals("0", text(R.id.sum_rub))
        assertEquals(1L, (ObjectInputStream(file.inputStream()).readObject() as Boosts).click)
    }

    @Test
    fun musicPausesWithTheActivityPlaysAgainOnResumeAndIsReleasedAtDestroy() {
        start()
        controller.pause()
        assertFalse(activity.mediaPlayer.isPlaying)
        controller.resume()
        assertTrue(activity.mediaPlayer.isPlaying)
        controller.pause().stop().destroy()
        // State END means the player was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).state)
    }

    /**
     * Tabs 1 then 2 are opened; two back presses are expected to return to 1 and then 0, and only
     * a back press on the main screen finishes the activity.
     */
    @Test
    fun backReturnsToTheScreenShownBeforeAndClosesOnTheMainScreen() {
        start()
        tap(bar.getChildAt(1))
        tap(bar.getChildAt(2))
        for (i in listOf(1, 0)) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            assertSame(activity.screens[i].view, shown)
            assertFalse(bar.getChildAt(i).isEnabled)
        }
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
