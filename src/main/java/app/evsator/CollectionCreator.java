/*
 * Acts as a Boolean callback that, on true, sends a request creating a user word collection and,
 * on false, only runs onError. The request carries just the title and the phrase flag; postKey,
 * level, repository, onCreated and onDone are not sent but handed to a CollectionImageCallback,
 * which receives the response.
 */
package app.evsator;

import app.EvsaTor.DictionaryRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.api.ApiClient;

import network.RequestParams;

public final class CollectionCreator implements Function1 {
    public final Function0 onError;
    public final String collectionTitle;
    public final boolean phrase;
    public final String postKey;
    public final int level;
    public final DictionaryRepository repository;
    public final Function1 onCreated;
    public final Function0 onDone;

    public CollectionCreator(Function0 onError, String collectionTitle, boolean phrase, String postKey, int level, DictionaryRepository repository, Function1 onCreated, Function0 onDone) {
        this.onError = onError;
        this.collectionTitle = collectionTitle;
        this.phrase = phrase;
        this.postKey = postKey;
        this.level = level;
        this.repository = repository;
        this.onCreated = onCreated;
        this.onDone = onDone;
    }

    /**
     * The argument must be a Boolean, since anything else fails the cast before any request is
     * made; Unit is returned in both branches.
     */
    @Override
    public final Object invoke(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            RequestParams requestParams = new RequestParams(1);
            String title = this.collectionTitle;
            requestParams.put("title", title);
            boolean isPhrase = this.phrase;
            // The phrase flag goes out as the string "1" or "0", not as a JSON boolean.
            requestParams.put("isPhrase", isPhrase ? "1" : "0");
            new ApiClient(7).putJson("/words/collections/user", requestParams, "", new CollectionImageCallback(title, isPhrase, this.postKey, this.level, this.repository, this.onCreated, this.onDone));
        } else {
            this.onError.invoke();
        }
        return Unit.INSTANCE;
    }
}
