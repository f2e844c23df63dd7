package results

object Wrapper {
    // Turns an error into the failure result that is handed on to a callback.
    fun wrap(error: Throwable): Result<Nothing> = Result.failure(error)
}
