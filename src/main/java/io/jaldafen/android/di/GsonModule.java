/*
 * Builds one Gson at construction with custom deserializers for error responses and three message
 * types from the wss_responses package, then hands out that same instance from provideGson.
 */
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

import com.google.gson.GsonBuilder;

public class GsonModule {

    /**
     * Created once in the constructor, so every provideGson call on the same module returns this
     * object.
     */
    private Gson gson;

    public GsonModule() {

        // Each registerTypeAdapter binds one exact class, so these registrations do not cover
        // subclasses of these types.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(ErrorResponse.class, new ErrorDeserializer());
        builder.registerTypeAdapter(ConversationReplyMessage.class, new ConversationReplyMessageDeserializer());
        builder.registerTypeAdapter(ConversationReplyChangedMessage.class, new ConversationReplyChangedMessageDeserializer());
        builder.registerTypeAdapter(PopUpMessage.class, new PopUpDeserializer());
        gson = builder.create();
    }

    public Gson provideGson() {
        return gson;
    }

}
