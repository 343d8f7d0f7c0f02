/*
 * Fetches the proxy server list, measures each server's latency with a shell ping, and turns the
 * results into grouped free and pro tree nodes that the UI observes through LiveData. requestVps
 * drives the flow. It tries the network first, then a local encrypted cache, then a bundled asset.
 * It passes the data to dealVpsData and saves only network data back to the cache. dealVpsData
 * pings both lists in parallel while checking the certificate version, then rebuilds both node
 * lists, each under its own mutex. loadingState is posted false when a request starts and true
 * after dealVpsData finishes both list jobs.
 */
package com.free.speedfiy.manager

import android.content.Context
import app.tracking.TagExtractor
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.core.ikev2.provide.Ikev2CertHelper
import com.core.openvpn.provide.OpenCertHelper
import com.crypt.D101CryptUtils
import com.free.d101base.expand.app
import com.free.d101base.expand.globalScope
import com.free.d101base.expand.sp
import com.free.d101base.utils.GsonUtils
import com.free.d101base.utils.ProxyCertSet
import com.free.d101net.api.proxyParams
import com.free.d101net.api.requestProxyDataAsync
import com.free.d101net.bean.BaseServer
import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.ProxyDataBean
import com.free.d101net.getRetrofit
import com.free.speedfiy.entity.FirstNode
import com.free.speedfiy.entity.SecondNode
import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.node.BaseNode
import com.free.speedfiy.ui.vm.ProxyVModel
import m3.Credentials
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.AppLogger
import result.ApiResult
import service.CommonService
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.util.Locale
import java.util.regex.Pattern

object D101ProxyManager {

    /**
     * Assigned a fresh list on every free rebuild, so a read before the first rebuild throws
     * UninitializedPropertyAccessException.
     */
    lateinit var freeProxyNodeList: MutableList<BaseNode>

    lateinit var proProxyNodeList: MutableList<BaseNode>

    /**
     * Written with postValue from background coroutines, so observers get values on the main
     * thread, and posts made before dispatch can collapse into the last one.
     */
    val freeNodesLiveData = MutableLiveData<List<BaseNode>>()

    val proNodesLiveData = MutableLiveData<List<BaseNode>>()

    val freeServerLiveData = MutableLiveData<BaseServer>()

    val proServerLiveData = MutableLiveData<BaseServer>()

    private val freeMutex = Mutex()
    private val proMutex = Mutex()

    /**
     * Position, in group insertion order, of the group that holds the selected fastest free
     * server. If no server gets selected, it keeps its old value, and dealVpsData copies it into
     * ProxyVModel.freeIndex.
     */
    var fastFreeIndex = 0

    /**
     * produceProVpsList always resets this to 0.
     */
    var fastProIndex = 0

    var loadingState = MutableLiveData<Boolean>().apply { postValue(false) }

    var ready = true

    /**
     * Whether freeServerLiveData's first value has been seen; ServerUpdateCallback forwards only
     * the later ones.
     */
    @JvmField
    var serverObserved = false

    /**
     * Candidates are servers whose country matches, ignoring case, one of the comma-separated
     * codes in PRIORITY_COUNTRY (default "US"), or every server if none match. Groups, though, are
     * built from every server. An empty input posts nothing and leaves the previous lists in
     * place.
     */
    suspend fun produceFreeVpsList(baseServers: MutableList<BaseServer>) {
        freeMutex.withLock {
            if (baseServers.isNotEmpty()) {
                val currentSortServerList = mutableListOf<BaseServer>()
                // Only the add side effect matters here. Each matching code adds its servers
                // again, so a repeated code duplicates candidates. For example, with "US,GB" and
                // US 80 ms, GB 50 ms, DE 30 ms, the candidates are US and GB, and DE is left out
                // even though it is fastest.
                val currentPriorityCountry = sp.getString("PRIORITY_COUNTRY", "US")!!.split(",").map { code ->
                    baseServers.map { server ->
                        if (server.country.lowercase(Locale.ENGLISH) == code.lowercase(Locale.ENGLISH)) currentSortServerList.add(server)
                    }
                }
                if (currentSortServerList.isEmpty()) {
                    currentSortServerList.addAll(baseServers)
                }
                if (currentSortServerList.size > 1) {
                    currentSortServerList.sortWith(compareBy { it.ping })
                }
                // 刷新后，筛选出几个国家的ping值在最快的20%的国家，取其中ping值最小的一个
                val fastestServerPing = currentSortServerList[0].ping * 1.2
                val presetFastestServerList = mutableListOf<BaseServer>()
                currentSortServerList.map { if (it.ping < fastestServerPing) presetFastestServerList.add(it) }
                if (presetFastestServerList.size > 1) {
                    presetFastestServerList.sortWith(compareBy { it.ping })
                }
                // isSelect is set on the shared BaseServer object, so the grouping loop below and
                // the SecondNode built from it both see it.
                val fastestServer = presetFastestServerList.firstOrNull()?.apply { isSelect = true }
                val currentGroupServerMap = mutableMapOf<String, MutableList<BaseServer>>()
                // mutableMapOf keeps insertion order, so a group's index is the order in which its
                // first server appears. Each group is re-sorted by ping after every add.
                baseServers.map { server ->
                    val groupName = server.group_name
                    if (currentGroupServerMap.containsKey(groupName)) {
                        currentGroupServerMap[groupName]?.add(server)
                        currentGroupServerMap[groupName]?.let { serverList ->
                            if (serverList.size > 1) {
                                serverList.sortWith(compareBy { it.ping })
                            }
                        }
                    } else {
                        currentGroupServerMap[groupName] = mutableListOf(server)
                    }
                    // Groups are only appended and never reordered, so the index found when the
                    // selected server is reached still holds after the loop ends.
                    if (server.isSelect) {
                        currentGroupServerMap.entries.forEachIndexed { index, entry ->
                            if (entry.value.contains(server)) {
                                AppLogger.log("fast server index is $index")
                                fastFreeIndex = index
                            }
                        }
                    }
                }
                freeProxyNodeList = mutableListOf()
                // toList keeps the same insertion order, so these indices line up with
                // fastFreeIndex. Each SecondNode records its group index, and the selected server
                // is also flagged isFast.
                currentGroupServerMap.toList().forEachIndexed { index, pair ->
                    val formatServerList = pair.second.mapTo(mutableListOf<BaseNode>()) { bean ->
                        SecondNode(bean.isSelect, bean, index).apply { if (bean.isSelect) this.isFast = true }
                    }
                    val nodeEntity = if (index == fastFreeIndex) {
                        // Each group was created with one server, so [0] exists. After the
                        // per-group sorting, it is the group's lowest-ping server.
                        FirstNode(true, formatServerList, pair.second[0].country)
                    } else {
                        FirstNode(false, formatServerList, pair.second[0].country)
                    }
                    // Every group starts collapsed, whatever its first constructor argument is.
                    nodeEntity.isExpanded = false
                    freeProxyNodeList.add(nodeEntity)
                }
                freeNodesLiveData.postValue(freeProxyNodeList)
                // Posted only when a fastest server was found, so the zero-ping case leaves the
                // previous selection in place.
                fastestServer?.let { freeServerLiveData.postValue(it) }
                AppLogger.log("finally free node list：$freeProxyNodeList")
            }
        }
    }

    /**
     * Sorts the caller's list in place by ping and takes its head as the fastest server. Servers
     * are added to groups in that sorted order, so each group is already ping-ordered without a
     * per-group sort.
     */
    suspend fun produceProVpsList(baseServers: MutableList<BaseServer>) {
        proMutex.withLock {
            if (baseServers.isNotEmpty()) {
                if (baseServers.size > 1) {
                    baseServers.sortWith(compareBy { it.ping })
                }
                val fastestServer = baseServers[0]
                // Kept at 0 here, while dealVpsData always sets ProxyVModel.proIndex to -1.
                fastProIndex = 0
                val currentGroupServerMap = mutableMapOf<String, MutableList<BaseServer>>()
                baseServers.map { server ->
                    val groupName = server.group_name
                    if (currentGroupServerMap.containsKey(groupName)) {
                        currentGroupServerMap[groupName]?.add(server)
                    } else {
                        val groupServerList = mutableListOf(server)
                        currentGroupServerMap[groupName] = groupServerList
                    }
                }
                proProxyNodeList = mutableListOf()
                currentGroupServerMap.toList().forEachIndexed { index, pair ->
                    val formatServerList = pair.second.mapTo(mutableListOf<BaseNode>()) { bean ->
                        SecondNode(
                            bean.isSelect,
                            bean,
                            index
                        ).apply { if (fastestServer == bean) this.isFast = true }
                    }
                    // Every pro group gets false for its first argument, unlike the free groups.
                    val nodeEntity = FirstNode(false, formatServerList, pair.second[0].country)
                    nodeEntity.isExpanded = false
                    proProxyNodeList.add(nodeEntity)
                }
                proNodesLiveData.postValue(proProxyNodeList)
                // 选取更快的Pro服务器ping值
                proServerLiveData.postValue(fastestServer)
                AppLogger.log("finally pro node list：$proProxyNodeList")
            }
        }
    }

    /**
     * Runs the request on globalScope, so it outlives any screen. The returned Job lets callers
     * join or cancel it.
     */
    fun refreshServer(): Job =
        globalScope.launch(Dispatchers.IO) {
            requestVps()
        }

    suspend fun requestVps() {
        withContext(Dispatchers.IO) {
            loadingState.postValue(false)
            // A preference flag limits this event to one send per preference store. The event
            // below is sent on every request.
            if (!sp.getBoolean("adhc0l", false)) {
                sp.edit().putBoolean("adhc0l", true).apply()
                Adjust.trackEvent(AdjustEvent("adhc0l"))
            }
            Adjust.trackEvent(AdjustEvent("x029f1"))
            var isBack = false
            var result: ApiResult<BaseWrapper<ProxyDataBean>> = requestProxyDataAsync(this).await()
            if (result is ApiResult.Failure) {
                Adjust.trackEvent(AdjustEvent("m8gffx"))
                isBack = true
                // isBack marks data from the cache or the asset. That skips the success event and
                // the cache write, so fallback data is never written back over the cache.
                result = async { parseLocalVpsDataAsync() }.await()
            }
            if (result is ApiResult.Success) {
                if (!isBack) {
                    Adjust.trackEvent(AdjustEvent("z47fzh"))
                }
                val wrapper = result.data
                AppLogger.log("vps data: $wrapper")
                val vpsData = wrapper.data
                withContext(Dispatchers.IO) {
                    dealVpsData(vpsData)
                }
                // Only network data reaches the cache, after dealVpsData has finished with it.
                if (!isBack) withContext(Dispatchers.IO) {
                    saveDataToLocal(vpsData)
                }
            }
        }
    }

    /**
     * Downloads only when the stored CERT_VER is below the server's version. A Failure leaves the
     * version unchanged, so the next request tries again.
     */
    private suspend fun checkCert(certUrl: String, certVer: Int) {
        if (sp.getInt("CERT_VER", 0) < certVer) {
            val result = getRetrofit()
                .create(CommonService::class.java)
                .getCert(certUrl, proxyParams.value)
            when (result) {
                is ApiResult.Success -> {
                    setupOpenVpn(result.data)
                    setupIkev2(result.data)
                    // The version is recorded only after both setup calls return. It is saved
                    // before the file write, so a failed write does not cause a download again.
                    sp.edit().putInt("CERT_VER", certVer).apply()
                    var localFile: FileOutputStream? = null
                    try {
                        // If the file can't be opened, localFile stays null and the write is
                        // skipped, but the certificate is already configured.
                        localFile = app.openFileOutput("Local_Cert_File", Context.MODE_PRIVATE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    localFile?.use { output ->
                        val encryptData = D101CryptUtils.encryptData(
                            result.data.toByteArray(),
                        )
                        output.write(encryptData)
                        output.flush()
                    }
                }

                is ApiResult.Failure -> {
                }
            }
        }
    }

    private suspend fun setupOpenVpn(response: String) {
        // Turns each backslash-backslash-n into a newline and each backslash-backslash-slash into
        // a slash, so the tagged blocks contain real line breaks before extraction.
        val bean = response.replace("\\\\n", "\n").replace("\\\\/", "/")
        val certSet = ProxyCertSet()
        val openVpnCert = certSet.openProxy
        openVpnCert.ca = TagExtractor.extractTaggedText("ca", bean)
        openVpnCert.cert = TagExtractor.extractTaggedText("cert", bean)
        openVpnCert.key = TagExtractor.extractTaggedText("key", bean)
        openVpnCert.staticKey = TagExtractor.extractTaggedText("static_key", bean)
        // Builds an inline client config: fixed directives, then the ca, cert and key blocks,
        // key-direction 1, and the static key inside a tls-auth block.
        val openVpnConfig = openVpnCert.run {
            StringBuilder()
                .append(
                    """client

connect-retry 1
connect-retry-max 1
resolv-retry 60

dev tun
nobind
persist-tun
remote-cert-tls server
auth SHA256
cipher AES-128-CBC
tls-client
tls-version-min 1.2
tls-cipher TLS-DHE-RSA-WITH-AES-128-GCM-SHA256
setenv opt block-outside-dns
verb 4
"""
                )
                .append("<ca>\n").append(ca).append("\n</ca>").append("\n")
                .append("<cert>\n").append(cert).append("\n</cert>").append("\n")
                .append("<key>\n").append(key).append("\n</key>").append("\n")
                .append("key-direction 1\n")
                .append("<tls-auth>").append("\n#\n# 2048 bit OpenVPN static key\n#\n")
                .append(staticKey).append("\n").append("</tls-auth>\n")
                .toString()
        }
        OpenCertHelper.setupCert(openVpnConfig)
    }

    private suspend fun setupIkev2(source: String) {
        val bean = source.replace("\\\\n", "\n").replace("\\\\/", "/")
        val certSet = ProxyCertSet()
        val ikev2Cert = certSet.ikev2
        ikev2Cert.serverCert = TagExtractor.extractTaggedText("ikev_key", bean)
        ikev2Cert.remoteId = TagExtractor.extractTaggedText("remote_id", bean)
        ikev2Cert.username = TagExtractor.extractTaggedText("username", bean)
        ikev2Cert.password = TagExtractor.extractTaggedText("password", bean)
        // The shared Credentials object receives the same values, so anything reading Credentials
        // sees this latest certificate.
        Credentials.username = ikev2Cert.username
        Credentials.password = ikev2Cert.password
        Credentials.remoteId = ikev2Cert.remoteId
        val serverCert = ikev2Cert.serverCert
        Ikev2CertHelper.setupCert(serverCert)
    }

    private suspend fun dealVpsData(proxyData: ProxyDataBean?) {
        // Null data returns before loadingState is raised, so it stays false.
        if (proxyData == null) return
        coroutineScope {
            val freeServerListDeferred = async {
                executePing(proxyData.servers)
            }
            val proServerListDeferred = async {
                executePing(proxyData.pro_servers)
            }
            // The certificate check runs alongside the pings and is never awaited here.
            // coroutineScope still waits for it before returning, and an exception from it cancels
            // the sibling jobs.
            val deferredCerts = async(Dispatchers.IO) {
                checkCert(proxyData.cert_url, proxyData.cert_ver)
            }.apply { start() }
            // Both ping passes must finish before either node list is built.
            val freeServers = freeServerListDeferred.await()
            val proServers = proServerListDeferred.await()
            // The free and pro builds run concurrently. Their separate mutexes only serialize
            // repeated builds of the same kind.
            val freeVpsList = async { freeVpsListJob(freeServers) }
            val proVpsList = async { proVpsListJob(proServers) }
            freeVpsList.join()
            proVpsList.join()
            // join returns once each job has finished. Then the loading flag is raised and the
            // view-model indices are set: free from fastFreeIndex, pro to -1.
            if (freeVpsList.isCompleted && proVpsList.isCompleted) {
                loadingState.postValue(true)
                ProxyVModel.freeIndex = fastFreeIndex
                ProxyVModel.proIndex = -1
            }
        }
    }

    /**
     * A null list, meaning the field was absent, skips the rebuild and keeps the previous free
     * nodes.
     */
    private suspend fun freeVpsListJob(freeServers: MutableList<BaseServer>?) {
        freeServers?.let {
            produceFreeVpsList(it)
        }
    }

    private suspend fun proVpsListJob(proServers: MutableList<BaseServer>?) {
        proServers?.let {
            produceProVpsList(it)
        }
    }

    /**
     * Starts one ping per server on IO and awaits them in input order, so the output order matches
     * the input. The elements are the same server objects with ping set. Null input gives null.
     */
    private suspend fun executePing(servers: List<BaseServer>?) = withContext(Dispatchers.IO) {
        servers?.map { deferredServer ->
            async { pingServer(deferredServer) }
        }?.map {
            it.await()
        }?.toMutableList()
    }

    private fun pingServer(server: BaseServer): BaseServer {
        val ip = server.host
        // 1000 is the ping value used whenever no time can be read.
        var result = 1000.0F
        // The host goes into a shell command line, so only plain host characters are accepted
        if (!ip.matches(Regex("[A-Za-z0-9.:\\-]+"))) {
            server.ping = result
            return server
        }
        // Sends three echo requests 0.2 s apart, waiting at most 1 s per reply. LD_LIBRARY_PATH is
        // set for the ping binary's library lookup.
        val targetCommand =
            "LD_LIBRARY_PATH=/vendor/lib*:/system/lib* ping -c 3 -i 0.2 -W 1 $ip"
        var isSucceed = -1
        var process: Process? = null
        var reply: String? = null
        var error: String? = null
        try {
            process = Runtime.getRuntime().exec("sh")
            DataOutputStream(process.outputStream).use { dos ->
                val commands = arrayOf(targetCommand)
                for (tmpCmd in commands) {
                    dos.write(tmpCmd.toByteArray())
                    dos.writeBytes("\n")
                    dos.flush()
                }
                // exit with no argument returns the last command's status, so waitFor reports
                // ping's own exit code.
                dos.writeBytes("exit\n")
                dos.flush()
                isSucceed = process.waitFor()
            }
            reply = BufferedReader(InputStreamReader(process.inputStream)).use {
                // Lines are joined with no separator. The pattern below still finds the summary
                // inside one line.
                it.readLines().joinToString("")
            }
            error = BufferedReader(InputStreamReader(process.errorStream)).use {
                it.readLines().joinToString("")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            process?.destroy()
        }

        // Exit code 0 selects stdout. Anything else, including an exception that left isSucceed at
        // -1, selects stderr.
        val msg = if (isSucceed == 0) reply else error
        if (msg.isNullOrEmpty()) {
            result = 1000.0F
        } else {
            // Matches the "= min/avg/max/... ms" summary, and group 1 is the minimum. For example,
            // "= 12.3/15.0/18.1/2.4 ms" gives 12.3.
            val pattern = "=\\s*([\\d\\.]+)/([\\d\\.]+)/([\\d\\.]+)/.*\\s*ms"
            val r = Pattern.compile(pattern)
            val m = r.matcher(msg)
            if (m.find()) {
                val delay = m.group(1)
                result = delay!!.toFloat()
            } else {
                result = 1000.0F
            }
        }
        server.ping = result
        return server
    }

    /**
     * Tries the encrypted cache, then the encrypted bundled asset. Each is decrypted and parsed as
     * a bare ProxyDataBean and wrapped with code 200 and an empty message. Any exception is
     * swallowed and the next source is tried.
     */
    private fun parseLocalVpsDataAsync(): ApiResult<BaseWrapper<ProxyDataBean>> {
        var localFile: FileInputStream? = null
        val internalFileName = "LOCAL_PROXY_FILE_NAME"
        try {
            // A missing cache throws here, leaving localFile null, so the cache block is skipped.
            localFile = app.openFileInput(internalFileName)
        } catch (e: Exception) {
        }

        // 尝试读取内部存储数据
        try {
            localFile?.use { input ->
                input.readBytes().let { bytes ->
                    val wrapper = D101CryptUtils.decryptData(bytes)
                    val json = String(wrapper)
                    // The cache holds the bare ProxyDataBean that saveDataToLocal wrote, so it is
                    // wrapped like the asset below.
                    val localBean = GsonUtils.gson.fromJson<ProxyDataBean>(
                        json,
                        GsonUtils.newParameterizedType(ProxyDataBean::class.java)
                    )
                    return ApiResult.Success(BaseWrapper(200, "", localBean))
                }
            }
        } catch (e: Exception) {
        }

        // 尝试读取assets文件夹中的本地数据
        try {
            app.assets.open("ServerData")
                .use { input ->
                    input.readBytes().let { bytes ->
                        val wrapper = D101CryptUtils.decryptData(bytes)
                        val json = String(wrapper)
                        val localBean = GsonUtils.gson.fromJson<ProxyDataBean>(
                            json,
                            GsonUtils.newParameterizedType(ProxyDataBean::class.java)
                        )
                        val baseWrapper = BaseWrapper(
                            200,
                            "",
                            localBean
                        )
                        return ApiResult.Success(baseWrapper)
                    }
                }
        } catch (e: Exception) {
        }

        // Reached only when neither source could be read, decrypted and parsed.
        return ApiResult.Failure(0, "open Asset proxy file fail!")
    }

    /**
     * Serializes the bare bean, not the wrapper, encrypts it and overwrites the cache file, since
     * MODE_PRIVATE truncates. parseLocalVpsDataAsync expects exactly this format.
     */
    private fun saveDataToLocal(data: ProxyDataBean?) {
        val fileName = "LOCAL_PROXY_FILE_NAME"
        var localFile: FileOutputStream? = null
        try {
            localFile = app.openFileOutput(fileName, Context.MODE_PRIVATE)
        } catch (e: Exception) {
            // An open failure is only logged, and the write below is skipped.
            e.printStackTrace()
        }
        localFile?.use { output ->
            val json = GsonUtils.gson.toJson(data)
            val encryptData = D101CryptUtils.encryptData(
                json.toByteArray(),
            )
            output.write(encryptData)
            output.flush()
        }
    }
}
