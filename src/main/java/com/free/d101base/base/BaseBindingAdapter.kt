/*
 * Base for BaseQuickAdapter lists whose rows are ViewBinding objects. Each new holder gets its
 * binding by calling, through reflection, the static inflate method of the ViewBinding type named
 * as this adapter's second type argument, and the binding's root becomes the holder view. The -1
 * layout id is passed because views come from the binding, and the data is copied into a mutable
 * list.
 */
package com.free.d101base.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.reflect.ParameterizedType

abstract class BaseBindingAdapter<T, VB : ViewBinding>(
    data: List<T>
) : BaseQuickAdapter<T, BaseBindingAdapter.BaseBindingHolder<VB>>(-1, data.toMutableList()) {


    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseBindingHolder<VB> {
        val inflater = LayoutInflater.from(parent.context)
        var binding: VB? = null
        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            try {
                // This works only when the runtime class directly extends this adapter with a
                // concrete ViewBinding type as the second argument.
                val vbClass = type.actualTypeArguments[1]
                if (ViewBinding::class.java.isAssignableFrom(vbClass as Class<*>)) {
                    // Looks up the static inflate(LayoutInflater, ViewGroup, boolean) of the
                    // binding class and invokes it with a null receiver and false, so the row gets
                    // the parent's layout params without being attached yet.
                    val method = vbClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
                    binding = method.invoke(null, inflater, parent, false) as VB
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // If reflection failed or the type was not a ViewBinding, binding is still null and this
        // throws a NullPointerException after the printed stack trace.
        val vb = binding!!
        return BaseBindingHolder<VB>(vb.root).apply {
            this.binding = vb
        }
    }

    class BaseBindingHolder<VB : ViewBinding>(view: View) : BaseViewHolder(view) {
        /**
         * Set right after construction in onCreateDefViewHolder; reading it on a holder made
         * elsewhere throws UninitializedPropertyAccessException.
         */
        lateinit var binding: VB
    }


}
