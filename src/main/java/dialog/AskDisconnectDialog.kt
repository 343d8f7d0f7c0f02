package dialog

import android.content.Context
import base.BaseDialog
import ui.binding.AskDisconnectDialogBinding

/**
 * 断开连接确认框：两个关闭按钮只关闭对话框，确认按钮(sureImg)由调用方设置
 */
class AskDisconnectDialog(context: Context) : BaseDialog<AskDisconnectDialogBinding>(context) {

    override fun setupView() {
        binding.close.setOnClickListener { dismiss() }
        binding.closeImg.setOnClickListener { dismiss() }
    }
}
