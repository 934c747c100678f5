/*
 * Builds its view in code, like the dress tab's page: one centred TextView showing the tab_mine
 * string, with BaseFragment's hooks left as they are.
 */
package com.cm.messing

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zm.common.BaseFragment

/** Home tab 2: a plain page. */
class MineFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            setText(R.string.tab_mine)
            gravity = Gravity.CENTER
        }
}
