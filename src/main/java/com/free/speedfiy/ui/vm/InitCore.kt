package com.free.speedfiy.ui.vm

import com.core.uniteproxy.UniteProxyInstance
import com.core.uniteproxy.UniteProxyManager

suspend fun initCore(
    model: HomeVModel,
    uniteProxyInstance: UniteProxyInstance
) {
    // Must run before startProxy or stopProxy, which read the lateinit proxyInstance.
    model.proxyInstance = uniteProxyInstance
    // Routes companion state events to this model.
    HomeVModel.currentListener = model
    UniteProxyManager.addByteCountListener(model)
}
