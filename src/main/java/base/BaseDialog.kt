/*
 * Dialogs extend this with their binding class as VB and implement setupView. onCreate sets the
 * lazily inflated root as the content, clears the window background, and then calls setupView, so
 * views are wired only after the content is in place.
 */
package base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import formatting.NodeFormatUtil

/**
 * 通用的BaseDialog，按泛型参数VB创建视图；setupView在第一次show()时执行
 */
abstract class BaseDialog<VB : ViewBinding>(context: Context) : Dialog(context) {

    /**
     * Inflated on first read, so it can be used before the dialog is shown; inflated against a
     * parent, so the root keeps the layout's size, with which onCreate sets it as the content.
     */
    val binding: VB by lazy { NodeFormatUtil.inflate<VB>(this, layoutInflater, FrameLayout(context))!! }

    abstract fun setupView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root, binding.root.layoutParams)
        // The layout draws its own rounded background.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // setupView runs after setContentView, so views reached through binding are already inside
        // the dialog.
        setupView()
    }
}
