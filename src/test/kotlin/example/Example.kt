package example

import app.channel.ChannelReplyHandler
import app.channel.PlatformError

// A caller's part: one handler for the "sync" channel, handed one reply of each kind.
fun main() {
    val handler = ChannelReplyHandler("sync", 0) { result ->
        result.onSuccess { println("success: $it") }
        result.onFailure {
            val error = it as PlatformError
            println("failure: code=${error.code} message=${error.message} details=${error.details}")
        }
    }
    handler.onMessage(listOf(42))
    handler.onMessage(listOf("E1", "bad input", "field 'name' is empty"))
    handler.onMessage(null)
}
