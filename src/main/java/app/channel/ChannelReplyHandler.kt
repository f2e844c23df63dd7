/*
 * Routes a reply arriving on a named channel to a Unit callback, deciding the outcome from the
 * shape of the raw response object. onMessage picks a branch by the integer variant fixed at
 * construction. Branch 0 delegates to handleReply, and every other branch, including the fallback
 * for unlisted variants, repeats the same logic inline. A non-list response becomes a
 * "channel-error" PlatformError naming the channel, a list with more than one entry becomes a
 * PlatformError built from its first three entries, and any other list completes the callback with
 * Unit. Each path ends in one ReplySender call with the constructor's callback, and no state
 * changes between messages.
 */
package app.channel

import messaging.MessageHandler
import reply.ReplySender
import results.Wrapper
import functions.Callback

// Every variant handles a reply the same way; a list longer than one element is an error reply.
class ChannelReplyHandler(@JvmField val channelName: String, @JvmField val variant: Int, @JvmField val callback: Callback<Unit>): MessageHandler {
    /**
     * Decides the outcome for one response when variant is 0, which is its only caller in this
     * class. Because the numbered branches in onMessage inline copies of this body rather than
     * calling it, a change to the reply layout made only here would leave every other variant
     * answering differently.
     */
    private fun handleReply(response: Any?) = when (response) {
            is List<*> -> {
                // Only the element count decides between success and error here; the entries are
                // not inspected at all on the success path.
                val listSize = response.size
                // The comparison is strict, so a size of 2 is the smallest list treated as an
                // error and a size of 1 the largest treated as success. For example,
                // listOf("bad-arg", "Value missing", null) has size 3 and takes this branch.
                if(listSize > 1)  {
                    // Fields are taken by position: index 0 is the error code, index 1 the message
                    // and index 2 the details. The first two must be Strings and the third a
                    // String or null, because the `as` casts throw ClassCastException otherwise.
                    // The exception then leaves onMessage before ReplySender is called, so the
                    // callback is not invoked for that reply.
                    ReplySender.send(Wrapper.wrap(PlatformError(
                        response[0] as String,
                        response[1] as String,
                        response[2] as String?
                    )
                    ), callback)
                } else {
                    // Success forwards nothing from the list: a reply such as listOf("ignored")
                    // has size 1, so its single entry is discarded and the callback receives Unit.
                    ReplySender.sendUnit(Unit, callback)
                }
            }
            else -> {
                // Reached for null as well as any non-list value, since `null is List<*>` is false
                // in Kotlin. A missing reply is therefore reported as a failure to reach the
                // channel, not as a success.
                ReplySender.send(
                    Wrapper.wrap(
                        PlatformError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    ),
                    callback
                )

            }
        }

    /**
     * The when is the whole function body, so the value of the chosen branch is what onMessage
     * returns. Because variant is a val, one instance always takes the same branch. Values 0 to 26
     * are listed explicitly; a negative number or anything from 27 upward falls through to the
     * final else branch.
     */
    override fun onMessage(response: Any?) = when (variant) {
            // Only this branch reuses handleReply; every later branch carries its own inline copy
            // of the same decision tree.
            0 -> handleReply(response)
            // Variant 1 reads only response, channelName and callback, never variant itself, so
            // its outcome for a given response matches branch 0's.
            1 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    // Example for this branch: listOf("only") has size 1, fails the check and
                    // completes the callback with Unit without reading the string.
                    if(listSize > 1)  {
                        // The PlatformError is passed through Wrapper.wrap before it reaches
                        // ReplySender.send, whereas the success path hands Unit straight to
                        // sendUnit without wrapping.
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    // A Map, a String or an array reply is not a List, so any of them produces the
                    // channel-error result here whatever it contains.
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            // Variant 2 has no behaviour of its own; the integer only selects which copy of the
            // shared logic runs.
            2 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    // The same strict threshold applies: size 2 or more is an error and sizes 0
                    // and 1 are successes.
                    if(listSize > 1)  {
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        // For an empty list, listOf(), the size is 0, so this Unit reply is sent
                        // and an empty reply counts as success.
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            // Variant 3 follows the same three outcomes: error from list, success from short list,
            // channel-error from anything else.
            3 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    if(listSize > 1)  {
                        // Example: listOf("E1", "Bad input", null) yields PlatformError("E1", "Bad
                        // input", null), since the positions map one to one onto the constructor
                        // arguments.
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    // The channel name is read when the reply arrives, and it is the only value
                    // from the handler that shapes this message.
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            // Variant 4 is another verbatim copy; editing it alone would make instances built with
            // 4 disagree with the rest.
            4 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    // Entries after index 2 are never read, so listOf("c", "m", "d", "extra")
                    // produces the same error as its first three entries alone.
                    if(listSize > 1)  {
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        // Success carries no payload: Unit goes through sendUnit together with the
                        // callback.
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    // With channelName "demo.ping" the message reads "Unable to establish
                    // connection on channel: 'demo.ping'." and the code is the fixed string
                    // "channel-error".
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            // Variant 5 reproduces the branch 0 logic unchanged.
            5 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    if(listSize > 1)  {
                        // A non-String code, as in listOf(404, "x", null), fails the first cast
                        // with ClassCastException, and no error or success reply is sent for it.
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        // A list holding a single null, listOf(null), also has size 1 and so
                        // completes the callback with Unit.
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    // Unlike an error built from a list, whose third field may be null, this error
                    // always passes an empty string as its third argument.
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            // Variant 6 shares the same layout rules: a positional code, message and details.
            6 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    if(listSize > 1)  {
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            7 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    // For variant 7 the decision is again made on size alone, before any element
                    // is cast.
                    if(listSize > 1)  {
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    // Because null and non-list values share this branch, the callback cannot tell
                    // a null reply from one of an unexpected type.
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            8 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    if(listSize > 1)  {
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            // Variants 8 through 26 repeat the same body, so the per-variant comments above apply
            // to each of them unchanged.
            9 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    if(listSize > 1)  {
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            10 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    if(listSize > 1)  {
                        // The details entry may be null here, and that null reaches the
                        // PlatformError as is; only the channel-error path substitutes an empty
                        // string.
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            11 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    if(listSize > 1)  {
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            12 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    if(listSize > 1)  {
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        // Example for variant 12: listOf(true) has size 1 and completes with Unit;
                        // the boolean is neither checked nor forwarded.
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            13 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    if(listSize > 1)  {
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            14 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    if(listSize > 1)  {
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            15 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    if(listSize > 1)  {
                        // Example for variant 15: listOf("timeout", "No answer", "after retry")
                        // becomes PlatformError("timeout", "No answer", "after retry").
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            16 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    if(listSize > 1)  {
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            17 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    if(listSize > 1)  {
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            18 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    if(listSize > 1)  {
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    // Whichever branch runs, the callback given to the constructor is the only
                    // receiver of the result; the handler keeps no other reference to it.
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            19 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    if(listSize > 1)  {
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            20 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    if(listSize > 1)  {
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            21 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    if(listSize > 1)  {
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            22 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    // Example for variant 22: listOf("x", "y", null, 1) has size 4, passes the
                    // strict check and yields PlatformError("x", "y", null), ignoring the trailing
                    // 1.
                    if(listSize > 1)  {
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            23 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    if(listSize > 1)  {
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            24 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    if(listSize > 1)  {
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    // For variant 24 the fallback error text is built fresh on each non-list
                    // reply, using the current channelName field.
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            25 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    if(listSize > 1)  {
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            26 -> when (response) {
                is List<*> -> {
                    val listSize = response.size
                    if(listSize > 1)  {
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
            else -> when (response) {
                is List<*> -> {
                    // Fallback for any variant not listed above, such as -1 or 27. It reuses the
                    // same size check, so these instances answer replies exactly like variant 0.
                    val listSize = response.size
                    if(listSize > 1)  {
                        // Error entries here are read by the same positions, code at 0, message at
                        // 1 and details at 2, as in every numbered branch.
                        ReplySender.send(Wrapper.wrap(PlatformError(
                            response[0] as String,
                            response[1] as String,
                            response[2] as String?
                        )
                        ), callback)
                    } else {
                        // An empty or single-element list completes the callback with Unit, also
                        // for unlisted variants.
                        ReplySender.sendUnit(Unit, callback)
                    }
                }
                else -> {
                    // A null or non-list reply for an unlisted variant still names the channel in
                    // the error message, so the failure can be traced to channelName.
                    ReplySender.send(
                        Wrapper.wrap(
                            PlatformError(
                                "channel-error",
                                "Unable to establish connection on channel: '$channelName'.",
                                ""
                            )
                        ),
                        callback
                    )

                }
            }
        }
}
