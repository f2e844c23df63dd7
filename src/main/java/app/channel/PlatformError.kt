package app.channel

// The error that a failed reply carries: code, message and details as the other side sent them.
class PlatformError(val code: String, override val message: String, val details: String?) : Throwable(message)
