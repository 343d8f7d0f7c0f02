/*
 * Posts params to api/ip, relative to the Retrofit base URL, and types the reply as a wrapped
 * IpDataBean.
 */
package service

import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.IpDataBean
import com.google.gson.JsonObject
import result.ApiResult
import retrofit2.http.Body
import retrofit2.http.POST

interface IpApiService {

    @POST("api/ip")
    suspend fun getIpInfo(@Body params: JsonObject): ApiResult<BaseWrapper<IpDataBean>>
}
