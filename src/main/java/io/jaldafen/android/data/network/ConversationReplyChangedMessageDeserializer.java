/*
 * Turns a reply-changed event's JSON into MessageData with the shared converter and wraps it in a
 * ConversationReplyChangedMessage, adding no fields of its own.
 */
package io.jaldafen.android.data.network;

import io.jaldafen.android.data.network.wss_responses.ConversationReplyChangedMessage;
import io.jaldafen.android.lib.network.responses.messages.MessageData;
import io.jaldafen.android.lib.network.responses.utils.ConvertUtilsKt;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

public class ConversationReplyChangedMessageDeserializer implements JsonDeserializer<ConversationReplyChangedMessage> {
	@Override
	public ConversationReplyChangedMessage deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		// All field mapping, including how missing keys are handled, happens inside
		// convertJsonToMessageData.
		MessageData messageData = ConvertUtilsKt.convertJsonToMessageData(json);
		return new ConversationReplyChangedMessage(messageData);
	}
}
