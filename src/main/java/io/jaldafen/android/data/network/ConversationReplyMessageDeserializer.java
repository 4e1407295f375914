/*
 * Parses a conversation reply through the shared MessageData converter. It then adds the
 * conversation_closed flag and fills in a status on attachments that have none before returning
 * the message.
 */
package io.jaldafen.android.data.network;


import io.jaldafen.android.core.main.CarrotSdkAccess;
import io.jaldafen.android.data.network.wss_responses.ConversationReplyMessage;
import io.jaldafen.android.lib.network.responses.messages.Attachment;
import io.jaldafen.android.lib.network.responses.messages.MessageData;
import io.jaldafen.android.lib.network.responses.utils.ConvertUtilsKt;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

public class ConversationReplyMessageDeserializer implements JsonDeserializer<ConversationReplyMessage> {
	@Override
	public ConversationReplyMessage deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		MessageData messageData = ConvertUtilsKt.convertJsonToMessageData(json);
		final ConversationReplyMessage message = new ConversationReplyMessage(messageData);
		// Set only when the key is present; otherwise the field keeps the value it had after
		// construction.
		if(json.getAsJsonObject().has("conversation_closed")){
			message.conversationClosed = json.getAsJsonObject().get("conversation_closed").getAsBoolean();
		}

		// Attachments without a status are marked as loaded
		if(message.getAttachments() != null && !message.getAttachments().isEmpty()){
			// The list is rebuilt in the original order and keeps every attachment; ones that
			// already carry a status keep it unchanged.
			ArrayList<Attachment> attachmentsWithActualStatus = new ArrayList<>();
			for (Attachment attachment: message.getAttachments()) {
				if (attachment.getStatus() == null) {
					CarrotSdkAccess.getLibComponent().getSdkDataBase().savedFileDao().getByURL(attachment.getUrl());
					attachment.setStatus("loaded");
				}

				// Add attachment to array
				attachmentsWithActualStatus.add(attachment);
			}
			// Because this runs only for a non-empty list, a null or empty attachment list is left
			// as it was.
			message.setAttachments(attachmentsWithActualStatus);
		}

		return message;
	}
}
