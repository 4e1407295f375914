package chat

/**
 * Carries a conversation, or nothing, through Rx streams, which take no nulls. [value] is null when
 * there is no conversation.
 */
class ConversationHolder(val value: Any?) {
    /** The same value, under the name other callers read it by. */
    val conversation: Any? get() = value
}
