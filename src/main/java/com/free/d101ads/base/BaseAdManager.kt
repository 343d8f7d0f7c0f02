/*
 * Holds loaded ads in two shared pools plus a daily counter for native-ad clicks. The pools,
 * counter and limit live in the companion object, so every subclass instance shares them; only the
 * mutex is per instance. addAdToPool files an ad under its place and re-sorts by adIndex, and
 * getAdFromPool takes out the first group whose ad id is allowed for the place. init should run
 * first: it sets adConfigs and the click limit, and it resets the counter when no click has
 * happened today. noteNavClick counts clicks until navEnabled turns false.
 */
package com.free.d101ads.base

import com.free.d101ads.AdConfig
import adconfig.AdConfig2
import adplace.AdPlaceConfig
import com.free.d101base.expand.sp
import com.free.d101base.expand.todayStartMillis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.LinkedList
import logging.AppLogger

abstract class BaseAdManager {

    companion object {
        var navLimitEnabled:Boolean = false
        var navClicks = 0
        /**
         * Stays null until init runs; while it is null, getAdFromPool returns null for every place
         * except AD_EXTRA.
         */
        var adConfigs:Map<String, AdConfig2>? = null

        /**
         * addAdToPool creates each map with a single place key, so each map usually holds one ad.
         */
        private var pool = LinkedList<HashMap<String, AdConfig>>()
        private var extraPool = LinkedList<HashMap<String, AdConfig>>()

        //导航点击次数上限
        private var navLimit = 10
        private var navAvailable = true

    }

    private val mutex by lazy { Mutex() }

    // False once today's native clicks have reached the limit
    val navEnabled: Boolean get() = navAvailable

    //广告入池：同一场景只保留一个广告，池子按priority从高到低排序
    suspend fun addAdToPool(place: String, ad: AdConfig) {
        mutex.withLock {
            getPool(isExtraPlace(place)).let { allPool ->
                val filterPool = allPool.filter {
                    it.containsKey(place)
                }.toMutableList()
                val targetPool: HashMap<String, AdConfig> =
                    if (filterPool.isEmpty()) {
                        HashMap()
                    } else {
                        filterPool.first()
                    }

                targetPool[place] = ad
                //find不到是-1的，如果存在就先删掉，再加入
                val indexObj = allPool.indexOf(targetPool)
                if (indexObj == -1) {
                    allPool.add(targetPool)
                } else {
                    allPool.remove(targetPool)
                    allPool.add(targetPool)
                }
                AppLogger.log("BaseAdManager >>> addAdToPool() ---> ${ad.adId} ${ad.hashCode()}")
                // Example: the pool is [A(adIndex 5), B(3)] and B's place gets an ad with adIndex
                // 7. B moves to the tail, and the sort gives [B(7), A(5)].
                if (allPool.size > 1) {
                    allPool.sortWith(AdComparator())
                }
            }
        }
    }

    fun hasAdInPool(place: String): Boolean {
        // Returns true if the shared pool holds any ad, even one filed under a different place.
        val pool = getPool(isExtraPlace(place))
        return pool.isNotEmpty()
    }

    suspend fun getAdFromPool(place:String): AdConfig? {
        return mutex.withLock {
            // AD_EXTRA skips the check. Other places need their AdConfig2 to have adState set to
            // true.
            if (place != "AD_EXTRA" && adConfigs?.get(place)?.adState != true){
                return null
            }
            getPool(isExtraPlace(place)).let { allPool ->
                val it = allPool.iterator()
                while (it.hasNext()) {
                    val ads = it.next()
                    //只看每组的第一个广告
                    val entries = ads.entries.iterator()
                    if (!entries.hasNext()) continue
                    val value = entries.next().value ?: continue
                    // The group's key may be another place. An ad is served whenever its adId is
                    // listed for the requested place.
                    if (AdPlaceConfig.placeAdIds[place]?.contains(value.adId) == true) {

                        AppLogger.log("BaseAdManager >>> getAdFromPool() ---> ${value.adId} ${value.hashCode()}")
                        // Removing the group means each pooled ad is handed out at most once.
                        it.remove()
                        return value
                    }
                }
            }
            return null
        }
    }

    internal class AdComparator : Comparator<HashMap<String, AdConfig>> {

        override fun compare(
            first: HashMap<String, AdConfig>,
            second: HashMap<String, AdConfig>
        ): Int {
            // Passing second before first sorts by descending adIndex: for 3 against 5, the result
            // is positive, so 3 goes after 5.
            return compareValues(
                second.entries.iterator().next().value.adIndex,
                first.entries.iterator().next().value.adIndex
            )
        }

    }

    fun isExtraPlace(place: String): Boolean {
        return when (place) {
            "AD_EXTRA","AD_START", "AD_CONNECT" -> true
            "AD_HOME","AD_REPORT" -> false
            else -> false
        }
    }

    //重置每日点击计数，设置导航点击上限并保存广告配置
    suspend fun init(navThreshold:Int,ads:Map<String, AdConfig2>) {

        withContext(Dispatchers.IO) {
            val lastOpenTimeStamp = sp.getLong("AD_LAST_CLICK_TIME", -1L)
            // The stored default of -1 makes the difference positive, so a first run resets the
            // counter. A click made after today's start gives a negative difference and keeps the
            // count.
            if( todayStartMillis - lastOpenTimeStamp >= 0L){
                //上次点击不晚于今天0点，重置点击计数
                navClicks = 0
                navAvailable = true
            }
        }

        withContext(Dispatchers.IO) {
            // A threshold of zero or less disables the limit and leaves the previous navLimit in
            // place.
            if (navThreshold > 0) {
                navLimitEnabled = true
                navLimit = navThreshold
            } else {
                navLimitEnabled = false
            }
        }

        adConfigs = ads
    }

    fun getPool(extra:Boolean): LinkedList<HashMap<String, AdConfig>> {
        return if(extra) extraPool else pool
    }

    /**
     * Reads without the mutex and doesn't remove the ad. It returns null when the ad fails
     * isValid().
     */
    fun checkPlaceHaveAdInPool(place:String): AdConfig? {
        getPool(isExtraPlace(place)).let { allPool ->
            if (allPool.isEmpty()) return null
            allPool.filter {
                it.containsKey(place)
            }.toList().let {
                AppLogger.log("BaseAdManager >>> checkPlaceHaveAdInPool() ---> filter size is ${it.size}")
                if (it.isNotEmpty()) {
                    return it.first()[place]?.let { aConfig ->
                        if (aConfig.isValid()) {
                            aConfig
                        } else null
                    }
                }
            }
        }
        return null
    }

    //记录导航点击，达到上限后标记为不可用
    fun noteNavClick() {
        if (!navLimitEnabled) return
        if (navLimit > 0) {
            // With a limit of 10, the tenth click sets navClicks to 10 and makes navAvailable
            // false; later clicks take the else branch. Each counted click stores its time for
            // init's daily reset.
            if (navClicks < navLimit) {
                navClicks ++
                sp.edit().apply {
                    putLong("AD_LAST_CLICK_TIME",System.currentTimeMillis())
                    apply()
                }
                if (navClicks == navLimit) {
                    navAvailable = false
                }
            } else {
                navAvailable = false
            }
        }
    }

}
