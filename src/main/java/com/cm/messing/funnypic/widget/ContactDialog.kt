/*
 * Shows the dialog_contact layout, and contact_close dismisses it. The layout must have that id,
 * or the listener call throws on null.
 */
package com.cm.messing.funnypic.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.cm.messing.R

/** The contact (客服) dialog. */
class ContactDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_contact)
        findViewById<View>(R.id.contact_close).setOnClickListener { dismiss() }
    }
}
