/*
 * Retrofit declaration that posts a ConnectInfoRequest as the body to api/report/connect; the
 * reply's payload is typed Any?, so none of its fields are typed for callers.
 */
package h5

import com.free.d101net.bean.BaseWrapper
import result.ApiResult
import retrofit2.http.Body
import retrofit2.http.POST
import v9.ConnectInfoRequest

interface ConnectInfoApi {

    @POST("api/report/connect")
    suspend fun reportConnectInfo(@Body request: ConnectInfoRequest): ApiResult<BaseWrapper<Any?>>
}
