/*
 * Tests ChannelReplyHandler by handing it replies and checking what its callback receives. A
 * one-element or empty list gives success. A three-element list becomes a PlatformError carrying
 * code, message and details. Anything that is not a list gives a channel-error naming the channel.
 * The variant number leaves the outcome unchanged.
 */
package app.channel

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class ChannelReplyHandlerTest {
    // Hands one reply to a new handler and returns every result its callback received.
    private fun reply(response: Any?, variant: Int = 0): List<Result<Unit>> {
        val results = mutableListOf<Result<Unit>>()
        ChannelReplyHandler("sync", variant) { results.add(it) }.onMessage(response)
        return results
    }

    /**
     * Fails unless exactly one result arrived, then unpacks its PlatformError into a triple so one
     * assertEquals compares all three fields.
     */
    private fun errorOf(results: List<Result<Unit>>): Triple<String, String, String?> {
        assertEquals(1, results.size)
        val error = results[0].exceptionOrNull() as PlatformError
        return Triple(error.code, error.message, error.details)
    }

    @Test
    fun shortListIsSuccess() {
        assertEquals(listOf(Result.success(Unit)), reply(listOf(42)))
    }

    @Test
    fun longListIsPlatformError() {
        assertEquals(Triple("E1", "bad input", null), errorOf(reply(listOf("E1", "bad input", null))))
    }

    @Test
    fun nonListIsChannelError() {
        val channelError = Triple("channel-error", "Unable to establish connection on channel: 'sync'.", "")
        assertEquals(channelError, errorOf(reply(null)))
    }

    @Test
    fun everyVariantAnswersTheSame() {
        val channelError = Triple("channel-error", "Unable to establish connection on channel: 'sync'.", "")
        // Sends each of the three reply kinds for every variant from -1 to 27.
        for (variant in -1..27) {
            assertEquals(listOf(Result.success(Unit)), reply(emptyList<Any>(), variant), "variant $variant")
            assertEquals(Triple("E2", "no", "why"), errorOf(reply(listOf("E2", "no", "why"), variant)), "variant $variant")
            assertEquals(channelError, errorOf(reply("text", variant)), "variant $variant")
        }
    }

    @Test
    fun nonStringCodeThrowsBeforeCallback() {
        val results = mutableListOf<Result<Unit>>()
        assertFailsWith<ClassCastException> {
            ChannelReplyHandler("sync", 0) { results.add(it) }.onMessage(listOf(1, "bad input", null))
        }
        // The callback never ran, so the cast failure escapes onMessage rather than becoming a
        // failure result.
        assertTrue(results.isEmpty())
    }
}
