package io.jaldafen.android.data.network;

import io.jaldafen.android.data.network.wss_responses.ConversationReplyChangedMessage;
import io.jaldafen.android.lib.network.responses.messages.MessageData;
import io.jaldafen.android.lib.network.responses.utils.ConvertUtilsKt;

import java.lang.reflect.Type;

import mk.zzr;
import mk.zzs;
import mk.zzt;
import mk.zzx;

/**
 * All parsing goes through the shared message-data converter. This class only wraps the result.
 */
public class ConversationReplyChangedMessageDeserializer implements zzs<ConversationReplyChangedMessage> {
	@Override
	public ConversationReplyChangedMessage deserialize(zzt json, Type type, zzr context) throws zzx {
		MessageData messageData = ConvertUtilsKt.convertJsonToMessageData(json);
		return new ConversationReplyChangedMessage(messageData);
	}
}
