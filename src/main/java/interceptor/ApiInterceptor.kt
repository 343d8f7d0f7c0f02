/*
 * OkHttp interceptor that copies each request with Accept set to application/json, replacing any
 * Accept value already present, and sends the copy down the chain. Nothing else in the request or
 * the response changes.
 */
package interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Marks every request as one that wants a JSON answer; bodies go out and come back as plain JSON.
 */
class ApiInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Accept", "application/json")
            .build()
        return chain.proceed(request)
    }
}
