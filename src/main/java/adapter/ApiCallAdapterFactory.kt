/*
 * Plugs into Retrofit as a call adapter factory. get picks out service methods whose result is
 * ApiResult<T>, and ApiResultCallAdapter has Retrofit parse the body as T and wraps each raw call
 * in ApiResultCall. That wrapper turns every outcome of enqueue or execute into a successful
 * Response holding an ApiResult, so the awaiting coroutine gets a value instead of an exception.
 */
package adapter

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okio.Timeout
import result.ApiResult
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Lets a service declare `suspend fun x(...): ApiResult<T>`: the call never throws, an HTTP error
 * or a missing body gives Failure(code, message) and a network error Failure(-1, message).
 */
class ApiCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // A suspend function reaches here as Call<ApiResult<T>>.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        // For Call<ApiResult<User>> this yields ApiResult<User>. Any other wrapped type, or an
        // ApiResult without type arguments, returns null so Retrofit asks the next factory.
        val resultType = getParameterUpperBound(0, returnType)
        if (getRawType(resultType) != ApiResult::class.java || resultType !is ParameterizedType) return null
        // The body type handed on (User in that example) is what Retrofit's converter will parse.
        return ApiResultCallAdapter<Any>(getParameterUpperBound(0, resultType))
    }

    private class ApiResultCallAdapter<T : Any>(private val bodyType: Type) : CallAdapter<T, Call<ApiResult<T>>> {

        override fun responseType(): Type = bodyType

        override fun adapt(call: Call<T>): Call<ApiResult<T>> = ApiResultCall(call)
    }

    private class ApiResultCall<T : Any>(private val delegate: Call<T>) : Call<ApiResult<T>> {

        override fun enqueue(callback: Callback<ApiResult<T>>) {
            delegate.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    // Wrapping in Response.success makes Retrofit's suspend support return the
                    // body, here the ApiResult, instead of raising an HttpException for an error
                    // status.
                    callback.onResponse(this@ApiResultCall, Response.success(toResult(response)))
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    callback.onResponse(this@ApiResultCall, Response.success(ApiResult.Failure(-1, t.message ?: t.toString())))
                }
            })
        }

        override fun execute(): Response<ApiResult<T>> = try {
            Response.success(toResult(delegate.execute()))
        } catch (e: Exception) {
            Response.success(ApiResult.Failure(-1, e.message ?: e.toString()))
        }

        private fun toResult(response: Response<T>): ApiResult<T> {
            val body = response.body()
            return if (response.isSuccessful && body != null) {
                ApiResult.Success(body)
            } else {
                // A 404 with the message "Not Found" gives Failure(404, "Not Found"). A 204 whose
                // message is empty gives Failure(204, "empty body").
                ApiResult.Failure(response.code(), response.message().ifEmpty { "empty body" })
            }
        }

        /**
         * A clone wraps a clone of the delegate, so a retried call keeps the ApiResult mapping.
         */
        override fun clone(): Call<ApiResult<T>> = ApiResultCall(delegate.clone())

        override fun isExecuted(): Boolean = delegate.isExecuted

        override fun cancel() = delegate.cancel()

        override fun isCanceled(): Boolean = delegate.isCanceled

        override fun request(): Request = delegate.request()

        override fun timeout(): Timeout = delegate.timeout()
    }
}
