/*
 * Runs the tapping game screen. Atoms spawn at the top of click_field, fall and fade, and a tap
 * near one passes its multiplier to mainActivity.tick, plays a click sound and removes it. The
 * init block wires the sound, the screen size, the touch hit test, a 1 ms game-thread listener
 * that keeps the field filled, and the rewarded-video button. The atoms list and the field's
 * children are changed from both the touch handler and the tick listener. Removal is always posted
 * to the main looper. releaseData resets the field and redraws the labels, IQ and backgrounds from
 * mainActivity.boosts.
 */
package dranovo.com.evo

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dranovo.screen.Screen

import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList

class MainScreen(parent: ViewGroup): Screen(parent, R.layout.main) {
    val mainActivity: MainActivity = activity as MainActivity
    /**
     * Mirrors the coin views inside click_field. Copy-on-write lets the touch loop iterate a
     * snapshot while removeAtom removes entries.
     */
    var atoms = CopyOnWriteArrayList<Atom>()

    init {
        val MAX_STREAMS = 4
        val soundPool = SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 100)
        val soundID = soundPool.load(mainActivity, R.raw.click, 1)

        val am = mainActivity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val actualVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat()
        val maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
        // Click volume is the current music volume as a fraction of its maximum, for example 7 of
        // 15 gives about 0.47. Both channels in soundPool.play use it.
        val volume = actualVolume / maxVolume

        val r = Random()

        val metrics = DisplayMetrics()
        mainActivity.windowManager.defaultDisplay.getMetrics(metrics)
        val screenWidth = metrics.widthPixels
        val screenHeight = metrics.heightPixels

        // Posted to the main looper, so the view and the list are changed on the UI thread,
        // whichever thread called it.
        val removeAtom = fun(atom: Atom) {
            Handler(Looper.getMainLooper()).post {
                val field = view.findViewById<RelativeLayout>(R.id.click_field)
                field.removeView(atom.view)
                atoms.remove(atom)
            }
        }

        view.findViewById<RelativeLayout>(R.id.click_field).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent) : Boolean {
                if(event.action == MotionEvent.ACTION_DOWN) {

                    // One tap can hit several atoms, and each one counts separately.
                    for (atom in atoms) {

                        val view = atom.view
                        val diffX = Math.abs(view.x - event.x)
                        val diffY = Math.abs(view.y - event.y)
                        // The hit area is a square on the atom view's top-left corner, not its
                        // centre. Both offsets must be within the Utils.toPixels(60f, ...) value.
                        if (diffX <= Utils.toPixels(60f, mainActivity)
                                && diffY <= Utils.toPixels(60f, mainActivity)) {
                            mainActivity.tick(atom.multiplier)
                            removeAtom(atom)
                            soundPool.play(soundID, volume, volume, 1, 0, 1f)
                        }
                    }
                }
                // Returning false leaves the event unconsumed.
                return false
            }
        })

        // Adds at most one atom per tick, so a shortfall is made up over several ticks.
        mainActivity.gameThread.onTick1MSEventListeners.add(object : OnTickListener {
            override fun onTick() {
                //Получаем список добавленных объектов - атомов
                val field = view.findViewById<RelativeLayout>(R.id.click_field)

                //Такое количество объектов должны всегла быть на экране
                val coinN = mainActivity.boosts.procIndex + 2

                //Добавляет новый атом, если нужно
                if (field.childCount < coinN) {

                    val scale = activity.applicationContext.resources.displayMetrics.density
                    // The left edge falls in 0 until screenWidth minus 40 times the truncated
                    // density. For example, 1080 px at density 2.625 truncates to 2, giving
                    // 0..999.
                    val randomInt = r.nextInt(screenWidth - 40 * scale.toInt())
                    var multiplier: Int
                    var index: Int
                    val atomDrawableList = arrayOf(R.drawable.atom1, R.drawable.atom2, R.drawable.atom3,
                            R.drawable.atom4, R.drawable.atom5)
                    // nextInt(101) returns 0..100 inclusive, so all five branches can be reached.
                    val rand = r.nextInt(101)


                    // rand is 0..100 and the first matching branch wins, so the shared edges go to
                    // the earlier branch. That gives multiplier 1 for 65 of 101 values, 2 for 20, 3
                    // for 10, 5 for 5 and 10 only for 100.
                    if (0 <= rand && 64 >= rand) {
                        multiplier = 1
                        index = 0
                    } else if (64 <= rand && 84 >= rand) {
                        multiplier = 2
                        index = 1
                    } else if (84 <= rand && 94 >= rand) {
                        multiplier = 3
                        index = 2
                    } else if (94 <= rand && 99 >= rand) {
                        multiplier = 5
                        index = 3
                    } else if (rand == 100) {
                        multiplier = 10
                        index = 4
                    } else {
                        multiplier = 1
                        index = 0
                    }

                    // The coin layout must have a RelativeLayout root whose first child is an
                    // ImageView, or the casts below throw.
                    val coin = View.inflate(activity, R.layout.coin, null)
                    // The end action below removes this atom.
                    val atom = Atom(coin, index, multiplier)
                    val coinLayout = coin as RelativeLayout
                    val iview = coinLayout.getChildAt(0) as ImageView
                    iview.setImageResource(atomDrawableList[index])

                    // The view is added before the next tick reads childCount, so the count
                    // condition sees it at once.
                    view.findViewById<RelativeLayout>(R.id.click_field).addView(coin)
                    atoms.add(atom)

                    // Rarer atoms fall faster: index 0 takes 4000 ms and index 4 takes 4000 -
                    // 4*750 = 1000 ms.
                    coin.animate().setDuration(4000L - index * 750L)
                            .alphaBy(-0.6f)
                            .yBy(screenHeight.toFloat())
                            .withEndAction {
                                removeAtom(atom)
                            }
                            .setInterpolator(DecelerateInterpolator(0.7f))
                            .start()

                    // Each atom starts on the top edge at a random x, falls one screen height and
                    // loses 0.6 of its alpha.
                    coinLayout.x = randomInt.toFloat()
                    coinLayout.y = 0f

                }
            }
        })

        view.findViewById<Button>(R.id.button_video).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no ad loaded, the click does nothing.
                if(mainActivity.mRewardedVideoAd.isLoaded) {
                    mainActivity.mRewardedVideoAd.show()
                }
            }
        })
       // The button starts hidden. INVISIBLE keeps its space in the layout.
       hideVideoButton()
    }

    /**
     * Clears every atom and coin view, then rebuilds the click label, skill text, IQ and
     * background images from the current boosts.
     */
    override fun releaseData() {
        super.releaseData()

        view.findViewById<RelativeLayout>(R.id.click_field).removeAllViewsInLayout()
        atoms.clear()

        val drop = mainActivity.resources.getString(R.string.drop)
        val click = mainActivity.resources.getString(R.string.click)

        val tx = view.findViewById<TextView>(R.id.click_rub)
        // Shows the drop string, the click count and the click string, separated by spaces.
        tx.setText(drop + " " + mainActivity.boosts.click + " " + click)


        val fonDrawableList = arrayOf(
            R.drawable.fon1,
            R.drawable.fon2,
            R.drawable.fon3,
            R.drawable.fon4,
            R.drawable.fon5,
            R.drawable.fon6,
            R.drawable.fon7,
            R.drawable.fon8,
            R.drawable.fon9,
            R.drawable.fon10)

        val animalDrawableList = arrayOf(
            R.drawable.animal1,
            R.drawable.animal2,
            R.drawable.animal3,
            R.drawable.animal4,
            R.drawable.animal5,
            R.drawable.animal6,
            R.drawable.animal7,
            R.drawable.animal8,
            R.drawable.animal9,
            R.drawable.animal10)

        // The stats array is read from resources only when the skill text below first needs it.
        val stats by lazy {
            activity.resources.getStringArray(R.array.stats)
        }

        val skillText = view.findViewById<TextView>(R.id.skill)

        // A chosen animal uses the entry one past its index, for example animalIndex 2 gives
        // stats[3]. With no animal, the entry comes from maxAnimalIndex.
        if (mainActivity.boosts.animalIndex != UNKNOWN)
            skillText.text = stats[mainActivity.boosts.animalIndex + 1]
        else
            skillText.text = stats[mainActivity.boosts.maxAnimalIndex]

        releaseWork()


        // An index of UNKNOWN keeps the current background.
        if (mainActivity.boosts.fonIndex != UNKNOWN)
            view.findViewById<RelativeLayout>(R.id.fon_home).setBackgroundResource(fonDrawableList[mainActivity.boosts.fonIndex])

        if (mainActivity.boosts.animalIndex != UNKNOWN)
            // animalDrawableList has ten entries, so animalIndex must be 0..9 here, and fonIndex
            // likewise above.
            view.findViewById<ImageView>(R.id.fon_animal).setBackgroundResource(animalDrawableList[mainActivity.boosts.animalIndex])

    }

    /**
     * Fills text_iq from the click count. The loop always runs 1000 times, so iq is capped at
     * 1000. Its largest total is 5*1000*1001/2 = 2,502,500, which fits in an Int.
     */
    fun releaseWork() {
        var iq = 0
        var increment = 0
        var total = 0
        // After step i, total is 5*i*(i+1)/2, so iq is the largest i up to 1000 whose total is
        // within mainActivity.boosts.click. For example, click 15 gives 5+10, so iq is 2, and
        // click 14 gives iq 1.
        for (i in 1..1000) {
            increment += 5
            total += increment

            if (total <= mainActivity.boosts.click)
                iq = i
        }
        val tx = view.findViewById<TextView>(R.id.text_iq)
        tx.setText("IQ: " + iq)
    }

    fun showVideoButton() {
        // showVideoButton and hideVideoButton only toggle visibility. The click handler from init
        // stays attached either way.
        view.findViewById<Button>(R.id.button_video).visibility = View.VISIBLE
    }

    fun hideVideoButton() {
        view.findViewById<Button>(R.id.button_video).visibility = View.INVISIBLE
    }

}
