/*
 * Logs visibility under ReportTracker.TAG, beside the other reports.
 */
package datareport

import android.util.Log

object ReportUtils {
    /** Reports that the home screen is shown (true) or not. */
    fun setVisible(visible: Boolean) {
        Log.i(ReportTracker.TAG, "visible $visible")
    }
}
