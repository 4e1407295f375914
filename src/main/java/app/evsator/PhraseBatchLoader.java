/*
 * Boolean callback that posts a phrase to one of the dictionary phrase endpoints when given true,
 * and runs onFailure when given false. It picks one of two JSON request bodies, encodes it with
 * the shared AppUtils.json and posts it through ApiClient. The response goes to a
 * DictionaryIdCallback that carries the word, translation, part, content position and repository.
 * Only the endpoint, the body and the callback's last argument differ between the two routes.
 */
package app.evsator;

import app.EvsaTor.DictionaryRepository;

import app.dispatch.LambdaDispatcher2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonObject;

import app.api.ApiClient;

import app.billing.AppUtils;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElementKt;

public final class PhraseBatchLoader implements Function1 {
    public final Integer collectionId;
    public final Long phraseId;
    public final int contentId;
    public final int pieceIndex;
    public final String contentType;
    public final LambdaDispatcher2 onFailure;
    public final ResultCallback callback;
    public final String word;
    public final String translation;
    public final String part;
    public final DictionaryRepository repository;

    public PhraseBatchLoader(Integer collectionId, Long phraseId, int contentId, int pieceIndex, String contentType, LambdaDispatcher2 onFailure, ResultCallback callback, String word, String translation, String part, DictionaryRepository repository) {
        this.collectionId = collectionId;
        this.phraseId = phraseId;
        this.contentId = contentId;
        this.pieceIndex = pieceIndex;
        this.contentType = contentType;
        this.onFailure = onFailure;
        this.callback = callback;
        this.word = word;
        this.translation = translation;
        this.part = part;
        this.repository = repository;
    }

    /**
     * The argument must be a Boolean; Unit is returned at once, and any server result arrives
     * later through DictionaryIdCallback.
     */
    @Override
    public final Object invoke(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        Integer collectionId = this.collectionId;
        int contentId = this.contentId;
        int pieceIndex = this.pieceIndex;
        ResultCallback callback = this.callback;
        String word = this.word;
        String translation = this.translation;
        String part = this.part;
        DictionaryRepository repository = this.repository;
        if (booleanValue) {
            Long phraseId = this.phraseId;
            // Phrases from a collection are copied in a batch, others are added by content position
            if (collectionId != null && phraseId != null) {
                // phraseIds is a one-element array holding phraseId. Both ids must be present:
                // with collectionId 12 and phraseId null, the request falls to the position route
                // below even though a collection is known.
                JsonObject body = new JsonObject(kotlin.collections.MapsKt.mapOf(new kotlin.Pair("collectionId", JsonElementKt.JsonPrimitive(collectionId)), new kotlin.Pair("phraseIds", new JsonArray(kotlin.collections.CollectionsKt.listOf(JsonElementKt.JsonPrimitive(phraseId))))));
                ApiClient apiClient = new ApiClient(7);
                Json json = AppUtils.json;
                apiClient.postJsonDefault("/words/dictionary/phrases/batch-from-collection", json.encodeToString(JsonObject.Companion.serializer(), body), new DictionaryIdCallback(callback, contentId, pieceIndex, word, translation, part, repository, 0));
            } else {
                // contentId and pieceIndex go out as JSON numbers and contentType as given, with
                // no collection fields in this body.
                JsonObject body = new JsonObject(kotlin.collections.MapsKt.mapOf(new kotlin.Pair("contentId", JsonElementKt.JsonPrimitive(contentId)), new kotlin.Pair("pieceIndex", JsonElementKt.JsonPrimitive(pieceIndex)), new kotlin.Pair("contentType", JsonElementKt.JsonPrimitive(this.contentType))));
                ApiClient apiClient = new ApiClient(7);
                Json json = AppUtils.json;
                // Both callbacks get contentId and pieceIndex, even after a batch request that did
                // not send them; the trailing 1 here and the 0 above are the only difference
                // between the two callbacks.
                apiClient.postJsonDefault("/words/dictionary/phrases", json.encodeToString(JsonObject.Companion.serializer(), body), new DictionaryIdCallback(callback, contentId, pieceIndex, word, translation, part, repository, 1));
            }
        } else {
            this.onFailure.invoke();
        }
        return Unit.INSTANCE;
    }
}
