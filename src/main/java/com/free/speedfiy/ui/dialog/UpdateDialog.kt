/*
 * Shows an update prompt that back presses and outside taps can't cancel, with text read from
 * shared preferences or a bundled default string; its close and ok buttons pass codes 0 and 1 to
 * DialogClickListener, and each start of a non-forced prompt records a show time.
 */
package com.free.speedfiy.ui.dialog

import android.content.Context
import base.BaseDialog
import com.free.d101base.expand.sp
import com.q.proxy.com.R
import ui.binding.UpdateDialogBinding
import listener.DialogClickListener

class UpdateDialog(context: Context) :
    BaseDialog<UpdateDialogBinding>(context) {

    /**
     * Read once, on first access, so a later change to UPDATE_TYPE does not affect an instance
     * that has already read it.
     */
    private val updateType by lazy {
        sp.getInt("UPDATE_TYPE", 0)
    }

    override fun onStart() {
        super.onStart()
        //updateType为0（非强制更新）时记录弹窗展示的时间
        if (updateType == 0) {
            sp.edit().putLong("UPDATE_NO_FORCE_SHOW_TIME", System.currentTimeMillis()).apply()
        }
    }

    override fun setupView() {
        setCancelable(false)
        binding.close.setOnClickListener(
            DialogClickListener(
                this,
                0
            )
        )
        //读取保存的更新文案，没有保存时使用默认文本
        val updateMessage =
            sp.getString(
                "UPDATE_MESSAGE",
                context.getString(R.string.a_new_version_has_been_detected)
            )

        binding.desc.setText(updateMessage)
        binding.ok.setOnClickListener(DialogClickListener(this, 1))

    }

}
