package reply

import functions.Callback

object ReplySender {
    // Hands result to callback.
    fun <T> send(result: Result<T>, callback: Callback<T>) {
        callback(result)
    }

    // Hands callback a success carrying value.
    fun sendUnit(value: Unit, callback: Callback<Unit>) {
        callback(Result.success(value))
    }
}
