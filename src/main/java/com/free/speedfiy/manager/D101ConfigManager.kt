package com.free.speedfiy.manager

import com.free.d101ads.AdConfig
import adconfig.AdConfig2
import android.content.Context
import com.crypt.D101CryptUtils
import com.free.d101ads.AdManager
import com.free.d101base.expand.app
import com.free.d101base.expand.sp
import com.free.d101base.expand.todayStartMillis
import com.free.d101base.expand.verCode
import com.free.d101base.utils.GsonUtils
import com.free.d101net.api.configParams
import com.free.d101net.bean.AdCfg
import com.free.d101net.bean.ConfigBean
import com.free.d101net.bean.ConnectProfile
import com.free.d101net.getRetrofit
import com.q.proxy.com.R
import shared.AppLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger as D101AdLog
import result.ApiResult
import service.ConfigApiService
import java.util.Locale

object D101ConfigManager{
    /**
     * mode binding
     */
    val autoConnectPrivacy: MutableList<ConnectProfile> by lazy {
        // With no IP data the code is "none", which is in no list entry, so the default_mode
        // profiles are used. Being lazy, this choice is made once, on first access.
        val userIp = AppLiveData.ipData.value?.dcountry ?: "none"
        // Codes are compared after uppercasing with Locale.ROOT, so a lowercase code from the IP
        // lookup still matches.
        val types = listOf("AF", "DA", "AZ", "DJ", "EG", "ER", "IR", "IQ", "JO", "LY", "MA", "MM", "SD", "TN")
        val connectMode = if (types.contains(userIp.uppercase(Locale.ROOT))) {
            app.getString(R.string.default_mode2)
        } else {
            app.getString(R.string.default_mode)
        }
        GsonUtils.gson.fromJson<List<ConnectProfile>>(
            connectMode,
            GsonUtils.getListType(ConnectProfile::class.java)
        ).toMutableList()
    }

    /**
     * get locally saved data
     */
    private suspend fun parseLocalData(): ConfigBean? = withContext(Dispatchers.IO) {
        /**
         * Locally - Use the configuration saved locally
         */
        D101AdLog.log("Locally - Use the configuration saved locally")
        try {
            // A missing file makes openFileInput throw. That, or a saved file that fails to
            // decrypt or parse, falls through to the built-in asset below.
            app.openFileInput("configFile.txt")?.use {
                GsonUtils.gson.fromJson<ConfigBean>(
                    String(D101CryptUtils.decryptData(it.readBytes())),
                    GsonUtils.newParameterizedType(ConfigBean::class.java)
                )
            }
        } catch (e: Exception) {
            /**
             * Built-in-No files locally, use the built-in configuration of the application
             */
            D101AdLog.log("Built-in - No files locally, use the built-in configuration of the application")
            try {
                app.assets.open("ConfigData").use {
                    GsonUtils.gson.fromJson<ConfigBean>(
                        String(D101CryptUtils.decryptData(it.readBytes())),
                        GsonUtils.newParameterizedType(ConfigBean::class.java)
                    )
                }
            } catch (e: Exception) {
                // Null only when both the saved file and the built-in asset fail. Callers then
                // skip setup.
                null
            }
        }
    }

    /**
     * configuration function 输出AdConfig数据
     * Once the data is received, it is parsed into the data required by the ad module, and saved, and finally distributed to various modules
     */
    private suspend fun produceAdConfigData(adCfgs: List<AdCfg>?, limit: Int) = withContext(Dispatchers.IO) {
        /**
         * Configure advertising data
         */
        val adConfigs = if (adCfgs.isNullOrEmpty()) {
            /**
             * Network request advertising data is not available and local data needs to be read
             */
            parseLocalData()?.adConfig
        } else {
            adCfgs
        }
        // Without network or local ad configs, AdManager is left uninitialised.
        if (adConfigs == null) return@withContext null
        val map: MutableMap<String, AdConfig2> = adConfigs.mapNotNull {
            /**
             * Data conversion
             */
            val adConfig = AdConfig2()
            // Locale.ENGLISH keeps the key independent of the device locale; for example, Turkish
            // casing would turn "i" into a dotted capital.
            adConfig.adPlace = it.adPlace.uppercase(Locale.ENGLISH)
            adConfig.adState = it.adState
            adConfig.adList = it.adInfo?.map { adcfg ->
                AdConfig(
                    adType = adcfg.adType,
                    adId = adcfg.adID,
                    adIndex = adcfg.weight,
                    adClose = adcfg.closeSize.let {
                        // Close sizes outside 30..50 fall back to 30. For example, 45 stays 45,
                        // while 10 or 60 become 30.
                        if (adcfg.closeSize in 30..50) adcfg.closeSize
                        else 30
                    },
                    adPlace = adConfig.adPlace
                )
            }
            // The lambda never returns null, so every entry is kept. When two entries share an
            // uppercased adPlace, toMap keeps the last one.
            adConfig.adPlace to adConfig
        }.toMap().toMutableMap()
        /**
         * Initially advertising the configuration information
         */
        AdManager.init(limit ,adConfigs = map)
    }

    /**
     * Configuration function connecting vpn data
     */
    private suspend fun produceConnectPrivacy(profiles: List<ConnectProfile>) = withContext(Dispatchers.IO) {
        val data = profiles
        // The same list instance is refilled, so anyone holding it sees the new profiles. The
        // first call here also triggers the lazy default load.
        autoConnectPrivacy.clear()
        autoConnectPrivacy.addAll(data)
    }

    /**
     * Configuration function requests data
     */
    private suspend fun requestConfig() {
        withContext(Dispatchers.IO) {
            val response = getRetrofit().create(ConfigApiService::class.java).getConfig(configParams)
            val data = when (response) {
                is ApiResult.Success -> {
                    D101AdLog.log("Configuration request succeeded")
                    response.data.data
                }

                is ApiResult.Failure -> {
                    D101AdLog.log("Configuration request failed, error code: ${response.code}, error message: ${response.message}")
                    // When the request fails and nothing is stored locally, nothing is set up and
                    // current settings stay as they are.
                    parseLocalData() ?: return@withContext
                }
            }
            // setUp rewrites configFile.txt even when the data came from that file.
            setUp(data)
        }
    }

    /**
     * Configuration function - Request locally cached data
     */
    suspend fun requestLast() = withContext(Dispatchers.IO) {
        parseLocalData()?.let {
            // Does nothing when no local or built-in config can be read.
            return@let setUp(it)
        }
    }

    /**
     * Configuration parameters - reset daily parameters
     */
    suspend fun resetValue(): Unit = withContext(Dispatchers.IO) {
        //reset local time
        val localTime = sp.getLong("APP_LAST_OPEN_TIME", 0L)
        // Used flow resets on the first call after midnight. The timestamp moves only then, so
        // later calls the same day keep it. A first run only records the time.
        if (localTime != 0L && todayStartMillis > localTime) {
            sp.edit().putLong("USED_PROXY_FLOW", 0).putLong("APP_LAST_OPEN_TIME", System.currentTimeMillis()).apply()
        } else if (localTime == 0L) {
            sp.edit().putLong("APP_LAST_OPEN_TIME", System.currentTimeMillis()).apply()
        }
    }

    /**
     * Configuration function local data storage
     */
    private suspend fun saveCfgToPreference(data: ConfigBean) = withContext(Dispatchers.IO) {
        sp.edit()
            .putInt("START_ANIM_LIMIT", data.startLimit)
            .putInt("PROXY_LIMIT", data.vpnDailyFlow)
            .putInt("PROXY_LIMIT_TIME", data.vpnLimitTime)
            .putInt("CONFIG_INTERNAL", data.configInterval)
            .putBoolean("EXTRA_SHOW_AD", data.showExtra)
            .putString("PRIORITY_COUNTRY", data.region?.lowercase(Locale.ENGLISH) ?: "US")
            .putInt("SUBS_INTERNAL", data.subsData?.subsInterval ?: 0)
            .putInt("SUBS_PLAN", data.subsData?.subsPlan ?: 1)
            .putInt("UPDATE_VER", data.updateData?.version ?: verCode)
            .putInt("UPDATE_TYPE", if (data.updateData?.isForce == true) 1 else 0)
            .putString("UPDATE_MESSAGE", data.updateData?.message1)
            .putString("UPDATE_PKG", data.updateData?.pkgName)
            .putString("UPDATE_TITLE", data.updateData?.title)
            .putBoolean("IS_BLOCK_SELF", data.isBlockSelf)
            .putBoolean("ENABLE_ENTER_REGION", data.gjxz ?: false)
            .putInt("AD_SHOW_TIME", data.adShowTime)
            .apply()
        data
    }

    /**
     * Configuration File Save Function Save the entire configuration file
     */
    private suspend fun saveConfigToFile(data: ConfigBean) {
        withContext(Dispatchers.IO) {
            try {
                val bytes = D101CryptUtils.encryptData(
                    GsonUtils.gson.toJson(data).toByteArray()
                )
                app.openFileOutput("configFile.txt", Context.MODE_PRIVATE).use {
                    it.write(bytes)
                    it.flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * After receiving the data, start the logic function
     */
    private suspend fun setUp(data: ConfigBean) = withContext(Dispatchers.IO) {
        /**
         * Once the data is received, it is parsed into the data required by the ad module, and saved, and finally distributed to various modules
         */
        /**
         * Basic class functions Configure function initialization starts
         * Asynchronous threads
         */
        D101AdLog.log("Final configuration data：${data}")
        // -1 means no subscription expiry was ever stored, so isPro is false.
        val overtime = sp.getLong("PROXY_SUBS_VALID", -1L)
        val isPro = (overtime > System.currentTimeMillis()).also {
            D101AdLog.log("subscription state=$it overtime=$overtime")
        }
        sp.edit().putBoolean("PROXY_SUBS_PRO", isPro).apply()
        /**
         * Configure parsing and saving of data
         */
        launch {
            saveConfigToFile(data)
        }.start()
        launch { dealConfigData(data) }.start()
    }

    private suspend fun dealConfigData(data: ConfigBean) = withContext(Dispatchers.IO) {
        /**
         * asynchronous processing advertising data
         */
        launch {
            // Ad setup, preference saving and profile refresh run concurrently, in no fixed order.
            produceAdConfigData(
                adCfgs = data.adConfig,
                limit = data.nativeClickLimit,
            )
        }.start()
        /**
         * asynchronous saved data
         */
        launch { saveCfgToPreference(data) }.start()
        /**
         * asynchronous processing mode data
         */
        launch {
            data.connectProfile?.let {
                // A null connectProfile keeps the current profiles. An empty list clears them.
                produceConnectPrivacy(it)
            }
        }.start()
    }

    /**
     * Configure the request timer, which executes the request regularly, the time is set by the background
     */
    suspend fun getConfigWithInternal(coroutineScope: CoroutineScope): Unit = withContext(Dispatchers.IO) {
        while (coroutineScope.isActive) {
            requestConfig()
            // CONFIG_INTERNAL is in minutes; the default of 60 gives 3,600,000 ms. It is read
            // after requestConfig, which has already stored any new value by then.
            delay(sp.getInt("CONFIG_INTERNAL", 60) * 60 * 1000L)
        }
    }

    /**
     * Actively load local configuration data in the startup galleries
     */
    suspend fun startPageUseLocal(): Unit = withContext(Dispatchers.IO) {
        // Skips local loading if ad configs are already present, so newer data is not overwritten.
        if (!AdManager.getAdCfg().isNullOrEmpty()) return@withContext
        parseLocalData()?.let {
            produceAdConfigData(
                adCfgs = it.adConfig,
                limit = it.nativeClickLimit,
            )
        }
    }
}
