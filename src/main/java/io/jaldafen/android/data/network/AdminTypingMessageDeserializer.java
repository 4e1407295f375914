/*
 * Builds a ConversationTypingResponse for an admin-typing event from its JSON. It also rewrites
 * the incoming object into the raw source data kept on the message. The id comes from the current
 * time and the type is fixed to typing_admin. An admin object, when present, becomes both the
 * sender and a from entry. The rewritten JSON is copied into an org.json JSONObject as the last
 * step.
 */
package io.jaldafen.android.data.network;


import com.google.gson.Gson;

import io.jaldafen.android.data.network.wss_responses.ConversationTypingResponse;
import io.jaldafen.android.lib.models.Admin;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminTypingMessageDeserializer implements JsonDeserializer<ConversationTypingResponse> {
	@Override
	public ConversationTypingResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
		final ConversationTypingResponse message = new ConversationTypingResponse();

		if(json.getAsJsonObject().has("conversation")){
			message.setConversation(json.getAsJsonObject().get("conversation").getAsString());
		}

		// The event id is generated locally from the current time
		String variableId =  String.valueOf(System.currentTimeMillis());

		// sourceJson is the caller's own object, so these additions change the caller's JSON too.
		// For a clock value of 123456, any existing id becomes "123456" and any existing type
		// becomes typing_admin.
		JsonObject sourceJson = json.getAsJsonObject();
		sourceJson.addProperty("id", variableId);
		sourceJson.addProperty("type", "typing_admin");

		message.setId(variableId);
		message.setRandomId(variableId);
		message.setType("typing_admin");

		if(json.getAsJsonObject().has("duration")){
			message.setDuration(json.getAsJsonObject().get("duration").getAsInt());
		}

		// Parse MessageFrom
		if(json.getAsJsonObject().has("admin") && (json.getAsJsonObject().get("admin") instanceof JsonObject)){
			// Only an object value counts here; a null or string admin leaves messageFrom unset,
			// and each missing key leaves that Admin field unset.
			Admin messageFrom = new Admin();

			JsonObject fromJsonObject = json.getAsJsonObject().get("admin").getAsJsonObject();
			if (fromJsonObject.has("id")) {
				messageFrom.setId(fromJsonObject.get("id").getAsString());
			}
			if (fromJsonObject.has("name")) {
				messageFrom.setName(fromJsonObject.get("name").getAsString());
			}
			if (fromJsonObject.has("type")) {
				messageFrom.setType(fromJsonObject.get("type").getAsString());
			}
			if (fromJsonObject.has("avatar")) {
				messageFrom.setAvatar(fromJsonObject.get("avatar").getAsString());
			}

			sourceJson.add("from", fromJsonObject);
			message.setMessageFrom(messageFrom);
		}

		try {
			// Round-trips through a Gson string. On JSONException the trace is printed and
			// sourceJsonData stays unset, but the message is still returned.
			JSONObject sourceJsonData = new JSONObject(new Gson().toJson(sourceJson));
			message.setSourceJsonData(sourceJsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return message;
	}
}
