/*
 * Click handler for the connection-failure dialog: it retries by clicking the slide toggle, then
 * closes the dialog.
 */
package com.free.speedfiy.ui.activity

import android.view.View
import dialog.ConnectFailDialog

class ToggleDialogClickListener(private val dialog: ConnectFailDialog, private val activity: HomeActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.binding.slideToggleView.performClick()
        dialog.dismiss()
    }
}
