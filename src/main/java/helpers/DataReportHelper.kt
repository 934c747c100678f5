/*
 * Writes each event as one info line: the name, then the map's toString form.
 */
package helpers

import android.util.Log

/** Reports to the analytics server, which is not part of this app: each report is one log line. */
object DataReportHelper {
    fun reportEvent(name: String, values: Map<String, String>) {
        Log.i("DataReportHelper", "$name $values")
    }
}
