/*
 * Writes each event as one info line: the event, the values list, then the page.
 */
package helpers

import android.util.Log

/** Tracks to the analytics server, which is not part of this app: each event is one log line. */
object TrackHelper {
    fun track(event: String, values: List<String>, page: String) {
        Log.i("TrackHelper", "$event $values $page")
    }
}
