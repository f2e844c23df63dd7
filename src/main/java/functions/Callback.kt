package functions

// What a caller hands in to receive the one result of a reply.
typealias Callback<T> = (Result<T>) -> Unit
