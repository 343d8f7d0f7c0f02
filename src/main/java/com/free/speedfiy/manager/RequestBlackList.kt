/*
 * Builds the package set stored under KEY_BLACK_APP_LIST in the proxy filter preferences, on the
 * IO dispatcher. The set comes from the bundled BlackData asset, which is decrypted with
 * D101CryptUtils and parsed as JSON. When the IS_BLOCK_SELF flag is set,
 * BlockSelfConfig.selfPackages is added.
 */
package com.free.speedfiy.manager

import android.content.Context
import com.core.uniteproxy.UniteProxyManager
import com.crypt.D101CryptUtils
import com.free.d101base.expand.sp
import com.free.d101base.utils.GsonUtils
import com.free.d101net.bean.BlackFilterBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shared.BlockSelfConfig

object D101FilterManager {

    suspend fun requestBlackList(context: Context) {
        withContext(Dispatchers.IO) {
            try {
                context.assets.open("BlackData").use { inputStream ->
                    val bytes = D101CryptUtils.decryptData(inputStream.readBytes())
                    val jsonStr = bytes.decodeToString()
                    val filterBean: BlackFilterBean = GsonUtils.json2Bean(
                        jsonStr,
                        GsonUtils.newParameterizedType(BlackFilterBean::class.java)
                    )
                    // A null pkg list gives an empty set, which is still written and replaces any
                    // earlier list; toHashSet also drops duplicates.
                    val resultSet: MutableSet<String> = filterBean.pkg?.toHashSet() ?: HashSet()
                    if (sp.getBoolean("IS_BLOCK_SELF", false)) {
                        resultSet.addAll(BlockSelfConfig.selfPackages)
                    }
                    UniteProxyManager.filterHelper.getPreferences(context).edit().putStringSet(
                        "KEY_BLACK_APP_LIST",
                        resultSet
                    ).apply()
                }
            } catch (e: Exception) {
                // Any read, decrypt or parse failure leaves the stored list unchanged.
                e.printStackTrace()
            }
        }
    }
}
