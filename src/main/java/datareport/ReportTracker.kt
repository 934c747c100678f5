/*
 * Every public method forwards to report, which writes one info line under TAG: the kind, then the
 * values joined by spaces. TAG is public so that ReportUtils and the tests share it.
 */
package datareport

import android.util.Log

/** Reports to the analytics server, which is not part of this app: each report is one log line. */
object ReportTracker {
    const val TAG = "ReportTracker"

    private fun report(kind: String, vararg values: Any?) {
        // A list prints in its own brackets, so reportParams("o", five empty strings and "1") logs
        // "params o [, , , , , 1]". An omitted value still adds its separator:
        // reportEvent("mt_pic", "s") logs "event mt_pic s " with a trailing space.
        Log.i(TAG, "$kind ${values.joinToString(" ")}")
    }

    fun reportState(action: String, type: String, state: String) = report("state", action, type, state)

    fun reportParams(action: String, params: List<String>) = report("params", action, params)

    fun reportClick(name: String, position: String) = report("click", name, position)

    fun reportEvent(event: String, action: String, value: String = "") = report("event", event, action, value)

    fun reportPageEvent(action: String, position: String, value: String = "") = report("page", action, position, value)

    fun reportEventWithExtras(event: String, action: String, value: String, selectedStyleFrom: String = "") =
        report("event", event, action, value, "selectedStyleFrom=$selectedStyleFrom")
}
