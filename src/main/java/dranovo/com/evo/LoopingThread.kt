package dranovo.com.evo

import android.os.Handler
import android.os.Looper

/**
 * The game loop: once started, it calls every listener about once a millisecond on the main
 * thread, which may add views and start animations.
 */
class LoopingThread : Runnable {
    val onTick1MSEventListeners = ArrayList<OnTickListener>()
    private val handler = Handler(Looper.getMainLooper())
    private var started = false

    /** One tick; after onStart each tick schedules the next. */
    override fun run() {
        for (listener in onTick1MSEventListeners) listener.onTick()
        if (started) handler.postDelayed(this, 1)
    }

    fun onStart() {
        started = true
        handler.post(this)
    }
}
