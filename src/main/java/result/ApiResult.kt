/*
 * Failure extends ApiResult<Nothing>, and the out variance lets it stand for any ApiResult<T>, so
 * one Failure type serves every call.
 */
package result

/**
 * What every server call gives back: Success with the parsed body, or Failure with the HTTP code
 * (-1 when no answer came) and a message.
 */
sealed class ApiResult<out T> {

    data class Success<T>(val data: T) : ApiResult<T>()

    data class Failure(val code: Int, val message: String) : ApiResult<Nothing>()
}
