/*
 * Reacts to VPN state changes and traffic counts coming from UniteProxyManager. The companion
 * object registers itself as a state listener when it is first loaded and forwards each state to
 * currentListener, which initCore points at the live model. That model republishes the state
 * through vpnState, schedules or cancels the auto-disconnect job, updates ad analytics fields, and
 * on connected or failed states reports per-port status to the server. Byte-count callbacks add
 * received bytes to a quota kept in preferences and stop the proxy once it is exceeded.
 * currentServer is static state shared with startProxy.
 */
package com.free.speedfiy.ui.vm

import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.core.ikev2.provide.Ikev2Impl
import com.core.uniteproxy.UniteProxyInstance
import com.core.uniteproxy.UniteProxyManager
import com.core.uniteproxy.obj.D101NotificationFactory
import com.free.d101ads.listener.AdmobPaidEventListener
import com.free.d101base.expand.andId
import com.free.d101base.expand.app
import com.free.d101base.expand.countryCode
import com.free.d101base.expand.firstInstall
import com.free.d101base.expand.globalScope
import com.free.d101base.expand.isUseVpn
import com.free.d101base.expand.language
import com.free.d101base.expand.pkgName
import com.free.d101base.expand.sdkVersion
import com.free.d101base.expand.simCountryIso
import com.free.d101base.expand.simOperator
import com.free.d101base.expand.sp
import com.free.d101base.expand.verCode
import com.free.d101base.utils.GsonUtils
import com.free.d101net.bean.BaseServer
import com.free.d101net.bean.PortsInfo
import com.free.d101net.bean.ProxyStatusBean
import com.free.d101net.getRetrofit
import com.free.speedfiy.work.DisconnectWork
import app.tracking.AnalyticsHolder
import h5.ConnectInfoApi
import result.ApiResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import logging.AppLogger
import network.statusName
import network.NetworkUtils
import v9.ConnectInfoRequest
import x3.ByteCountListener
import x3.VpnStateListener
import java.util.concurrent.TimeUnit

class HomeVModel : ViewModel(), VpnStateListener, ByteCountListener {

    /**
     * Starts at 99 (not connected). As a StateFlow it holds only the latest state, and emitting a
     * value equal to the current one does not notify collectors again.
     */
    val vpnState = MutableStateFlow(99)
    /**
     * Read once, on first use, so later preference changes are not seen by this instance. The
     * limit is in MiB because it is compared against KiB times 1024.
     */
    private val flowLimit by lazy { sp.getInt("PROXY_LIMIT", 10240) }
    private var usedFlow = 0L

    /**
     * Assigned by initCore; stopProxy and startProxy throw if it is used before that.
     */
    lateinit var proxyInstance: UniteProxyInstance

    // 状态值：100 已连接，99 未连接，103 连接失败
    override fun onVpnStateChanged(state: Int) {
        AppLogger.log("vpn state -> ${statusName(state)}")
        AppLogger.log("vpn state -> replayCache: ${vpnState.replayCache}")
        // tryEmit on a MutableStateFlow always succeeds, so this call never suspends or drops the
        // state.
        vpnState.tryEmit(state)

        // Branches on NetworkUtils rather than on the state value, so the work scheduling below
        // follows that check, not the state number.
        if (NetworkUtils.isConnected()) {
            currentServer.value?.also {
                it.alisa_name?.also { name ->
                    D101NotificationFactory.aliasName = name
                }
            }

            // Counts successful connections in preferences, reading and writing the same key in
            // one edit.
            sp.edit {
                putInt("PROXY_CONNECT_NUM", sp.getInt("PROXY_CONNECT_NUM", 0) + 1)
            }


            //设置连接后按 PROXY_LIMIT_TIME 分钟自动断开
            DisconnectWork.viewModel = this
            // DisconnectWork reaches this model through the static field set just above. KEEP
            // leaves an already queued job untouched, so repeated connected callbacks do not push
            // the deadline back. By default that is 120 minutes after the first one.
            val disconnectWork = OneTimeWorkRequestBuilder<DisconnectWork>()
                .setInitialDelay(
                    sp.getInt("PROXY_LIMIT_TIME", 120).toLong(),
                    TimeUnit.MINUTES
                )
                .build()
            WorkManager.getInstance(app.applicationContext).enqueueUniqueWork(
                "UNIQUE_DISCONNECT_WORK_NAME", ExistingWorkPolicy.KEEP, disconnectWork
            )

            // Both fall back to an empty string when no server is selected.
            val network = currentServer.value?.host ?: ""
            val location = currentServer.value?.alisa_name ?: ""
            AnalyticsHolder.adNetwork = network
            AnalyticsHolder.adLocation = location


        } else {
            // Checked separately from isConnected, so if neither call returns true, the queued
            // work and the analytics fields stay as they were.
            if (NetworkUtils.isNotConnected()) {
                WorkManager.getInstance(app.applicationContext).cancelUniqueWork("UNIQUE_DISCONNECT_WORK_NAME")

                AnalyticsHolder.adNetwork = ""
                AnalyticsHolder.adLocation = ""
            }
        }

        // Only these three states change the flag; any other state leaves the previous value in
        // place.
        if (state == 100 || state == 99 || state == 103) {
            AdmobPaidEventListener.defaultVpn = state == 100
        }

        if (state == 100 || state == 103) {
            // Runs on globalScope, so the report can still finish after this view model is
            // cleared.
            globalScope.launch {
                // Snapshot of each port. State 3 marks an IKEv2 port and otherwise 1 means
                // connected and 2 not. Type 0 is TCP and 1 is UDP.
                val list = buildList {
                    UniteProxyManager.portStatusList.forEach { provider ->
                        PortsInfo(
                            port = provider.port.toInt(),
                            state = if (provider.profile.typeName == Ikev2Impl.IKEV2_TYPE.typeName) 3
                            else if (provider.isConnected) 1 else 2,
                            connectTime = provider.connectTime,
                            type = if (provider.isTcp) 0 else 1
                        ).also(::add)
                    }
                }
                // With no ports there is nothing to report, so only an analytics event is sent,
                // chosen by state (for example, 100 sends UploadEmptyPort_CONNECTED).
                if (list.isEmpty()) {
                    val event = if (state == 100) {
                        "UploadEmptyPort_CONNECTED"
                    } else {
                        "UploadEmptyPort_CONNECT_FAIL"
                    }
                    AnalyticsHolder.bundleSend(event)
                    return@launch
                }
                // Ping falls back to 1000 when no server is selected. Host falls back to the first
                // entry of portStatusList, which had entries when the list above was built.
                val proxyStatusBean = ProxyStatusBean(
                    protocol = 0,
                    ping = currentServer.value?.ping?.toInt() ?: 1000,
                    host = currentServer.value?.host ?: UniteProxyManager.portStatusList.first().host,
                    // 端口列表信息
                    portList = list,
                    country = currentServer.value?.country ?: "",
                    alias = currentServer.value?.alisa_name ?: ""
                )
                AppLogger.log("proxyStatusBean -> $proxyStatusBean")
                // 等待 3 秒后再检查一次端口列表，如果依旧为空，则再推送一个事件
                delay(3000L)
                if (proxyStatusBean.portList.isEmpty()) {
                    val event = if (state == 100) {
                        "DelayUploadEmptyPort_CONNECTED"
                    } else {
                        "DelayUploadEmptyPort_CONNECT_FAIL"
                    }
                    AnalyticsHolder.bundleSend(event)
                    return@launch
                }

                // The request is built as JSON, serialized, then parsed by Gson into
                // ConnectInfoRequest. The keys used here must therefore match that class's
                // property names, or those fields are left unset.
                val api = getRetrofit.invoke().create(ConnectInfoApi::class.java)
                val json = JSONObject().apply {
                    put("andId", andId)
                    put("useVpn", isUseVpn)
                    put("countryCode", countryCode)
                    put("language", language)
                    put("pkgName", pkgName)
                    put("simOperator", simOperator)
                    put("systemVer", sdkVersion)
                    put("simCountryIso", simCountryIso)
                    put("appVer", verCode)
                    // Sent as an empty string when no advertising id has been stored.
                    put("adId", sp.getString("ADVERTISING_ID", ""))
                    put("time", System.currentTimeMillis())
                    put("firstInstall", firstInstall)
                    val connectInfos = JSONObject()
                    connectInfos.put("protocol", proxyStatusBean.protocol)
                    connectInfos.put("ping", proxyStatusBean.ping)
                    connectInfos.put("host", proxyStatusBean.host)
                    connectInfos.put("country", proxyStatusBean.country)
                    connectInfos.put("alias", proxyStatusBean.alias)
                    val portArray = JSONArray()
                    proxyStatusBean.portList.forEach {
                        val portItem = JSONObject()
                        portItem.put("port", it.port)
                        portItem.put("state", it.state)
                        portItem.put("connectTime", it.connectTime)
                        portItem.put("type", it.type) // 0 代表 TCP 协议，1 代表 UDP 协议
                        portArray.put(portItem)
                    }
                    connectInfos.put("portList", portArray)
                    put("connectInfos", connectInfos)
                }.toString()
                val connectInfoRequest = GsonUtils.fromJson<ConnectInfoRequest>(json)
                // Both outcomes are only logged; a failed report is not retried.
                when (val result = api.reportConnectInfo(connectInfoRequest)) {
                    is ApiResult.Success -> {
                        AppLogger.log("Successfully reported")
                    }

                    is ApiResult.Failure -> {
                        AppLogger.log("Failed to report, error code ${result.code}, error message ${result.message}")
                    }
                }
            }
        }
    }

    override fun onByteCountChange(
        rxSpeed: Long,
        txSpeed: Long,
        rxBytes: Long,
        txBytes: Long
    ) {
        // Subscribers are not metered, so their traffic never counts toward the quota.
        if (sp.getBoolean("PROXY_SUBS_PRO", false)) {
            return
        }

        // Each callback adds rxBytes to the stored total; transmitted bytes are not counted.
        usedFlow = sp.getLong("USED_PROXY_FLOW", 0) + rxBytes

        // Compares in KiB using integer division. With the default 10240, the limit is 10,485,760
        // KiB, so the proxy stops once usedFlow exceeds about 10,737,418,240 bytes (10 GiB).
        if (flowLimit * 1024 < usedFlow / 1024) {
            // The stop is launched asynchronously, and the counter below is reset right away,
            // without waiting for the stop to finish.
            viewModelScope.launch {
                stopProxy()
            }
            sp.edit {
                putLong("USED_PROXY_FLOW", 0)
            }
        } else {
            sp.edit {
                putLong("USED_PROXY_FLOW", usedFlow)
            }
        }
    }

    /**
     * Delegates to the instance set by initCore.
     */
    suspend fun stopProxy() {
        proxyInstance.stop()
    }

    /**
     * Acts as the single listener registered with UniteProxyManager for state changes, so the
     * static registration outlives any one model.
     */
    companion object StateListener : VpnStateListener {
        /**
         * States arriving while this is null are dropped.
         */
        var currentListener: VpnStateListener? = null
        /**
         * Static, so the server choice is shared by every HomeVModel and by startProxy.
         */
        val currentServer = MutableLiveData<BaseServer>()

        /**
         * Runs once, the first time the companion is loaded.
         */
        init {
            UniteProxyManager.addListener(this)
        }

        override fun onVpnStateChanged(state: Int) {
            currentListener?.onVpnStateChanged(state)
        }
    }
}
