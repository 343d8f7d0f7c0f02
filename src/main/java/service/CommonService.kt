/*
 * Has no fixed path: @Url gives the address on each call, resolved against the Retrofit base URL,
 * and params is sent as the request body.
 */
package service

import com.google.gson.JsonObject
import result.ApiResult
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface CommonService {

    /**
     * url is the server list's cert_url; the answer is the certificate text as one JSON string.
     */
    @POST
    suspend fun getCert(@Url url: String, @Body params: JsonObject): ApiResult<String>
}
