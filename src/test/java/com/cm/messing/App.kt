/*
 * Shared test helpers. launch writes the switches, starts MainActivity and runs the pending work;
 * started and reports read back what that work did.
 */
package com.cm.messing

import android.content.Intent
import android.os.Looper
import configs.FKUtils
import configs.getSp
import datareport.ReportTracker
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** Starts the app as a user does, with its switches set as given. */
fun launch(dressTab: Boolean = false, tryOn: Boolean = false): MainActivity {
    // commit, not apply, so the switches are stored before the activity reads them.
    getSp(RuntimeEnvironment.getApplication()).edit()
        .putBoolean(FKUtils.KEY_SHOW_DRESS_TAB, dressTab).putBoolean(FKUtils.KEY_TRY + 2, tryOn).commit()
    return Robolectric.setupActivity(MainActivity::class.java).also { idle() }
}

/** Lets [ms] pass and runs what the main thread and the worker threads have due by then. */
fun idle(ms: Long = 0) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    ShadowLooper.getAllLoopers().forEach { shadowOf(it).idle() }
}

/**
 * single() fails the test unless the activity holds exactly one fragment.
 */
val MainActivity.home get() = supportFragmentManager.fragments.single() as HomeFragment

/** The activities started since the last call, routes among them, oldest first. */
fun started(): List<Intent> =
    generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList().asReversed()

/**
 * Only ReportTracker.TAG lines, so ReportTracker and ReportUtils output is all that appears here.
 */
fun reports(): List<String> = ShadowLog.getLogsForTag(ReportTracker.TAG).map { it.msg }
