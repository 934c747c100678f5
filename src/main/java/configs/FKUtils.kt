/*
 * Both switches read the configs preferences through getSp. A try key is KEY_TRY followed by the
 * number, so switch 2 reads fk_try_2.
 */
package configs

import com.zm.common.Kue

/** Feature switches, read from the app's preferences; each is off until its key is set. */
object FKUtils {
    const val KEY_SHOW_DRESS_TAB = "fk_show_dress_tab"
    const val KEY_TRY = "fk_try_"

    /** Whether the home screen shows the dress tab (tab 0). */
    fun isShowDressTab() = getSp(Kue.kue).getBoolean(KEY_SHOW_DRESS_TAB, false)

    /** Whether try switch [n] is on. */
    fun getFKTry(n: Int) = getSp(Kue.kue).getBoolean(KEY_TRY + n, false)
}
