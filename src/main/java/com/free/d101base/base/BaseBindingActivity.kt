/*
 * Base activity that builds a ViewBinding in onCreate, sets its root as the content view, then
 * calls the subclass hooks initData and initView in that order.
 */
package com.free.d101base.base

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import formatting.NodeFormatUtil

/**
 * 通用的BaseActivity
 */
@Keep
abstract class BaseBindingActivity<VB : ViewBinding> : AppCompatActivity() {
    private var _binding: VB? = null

    /**
     * Returns false when there is no active network, otherwise whether that network is available.
     */
    open fun checkNetStatus(): Boolean {
        val manager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo: NetworkInfo? = manager.activeNetworkInfo
        return activeNetworkInfo?.isAvailable ?: false
    }

    /**
     * Throws a NullPointerException if read before onCreate has created the binding.
     */
    val binding get() = _binding!!

    abstract fun initView(binding: VB)
    abstract fun initData()
    open fun onBeforeCreate() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate and before the binding exists, so overrides must not touch
        // binding.
        onBeforeCreate()
        super.onCreate(savedInstanceState)
        _binding = NodeFormatUtil.inflate(this, layoutInflater)
        _binding?.run {
            setContentView(this.root)
            initData()
            initView(this)
        }
    }
}
