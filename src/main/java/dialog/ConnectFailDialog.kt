/*
 * Displays the connection failure notice; close is the only view given a handler here, and that
 * handler does nothing beyond dismissing.
 */
package dialog

import android.content.Context
import base.BaseDialog
import ui.binding.ConnectFailDialogBinding

/**
 * 连接失败提示框：close关闭对话框，重试按钮(tryAgain)由调用方设置
 */
class ConnectFailDialog(context: Context) : BaseDialog<ConnectFailDialogBinding>(context) {

    override fun setupView() {
        binding.close.setOnClickListener { dismiss() }
    }
}
