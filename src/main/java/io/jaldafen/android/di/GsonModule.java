package io.jaldafen.android.di;

import com.google.gson.Gson;

import io.jaldafen.android.data.network.ConversationReplyChangedMessageDeserializer;
import io.jaldafen.android.data.network.ConversationReplyMessageDeserializer;
import io.jaldafen.android.data.network.ErrorDeserializer;
import io.jaldafen.android.data.network.ErrorResponse;
import io.jaldafen.android.data.network.PopUpDeserializer;
import io.jaldafen.android.data.network.wss_responses.ConversationReplyChangedMessage;
import io.jaldafen.android.data.network.wss_responses.ConversationReplyMessage;
import io.jaldafen.android.data.network.wss_responses.PopUpMessage;

import mk.zzo;

/**
 * Builds a single Gson when constructed, and provideGson returns that same instance on every call.
 * build() creates one of these modules when none is supplied.
 */
public class GsonModule {

    private Gson gson;

    public GsonModule() {

        // Each of these four response types is paired with its own deserializer before the Gson is
        // built.
        zzo builder = new zzo();
        builder.zzb(ErrorResponse.class, new ErrorDeserializer());
        builder.zzb(ConversationReplyMessage.class, new ConversationReplyMessageDeserializer());
        builder.zzb(ConversationReplyChangedMessage.class, new ConversationReplyChangedMessageDeserializer());
        builder.zzb(PopUpMessage.class, new PopUpDeserializer());
        gson = builder.zza();
    }

    public Gson provideGson() {
        return gson;
    }

}
