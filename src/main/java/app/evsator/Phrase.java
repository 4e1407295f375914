/*
 * Phrase is a deserialized word collection. The mask constructor fills each field present in the
 * input and rebuilds an absent list from payload. usesItems picks the list: false rebuilds choices
 * as DictionaryWord entries, and true rebuilds items as DictionaryPhrase entries stamped with
 * version as their collection id.
 */
package app.evsator;

import java.util.ArrayList;
import java.util.List;

import app.billing.AppUtils;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.json.JsonArray;

@Serializable
public final class Phrase {
    public static final PhraseSerializerFactory Companion = new PhraseSerializerFactory();
    public static final Lazy<KSerializer<Object>>[] lazySerializers;
    public final int version;
    public String note;
    public final boolean usesItems;
    public final String token;
    public final JsonArray payload;
    public String source;
    public final List<DictionaryWord> choices;
    public final List<DictionaryPhrase> items;

    static {
        LazyThreadSafetyMode lazyThreadSafetyMode = LazyThreadSafetyMode.PUBLICATION;
        // Slots 6 and 7 line up with choices and items, the only fields given a lazily built
        // serializer.
        lazySerializers = new Lazy[]{null, null, null, null, null, null, LazyKt.lazy(lazyThreadSafetyMode, new IndexedInitializer(24)), LazyKt.lazy(lazyThreadSafetyMode, new IndexedInitializer(25))};
    }

    // Bits of mask mark the fields present in the serialized form; missing lists are decoded from payload
    public Phrase(int mask, int version, String note, boolean usesItems, String token, JsonArray payload,
            String source, List choices, List items) {
        // Loop counter for stamping decoded items, used only in the items branch.
        int index = 0;
        // Absent fields take defaults: version 0, note "", usesItems false, and null for token,
        // payload and source. For example, mask 0x15 sets version, usesItems and payload, leaving
        // note "" and token and source null.
        if ((mask & 1) == 0) {
            this.version = 0;
        } else {
            this.version = version;
        }
        if ((mask & 2) == 0) {
            this.note = "";
        } else {
            this.note = note;
        }
        if ((mask & 4) == 0) {
            this.usesItems = false;
        } else {
            this.usesItems = usesItems;
        }
        // Stays null unless items are rebuilt below.
        ArrayList decodedItems = null;
        if ((mask & 8) == 0) {
            this.token = null;
        } else {
            this.token = token;
        }
        if ((mask & 0x10) == 0) {
            this.payload = null;
        } else {
            this.payload = payload;
        }
        if ((mask & 0x20) == 0) {
            this.source = null;
        } else {
            this.source = source;
        }
        // version, usesItems and payload are assigned above, so the rebuild can read them; moving
        // these blocks earlier would decode from defaults.
        if ((mask & 0x40) == 0) {
            ArrayList decodedChoices;
            // With usesItems true an absent choices list stays null, since items carry the data
            // instead.
            if (!this.usesItems) {
                KSerializer deserializer = BuiltinSerializersKt.ListSerializer(DictionaryWord.Companion.serializer());
                // Round-trips payload: it is encoded to a JSON string with a nullable JsonArray
                // serializer, so a null payload becomes the literal null, then decoded as a
                // DictionaryWord list.
                List list = (List) AppUtils.decodeFromJson(AppUtils.json.encodeToString((KSerializer) BuiltinSerializersKt.getNullable(JsonArray.Companion.serializer()),
                        this.payload), deserializer);
                // A null decode result leaves choices null rather than empty.
                if (list != null) {
                    decodedChoices = (ArrayList) kotlin.collections.CollectionsKt.toMutableList((java.util.Collection) list);
                } else {
                    decodedChoices = null;
                }
            } else {
                decodedChoices = null;
            }
            this.choices = decodedChoices;
        } else {
            this.choices = choices;
        }
        // Mirrors the choices branch for usesItems true; with usesItems false an absent items list
        // stays null.
        if ((mask & 0x80) == 0) {
            if (this.usesItems) {
                KSerializer deserializer = BuiltinSerializersKt.ListSerializer(DictionaryPhrase.Companion.serializer());
                List list = (List) AppUtils.decodeFromJson(AppUtils.json.encodeToString((KSerializer) BuiltinSerializersKt.getNullable(JsonArray.Companion.serializer()),
                        this.payload), deserializer);
                if (list != null) {
                    decodedItems = (ArrayList) kotlin.collections.CollectionsKt.toMutableList((java.util.Collection) list);
                }
                // Each decoded phrase gets this Phrase's version through setCollectionId; version
                // 7 stamps collection id 7 on every item.
                if (decodedItems != null) {
                    int size = decodedItems.size();
                    while (index < size) {
                        Object item = decodedItems.get(index);
                        index++;
                        ((DictionaryPhrase) item).setCollectionId(this.version);
                    }
                }
            }
            this.items = decodedItems;
            // Returns early so the items argument, marked absent by bit 0x80, is never assigned.
            return;
        }
        this.items = items;
    }

    /** The form DictionaryCollectionSerializer builds it in: the words come as any JSON element. */
    public Phrase(int mask, int version, String note, boolean usesItems, String token, kotlinx.serialization.json.JsonElement payload,
            String source, List choices, List items) {
        // The cast throws ClassCastException when payload is a JSON element other than an array; a
        // null payload passes through.
        this(mask, version, note, usesItems, token, (JsonArray) payload, source, choices, items);
    }

    // DictionaryCollectionSerializer's names for the fields (the JSON keys).
    public final int getId() {
        return this.version;
    }

    public final String getTitle() {
        return this.note;
    }

    public final boolean isPhrase() {
        return this.usesItems;
    }

    public final String getSlug() {
        return this.token;
    }

    public final JsonArray getWords() {
        return this.payload;
    }

    public final String getInDictionaryId() {
        return this.source;
    }

    public final List getWordsInCollection() {
        return this.choices;
    }

    public final List getPhrasesInCollection() {
        return this.items;
    }

    /**
     * Reads the same source field as getInDictionaryId, so the two getters always agree.
     */
    public final String getSourceUrl() {
        return this.source;
    }

    public final boolean isLocal() {
        // True whenever token is null, which includes every Phrase built without bit 0x8 in its
        // mask.
        return this.token == null;
    }
}
