/*
 * Dismisses the dialog on every click before any navigation, so it closes even when no store page
 * opens; a which other than 1 does nothing more than dismiss.
 */
package listener

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.free.d101base.expand.sp

/**
 * 对话框按钮：which为0时关闭对话框，为1时关闭并打开UPDATE_PKG(没有时为本应用)的商店页
 */
class DialogClickListener(private val dialog: Dialog, private val which: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        if (which == 1) {
            val context = dialog.context
            val pkg = sp.getString("UPDATE_PKG", null) ?: context.packageName
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // Without a store app the page opens in the browser.
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$pkg")
                // The same intent, flags included, is sent again with the web address; if nothing
                // handles that either, the new ActivityNotFoundException reaches the caller.
                context.startActivity(intent)
            }
        }
    }
}
