package io.jaldafen.android.data.network;

import android.support.v4.media.session.zzb;

import com.google.gson.Gson;

import io.jaldafen.android.data.network.wss_responses.ConversationTypingResponse;
import io.jaldafen.android.lib.models.Admin;

import java.lang.reflect.Type;

import mk.zzr;
import mk.zzs;
import mk.zzt;
import mk.zzw;
import mk.zzx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a typing event. Its id and type are set on the message and also written into sourceJson,
 * so both agree.
 */
public class AdminTypingMessageDeserializer implements zzs<ConversationTypingResponse> {
	@Override
	public ConversationTypingResponse deserialize(zzt json, Type type, zzr context) throws zzx {
		final ConversationTypingResponse message = new ConversationTypingResponse();

		if(zzb.zzae("conversation", json)){
			message.setConversation(json.zze().zzn("conversation").zzi());
		}

		// The event id is generated locally from the current time
		String variableId =  String.valueOf(System.currentTimeMillis());

		zzw sourceJson = json.zze();
		sourceJson.zzm("id", variableId);
		sourceJson.zzm("type", "typing_admin");

		message.setId(variableId);
		// randomId is the same value as id.
		message.setRandomId(variableId);
		message.setType("typing_admin");

		if(json.zze().zza.containsKey("duration")){
			message.setDuration(json.zze().zzn("duration").zzc());
		}

		// Parse MessageFrom
		if(json.zze().zza.containsKey("admin") && (json.zze().zzn("admin") instanceof zzw)){
			Admin messageFrom = new Admin();

			zzw fromJsonObject = json.zze().zzn("admin").zze();
			if (zzb.zzaf(fromJsonObject,"id")) {
				messageFrom.setId(fromJsonObject.zzn("id").zzi());
			}
			if (zzb.zzaf(fromJsonObject,"name")) {
				messageFrom.setName(fromJsonObject.zzn("name").zzi());
			}
			if (zzb.zzaf(fromJsonObject,"type")) {
				messageFrom.setType(fromJsonObject.zzn("type").zzi());
			}
			if (zzb.zzaf(fromJsonObject,"avatar")) {
				messageFrom.setAvatar(fromJsonObject.zzn("avatar").zzi());
			}

			sourceJson.zzj("from", fromJsonObject);
			message.setMessageFrom(messageFrom);
		}

		// If the conversion throws JSONException, the message is still returned without source
		// data.
		try {
			JSONObject sourceJsonData = new JSONObject(new Gson().toJson(sourceJson));
			message.setSourceJsonData(sourceJsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return message;
	}
}
