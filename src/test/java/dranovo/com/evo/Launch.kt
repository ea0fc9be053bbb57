package dranovo.com.evo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/**
 * The host's part of a device: the two raw sounds become playable and frames follow the looper's
 * clock, as on a screen, rather than running to the end at once; then MainActivity starts.
 */
fun launch(): ActivityController<MainActivity> {
    ShadowChoreographer.setPaused(true)
    for (id in listOf(R.raw.music, R.raw.click)) ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource("android.resource://dranovo.com.evo/$id"), ShadowMediaPlayer.MediaInfo(2000, 0))
    return Robolectric.buildActivity(MainActivity::class.java).setup()
}

fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** A finger down and up on the view, as a user taps it. */
fun tap(view: View) {
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
    idle(20)
}

/** The start: `mvn -B test -Dtest=Launch` runs the game a few seconds and writes target/screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    @Test
    fun run() {
        val activity = launch().get()
        repeat(75) { idle(20) }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Sum shown: " + activity.findViewById<TextView>(R.id.sum_rub).text)
    }
}
