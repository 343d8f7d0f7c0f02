package dialog

import android.content.Context
import base.BaseDialog
import ui.binding.AttentionDialogBinding

/**
 * 使用提示框；ok默认关闭对话框，调用方可在show()之后替换
 */
class AttentionDialog(context: Context) : BaseDialog<AttentionDialogBinding>(context) {

    override fun setupView() {
        binding.ok.setOnClickListener { dismiss() }
    }
}
