/*
 * Boolean callback that posts a new word to the dictionary words endpoint when given true, and
 * runs onFailure when given false. It builds a JSON object from the word plus whichever optional
 * fields are filled, then encodes it with the shared AppUtils.json. The response goes to a
 * CaseHandler, which is given the repository, the word and the ResultCallback.
 */
package app.evsator;

import app.EvsaTor.DictionaryRepository;

import app.dispatch.CaseHandler;
import app.dispatch.LambdaDispatcher2;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.serialization.json.JsonObject;

import app.api.ApiClient;

import app.billing.AppUtils;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElementKt;

public final class WordCreator implements Function1 {
    public final String word;
    public final String translation;
    public final String part;
    public final String postId;
    public final String pieceIndex;
    public final LambdaDispatcher2 onFailure;
    public final DictionaryRepository repository;
    public final ResultCallback callback;

    public WordCreator(String word, String translation, String part, String postId, String pieceIndex, LambdaDispatcher2 onFailure, DictionaryRepository repository, ResultCallback callback) {
        this.word = word;
        this.translation = translation;
        this.part = part;
        this.postId = postId;
        this.pieceIndex = pieceIndex;
        this.onFailure = onFailure;
        this.repository = repository;
        this.callback = callback;
    }

    /**
     * The argument must be a Boolean; Unit is returned before any response arrives.
     */
    @Override
    public final Object invoke(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        DictionaryRepository repository = this.repository;
        if (booleanValue) {
            String word = this.word;
            Map fields = kotlin.collections.MapsKt.mutableMapOf(new kotlin.Pair("word", JsonElementKt.JsonPrimitive(word)));
            String translation = this.translation;
            // translation is only checked for emptiness, so it must not be null, whereas part,
            // postId and pieceIndex are also null-checked.
            if (translation.length() > 0) {
                fields.put("translation", JsonElementKt.JsonPrimitive(translation));
            }
            String part = this.part;
            if (part != null && part.length() > 0) {
                fields.put("part", JsonElementKt.JsonPrimitive(part));
            }
            String postId = this.postId;
            if (postId != null && postId.length() > 0) {
                fields.put("postId", JsonElementKt.JsonPrimitive(postId));
            }
            // With translation "", part "noun" and postId null, the body is {"word": word, "part":
            // "noun"}. pieceIndex goes out here as a JSON string, while PhraseBatchLoader sends it
            // as a number.
            String pieceIndex = this.pieceIndex;
            if (pieceIndex != null && pieceIndex.length() > 0) {
                fields.put("pieceIndex", JsonElementKt.JsonPrimitive(pieceIndex));
            }
            ApiClient apiClient = new ApiClient(7);
            JsonObject body = new JsonObject(fields);
            Json json = AppUtils.json;
            apiClient.postJsonDefault("/words/dictionary/words", json.encodeToString(JsonObject.Companion.serializer(), body), new CaseHandler(repository, word, this.callback, 28));
        } else {
            this.onFailure.invoke();
        }
        return Unit.INSTANCE;
    }
}
