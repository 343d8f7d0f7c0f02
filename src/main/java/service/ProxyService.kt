/*
 * Posts params to api/servers, relative to the Retrofit base URL, and types the reply as a wrapped
 * ProxyDataBean.
 */
package service

import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.ProxyDataBean
import com.google.gson.JsonObject
import result.ApiResult
import retrofit2.http.Body
import retrofit2.http.POST

interface ProxyService {

    @POST("api/servers")
    suspend fun requestProxyData(@Body params: JsonObject): ApiResult<BaseWrapper<ProxyDataBean>>
}
