/*
 * Retrofit service that posts ad values. Through ApiCallAdapterFactory it returns ApiResult
 * instead of throwing.
 */
package api

import com.free.d101net.bean.BaseWrapper
import model.AdValuesResponse
import result.ApiResult
import retrofit2.http.Body
import retrofit2.http.POST

interface AdApi {

    @POST("api/report/ad")
    suspend fun postAdValues(@Body values: AdValuesResponse): ApiResult<BaseWrapper<Any?>>
}
