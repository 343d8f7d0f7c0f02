/*
 * Sets up the application process at startup, wiring notification icons, the activity-tracking
 * listener, attribution, install-referrer capture and analytics before any screen appears. App
 * also receives foreground and back callbacks from ActivityTracker and uses them to reopen the
 * start screen or post a disconnect. onCreate ends by calling doAsyncJob on a shared IO scope.
 * That job first awaits a cache-version check, crypto init and ad-id lookup, then starts the
 * config, server, IP, blacklist and certificate requests in parallel.
 */
package com.free.speedfiy.component

import app.tracking.AnalyticsHolder
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.util.Log
import attribution.ActivityProxyBinding
import callback.AppActivityCallbacks
import callback.InstallReferrerListener
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.android.installreferrer.api.InstallReferrerClient
import com.core.ikev2.provide.Ikev2CertHelper
import com.core.openvpn.provide.OpenCertHelper
import com.core.uniteproxy.UniteProxyManager
import com.core.uniteproxy.obj.D101NotificationFactory
import com.crypt.D101CryptUtils
import com.free.d101base.expand.app
import com.free.d101base.expand.mActivityLifecycleImpl
import com.free.d101base.expand.sp
import com.free.d101base.utils.AdIdUtils
import com.free.d101base.utils.GsonUtils
import com.free.d101net.bean.CertBean
import com.free.speedfiy.manager.D101ConfigManager
import com.free.speedfiy.manager.D101FilterManager
import com.free.speedfiy.manager.D101IpManager
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.activity.StartActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.q.proxy.com.R
import m3.Credentials
import event.DisconnectedEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lifecycle.ActivityCallback
import lifecycle.ActivityTracker
import network.NetworkUtils
import org.greenrobot.eventbus.EventBus

class App : Application(), ActivityCallback {
    companion object {
        const val zero: Int = 0
    }

    /**
     * Uses a SupervisorJob, so one failed coroutine launched here does not cancel the others on
     * the scope. The same scope is handed to getConfigWithInternal.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Runs at construction, before onCreate, so the notification factory and pending class are set
     * before any proxy notification can be built.
     */
    init {
        D101NotificationFactory.largeIconResId = R.mipmap.ic_launcher
        D101NotificationFactory.connectedIconResId = R.mipmap.ic_connect_logo
        D101NotificationFactory.disconnectedIconResId = R.mipmap.ic_unconnect_logo
        UniteProxyManager.pendingClass = HomeActivity::class.java
    }

    override fun onBackEvent(activity: Activity) {
        // 101 表示正在连接
        if (NetworkUtils.status == 101) {
            Logger.d("onBack CONNECTING to be DisconnectEvent")
            EventBus.getDefault().post(DisconnectedEvent())
        }
    }

    /**
     * Any activity reaching the foreground opens StartActivity on top, unless its class name
     * matches one of the ad activities. If the connection is idle, the server list is also marked
     * not ready and refreshed.
     */
    override fun onActivityForeground(activity: Activity) {
        val name = activity.localClassName
        if (!name.contains("AdActivity")
            && !name.contains("NavAdActivity")
            && !name.contains("AudienceNetworkActivity")
        ) {
            val intent = Intent(activity, StartActivity::class.java)
            activity.startActivity(intent)
            if (NetworkUtils.isIdle()) {
                D101ProxyManager.ready = false
                D101ProxyManager.refreshServer()
            }
        }
    }

    /**
     * Stores the global app reference and registers the lifecycle and tracker callbacks first, so
     * later code that reads app or the lifecycle implementation sees them.
     */
    override fun onCreate() {
        app = this
        app.registerActivityLifecycleCallbacks(mActivityLifecycleImpl)

        // 前后台监听
        ActivityTracker.addListener(this)

        super.onCreate()
        val config = AdjustConfig(this, getString(R.string.ad_just_key), AdjustConfig.ENVIRONMENT_PRODUCTION)
        config.setLogLevel(LogLevel.VERBOSE)
        Log.i("ajk", getString(R.string.ad_just_key))
        config.setOnAttributionChangedListener(ActivityProxyBinding.attributionListener)
        Adjust.onCreate(config)
        Log.i("ajk", "aaaa=false")
        registerActivityLifecycleCallbacks(AppActivityCallbacks())
        // 谷歌商店下载链接追踪
        if (!sp.getBoolean("INSTALL_REFERRER", false)) {
            val referrerClient = InstallReferrerClient.newBuilder(applicationContext).build()
            referrerClient.startConnection(InstallReferrerListener(referrerClient))
        }
        AnalyticsHolder.firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // This adapter's isLoggable always returns false, so Logger output through it is never
        // printed.
        Logger.addLogAdapter(LogListener())

        doAsyncJob()
    }

    private fun doAsyncJob() {
        scope.launch {
            // These three jobs run concurrently. awaitAll suspends until all of them finish, so
            // every request below starts only after the cache check, crypto init and ad-id lookup
            // are done.
            val checkCache = async {
                checkCacheVersion()
            }
            val cryptJob = async {
                val signStr = D101CryptUtils.init(applicationContext)
                Logger.d("signStr: $signStr")
            }
            val adIdJob = async {
                AdIdUtils.getGoogleAdId()
            }
            awaitAll(checkCache, cryptJob, adIdJob)
            // 请求默认参数配置
            async {
                D101ConfigManager.resetValue()
            }.start()
            async { D101ProxyManager.requestVps() }.start()
            async { D101ConfigManager.requestLast() }.start()
            async { D101ConfigManager.getConfigWithInternal(scope) }.start()
            async { D101IpManager.requestIpInfo() }.start()
            async { D101FilterManager.requestBlackList(this@App) }.start()
            async { setVpnCoreCert() }.start()
        }
    }

    /**
     * Reads the CertData asset, decrypts it and parses the JSON into a CertBean. It then
     * configures the OpenVPN profile and the IKEv2 credentials and certificate from that bean. Any
     * exception is logged and swallowed, leaving those settings as they were.
     */
    private suspend fun setVpnCoreCert(): Unit = withContext(Dispatchers.IO) {
        try {
            val certStr =
                assets.open("CertData").use { BuiltInCert -> D101CryptUtils.decryptData(BuiltInCert.readBytes()).decodeToString() }
            Logger.d("certStr length: ${certStr.length}")
            val bean = GsonUtils.gson.fromJson<CertBean>(certStr, GsonUtils.newParameterizedType(CertBean::class.java))
            OpenCertHelper.setupCert(bean.openProfile)
            OpenCertHelper.profile?.mCheckRemoteCN = true

            // ikev2导入证书
            Credentials.username = bean.userName
            Credentials.password = bean.password
            Credentials.remoteId = bean.remoteId
            Ikev2CertHelper.setupCert(bean.cert)
            Logger.d("setVpnCoreCert by local success")
        } catch (e: Exception) {
            Logger.d("setVpnCoreCert failed cause: ${e.message}")
            e.printStackTrace()
        }
    }

    /*
    * 记录当前缓存文件的版本信息，缓存文件版本号小于预设值minCacheVersion的话，清除所有缓存文件
    * */
    private val minCacheVersion = 1
    /**
     * A missing CURRENT_CACHE_VERSION reads as -1. For example, on first run -1 < 1 deletes both
     * cache files and stores 1. On later runs 1 < 1 is false, so nothing is deleted until
     * minCacheVersion is raised.
     */
    private suspend fun checkCacheVersion(): Unit = withContext(Dispatchers.IO) {
        try {
            val currentCacheVersion =
                sp.getInt("CURRENT_CACHE_VERSION", -1)
            Logger.d("checkCacheVersion :" +
                            "currentCacheVersion=$currentCacheVersion " +
                            "minCacheVersion=$minCacheVersion")
            if (currentCacheVersion < minCacheVersion) {
                // deleteFile returns false when the file does not exist. The two results are only
                // logged and do not stop the version from being stored.
                val deleteConfig = deleteFile("configFile.txt")
                val deleteVps = deleteFile("LOCAL_PROXY_FILE_NAME")
                sp.edit()
                    .putInt("CURRENT_CACHE_VERSION", minCacheVersion)
                    .apply()
                Logger.d(
                    "checkCacheVersion :cache is overdue,delete config=$deleteConfig delete vps=$deleteVps"
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.d("checkCacheVersion failed cause: ${e.message}")
        }
    }

    /**
     * Returning false for every priority and tag makes this adapter discard all messages.
     */
    class LogListener : AndroidLogAdapter() {
        override fun isLoggable(priority: Int, tag: String?): Boolean {
            return false
        }
    }
}
