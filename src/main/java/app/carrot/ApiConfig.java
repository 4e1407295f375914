/*
 * Bundles what the network layer needs: the Android context, a tracker, an eu flag and a Gson
 * instance that hands each listed response type to its own deserializer. The constructor registers
 * twelve type/deserializer pairs on a JsonBuilder and builds the Gson from them, so the mapping is
 * fixed once the object exists. RetrofitProvider later reads gson for its converter and eu for its
 * base URL, and passes the whole config to AuthInterceptor.
 */
package app.carrot;

import android.content.Context;

import com.google.gson.Gson;

import io.jaldafen.android.lib.models.UserConversations;
import io.jaldafen.android.lib.network.deserializers.AuthDeserializer;
import io.jaldafen.android.lib.network.deserializers.ChooseRoutingBotDeserializer;
import io.jaldafen.android.lib.network.deserializers.ConnectDeserializer;
import io.jaldafen.android.lib.network.deserializers.ConversationDeserializer;
import io.jaldafen.android.lib.network.deserializers.GetTriggersDeserializer;
import io.jaldafen.android.lib.network.deserializers.MessageDeserializer;
import io.jaldafen.android.lib.network.deserializers.PushSubscribeDeserializer;
import io.jaldafen.android.lib.network.deserializers.RefreshTokenDeserializer;
import io.jaldafen.android.lib.network.deserializers.ReplyDeserializer;
import io.jaldafen.android.lib.network.deserializers.ReplyFileDeserializer;
import io.jaldafen.android.lib.network.deserializers.StartConversationDeserializer;
import io.jaldafen.android.lib.network.deserializers.UserDeserializer;
import io.jaldafen.android.lib.network.responses.PushSubResponse;
import io.jaldafen.android.lib.network.responses.auth.AuthResponse;
import io.jaldafen.android.lib.network.responses.bot.ChooseRoutingBotResponse;
import io.jaldafen.android.lib.network.responses.connect.ConnectResponse;
import io.jaldafen.android.lib.network.responses.messages.MessagesResponse;
import io.jaldafen.android.lib.network.responses.messages.ReplyFileResponse;
import io.jaldafen.android.lib.network.responses.refresh.RefreshResponse;
import io.jaldafen.android.lib.network.responses.reply.ReplyResponse;
import io.jaldafen.android.lib.network.responses.start_conversation.StartConversationResponse;
import io.jaldafen.android.lib.network.responses.triggers.TriggersResponse;
import io.jaldafen.android.lib.network.responses.user.UserResponse;

import json.JsonBuilder;

import tracking.Tracker;

public final class ApiConfig {
    public final Context context;
    /**
     * Built once in the constructor, so every Retrofit instance made from the same ApiConfig
     * shares one deserializer set.
     */
    public final Gson gson;
    public final Tracker tracker;
    /**
     * Copied from the constructor flag z; when true, RetrofitProvider uses the EU host with the v1
     * path instead of the v3 path.
     */
    public final boolean eu;

    public ApiConfig(Context context, Tracker tracker, boolean z) {
        this.context = context;
        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.register(AuthResponse.class, new AuthDeserializer());
        jsonBuilder.register(ConnectResponse.class, new ConnectDeserializer());
        // UserConversations is registered directly rather than a wrapper from the responses
        // packages, so it is read by ConversationDeserializer wherever it is the target type.
        jsonBuilder.register(UserConversations.class, new ConversationDeserializer());
        jsonBuilder.register(StartConversationResponse.class, new StartConversationDeserializer());
        jsonBuilder.register(MessagesResponse.class, new MessageDeserializer());
        jsonBuilder.register(ReplyFileResponse.class, new ReplyFileDeserializer());
        jsonBuilder.register(ReplyResponse.class, new ReplyDeserializer());
        jsonBuilder.register(ChooseRoutingBotResponse.class, new ChooseRoutingBotDeserializer());
        jsonBuilder.register(PushSubResponse.class, new PushSubscribeDeserializer());
        jsonBuilder.register(UserResponse.class, new UserDeserializer());
        jsonBuilder.register(TriggersResponse.class, new GetTriggersDeserializer());
        jsonBuilder.register(RefreshResponse.class, new RefreshTokenDeserializer());
        // Built only after every register call above, so all twelve deserializers are part of the
        // resulting Gson.
        this.gson = jsonBuilder.build();
        this.tracker = tracker;
        this.eu = z;
    }
}
