/*
 * Inflates view_home_top straight into this LinearLayout, so the shortcut buttons are its children
 * and can be found by id from the activity.
 */
package com.cm.messing.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.cm.messing.R

/** The middle page's four shortcuts: btn_frist, btn_sceend, btn_thred and btn_for. */
class HomeQutuTopView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        inflate(context, R.layout.view_home_top, this)
    }
}
