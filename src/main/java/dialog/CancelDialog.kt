/*
 * Shows a question before a server change: setContent fills it from the two country names and sets
 * the right button's label to the ok string. The only click handler set here is the left one,
 * which just dismisses.
 */
package dialog

import android.content.Context
import base.BaseDialog
import com.q.proxy.com.R
import ui.binding.AskCancelDialogBinding

/**
 * 切换或刷新前的确认框：左边按钮取消，右边按钮由调用方设置
 */
class CancelDialog(context: Context) : BaseDialog<AskCancelDialogBinding>(context) {

    override fun setupView() {
        binding.leftText.setOnClickListener { dismiss() }
    }

    /**
     * Asks to leave the connected server's country (from) for another one (to).
     */
    fun setContent(from: String, to: String) {
        binding.descText.text = "You are connected to $from. Disconnect and switch to $to?"
        binding.rightText.text = context.getString(R.string.ok)
    }
}
