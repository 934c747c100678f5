/*
 * Holds the cold-start flag, which reads and writes on any thread see at once, and hands the
 * application context to Kue before any activity starts.
 */
package app

import android.app.Application
import com.zm.common.Kue

class MyApp : Application() {

    companion object {
        /** True from the application's creation until the cold-start report has run. */
        @Volatile
        private var coldStart = true

        fun isColdStart() = coldStart

        fun finishColdStart() {
            coldStart = false
        }
    }

    override fun onCreate() {
        super.onCreate()
        coldStart = true
        Kue.kue = this
    }
}
