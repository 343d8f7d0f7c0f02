/*
 * Binds a model to a proxy instance for start and stop, routes forwarded states to it, and
 * registers it for byte counts.
 */
package com.free.speedfiy.ui.vm

import com.core.uniteproxy.UniteProxyInstance
import com.core.uniteproxy.UniteProxyManager
import x3.ByteCountListener

suspend fun HomeVModel.initCore(
    uniteProxyInstance: UniteProxyInstance
) {
    val model = this
    model.proxyInstance = uniteProxyInstance
    HomeVModel.currentListener = model
    UniteProxyManager.addListener(model as ByteCountListener)
}
