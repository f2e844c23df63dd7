package messaging

// Receives each reply that comes back on a message channel.
interface MessageHandler {
    fun onMessage(response: Any?)
}
