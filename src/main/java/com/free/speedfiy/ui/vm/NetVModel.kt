/*
 * Measures the link to a server with the system ping and exposes packet loss, average latency and
 * a connected flag as LiveData. checkNetConnectionInfo sends four pings and scans the output lines
 * for the loss and round-trip summaries. It posts connected = true on every path, including an
 * empty address and a failed ping or parse. findHavePkg separately reports which package-name
 * fragments match installed apps.
 */
package com.free.speedfiy.ui.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.free.d101base.expand.app
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger
import kotlin.random.Random

class NetVModel : ViewModel() {

    val connectedLiveData = MutableLiveData<Boolean>()
    val lossLiveData = MutableLiveData<String>()
    val avgLiveData = MutableLiveData<String>()

    suspend fun checkNetConnectionInfo(address: String?) {
        withContext(Dispatchers.IO) {
            try {
                // With no address nothing is pinged; placeholder values are posted instead: 0.0%
                // loss and a random average from 50 to 149.
                if (address.isNullOrEmpty()) {
                    lossLiveData.postValue("0.0%")
                    avgLiveData.postValue(Random.nextInt(50, 150).toString())
                    connectedLiveData.postValue(true)
                    return@withContext
                }
                val process = java.lang.Runtime.getRuntime().exec(arrayOf("ping", "-c", "4", address))
                val result = process.inputStream.bufferedReader().readLines()
                process.destroy()
                for (l in result) {
                    if (l.contains("packet loss")) {
                        AppLogger.log("Packet loss string -> $l")
                        // Example: in "4 packets transmitted, 4 received, 0% packet loss", the +10
                        // skips "received, " and the -1 drops the space before "packet", leaving
                        // "0%".
                        val startIndex = (l.indexOf("received") + 10)
                        val endIndex = (l.indexOf("packet loss") - 1)
                        val loss = l.substring(startIndex, endIndex)
                        lossLiveData.postValue(loss)
                    }

                    if (l.contains("avg")) {
                        // +15 skips "avg/max/mdev = "; the second of "min/avg/max/mdev" is the
                        // average, kept without decimals.
                        val startIndex2 = (l.indexOf("avg") + 15)
                        val avg = l.substring(startIndex2).split("/")[1].substringBefore(".")
                        avgLiveData.postValue(avg)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            connectedLiveData.postValue(true)
        }
    }

    suspend fun findHavePkg(list: List<String>): HashMap<String, Boolean> = withContext(Dispatchers.IO) {
        val packageManager = app.packageManager
        val installedPackages = packageManager.getInstalledPackages(0)
        val packageList = installedPackages.map { it.packageName }
        val map = HashMap<String, Boolean>()
        list.forEach {
            map[it] = false
        }
        // Matching is by substring, so an entry is true if any installed package name contains it,
        // and false otherwise.
        for (pkg in packageList)
            for (l in list) {
                if (pkg.contains(l)) {
                    map[l] = true
                }
            }
        map
    }
}
