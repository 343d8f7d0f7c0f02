/*
 * Posts params to api/config, relative to the Retrofit base URL, and types the reply as a wrapped
 * ConfigBean.
 */
package service

import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.ConfigBean
import com.google.gson.JsonObject
import result.ApiResult
import retrofit2.http.Body
import retrofit2.http.POST

interface ConfigApiService {

    @POST("api/config")
    suspend fun getConfig(@Body params: JsonObject): ApiResult<BaseWrapper<ConfigBean>>
}
