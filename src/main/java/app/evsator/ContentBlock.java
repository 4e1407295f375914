/*
 * Holds a content block whose items stay as raw JSON until decodeItems turns them into typed
 * objects. The constructor fills each field from a presence bitmask, so absent fields get defaults
 * and a missing kind is derived from the title. decodeItems picks the item class by kind,
 * round-trips the items through the shared AppUtils.json instance, and for some kinds sets
 * searchMode on each decoded entry. The fixed accessors report no progress, a total of 0 and not
 * playable.
 */
package app.evsator;

import java.util.List;

import app.billing.AppUtils;
import kotlin.Lazy;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.json.JsonElement;

@Serializable
public final class ContentBlock extends BaseItem {
    public static final SettingSerializerHolder Companion = new SettingSerializerHolder();
    /**
     * Five slots; only indexes 2 and 3 hold lazily built serializers, made by
     * ChildSerializerFactory with the arguments 20 and 21.
     */
    public static final Lazy[] lazySerializers;
    public final ResultType kind;
    public final List items;
    public final String title;
    public final String label;

    static {
        // PUBLICATION lets several threads run a factory at the same time, but every caller sees
        // the first value that was stored.
        kotlin.LazyThreadSafetyMode lazyThreadSafetyMode = kotlin.LazyThreadSafetyMode.PUBLICATION;
        lazySerializers = new Lazy[]{null, null, kotlin.LazyKt.lazy(lazyThreadSafetyMode, new ChildSerializerFactory(20)), kotlin.LazyKt.lazy(lazyThreadSafetyMode, new ChildSerializerFactory(21)), null};
    }

    /**
     * n and b go to BaseItem. Each later bit of n says whether its argument was present: 2 title,
     * 4 items, 8 kind, 16 label. For example, n = 6 keeps title and items, derives kind from title
     * and sets label to "".
     */
    public ContentBlock(int n, boolean b, String title, List items, ResultType kind, String label) {
        super(n, b);
        if ((n & 2) == 0) {
            this.title = "";
        } else {
            this.title = title;
        }
        // Missing items stay null, and decodeItems later re-encodes that null as it is.
        if ((n & 4) == 0) {
            this.items = null;
        } else {
            this.items = items;
        }
        // kind is set after title because, when absent, it is derived from the title by ResultTypes.fromContentType.
        if ((n & 8) == 0) {
            this.kind = ResultTypes.fromContentType(this.title);
        } else {
            this.kind = kind;
        }
        if ((n & 16) == 0) {
            this.label = "";
        } else {
            this.label = label;
        }
    }

    public final String getLabel() {
        return this.label;
    }

    /** The serializer's names: "id" is the label, "contentType" the title. */
    public static final Lazy[] childSerializers = lazySerializers;

    /**
     * The label doubles as the id, so two blocks with the same label report the same id.
     */
    @Override
    public String getId() {
        return this.label;
    }

    public final String getContentType() {
        return this.title;
    }

    public final boolean isPlayable() {
        return false;
    }

    @Override
    public final int getProgressPercent() {
        return 0;
    }

    /**
     * Returns a boxed 0 rather than null, so callers that unbox it get 0.
     */
    public final Integer getTotal() {
        return 0;
    }

    // Re-encodes the raw JSON items and decodes them as the list type that matches the block kind.
    public final List decodeItems() {
        // A switch on a null enum throws NullPointerException, so a missing kind must return null
        // before the switch is reached.
        if (this.kind == null) {
            return null;
        }
        // Every branch encodes items to a JSON string as a nullable list of JsonElement, then
        // decodes that string with a list serializer of the kind's item class. Each call repeats
        // this work. WORD and EXPRESSION both decode to DictionaryWord.
        switch (this.kind){
            case VIDEOPUZZLE:
                return (List) AppUtils.decodeFromJson(AppUtils.json.encodeToString((KSerializer) BuiltinSerializersKt.getNullable(new ArrayListSerializer(JsonElement.Companion.serializer())), this.items), BuiltinSerializersKt.ListSerializer(VideoPuzzleEntry.Companion.serializer()));
            case EXERCISE:
                return (List) AppUtils.decodeFromJson(AppUtils.json.encodeToString((KSerializer) BuiltinSerializersKt.getNullable(new ArrayListSerializer(JsonElement.Companion.serializer())), this.items), BuiltinSerializersKt.ListSerializer(ExercisePreview.Companion.serializer()));
            case TRANSLATION:
                return (List) AppUtils.decodeFromJson(AppUtils.json.encodeToString((KSerializer) BuiltinSerializersKt.getNullable(new ArrayListSerializer(JsonElement.Companion.serializer())), this.items), BuiltinSerializersKt.ListSerializer(TranslatePreview.Companion.serializer()));
            case WORD:
                // WORD sets searchMode = true on each decoded word. The loop is skipped when
                // decoding yields null.
                List ls = (List) AppUtils.decodeFromJson(AppUtils.json.encodeToString((KSerializer) BuiltinSerializersKt.getNullable(new ArrayListSerializer(JsonElement.Companion.serializer())), this.items), BuiltinSerializersKt.ListSerializer(DictionaryWord.Companion.serializer()));
                if (ls != null) {
                    for (Object item : ls) {
                        DictionaryWord dictionaryWord = (DictionaryWord) item;
                        dictionaryWord.searchMode = true;
                    }
                }
                return ls;
            case EXPRESSION:
                // EXPRESSION reuses the DictionaryWord decoding. It overwrites partOfSpeech with
                // "expression" on each entry, whatever the JSON held, and also sets searchMode.
                List ls2 = (List) AppUtils.decodeFromJson(AppUtils.json.encodeToString((KSerializer) BuiltinSerializersKt.getNullable(new ArrayListSerializer(JsonElement.Companion.serializer())), this.items), BuiltinSerializersKt.ListSerializer(DictionaryWord.Companion.serializer()));
                if (ls2 != null) {
                    for (Object item : ls2) {
                        DictionaryWord dictionaryWord = (DictionaryWord) item;
                        dictionaryWord.partOfSpeech = "expression";
                        dictionaryWord.searchMode = true;
                    }
                }
                return ls2;
            case DIALOG:
                return (List) AppUtils.decodeFromJson(AppUtils.json.encodeToString((KSerializer) BuiltinSerializersKt.getNullable(new ArrayListSerializer(JsonElement.Companion.serializer())), this.items), BuiltinSerializersKt.ListSerializer(Card.Companion.serializer()));
            case BOOK:
                return (List) AppUtils.decodeFromJson(AppUtils.json.encodeToString((KSerializer) BuiltinSerializersKt.getNullable(new ArrayListSerializer(JsonElement.Companion.serializer())), this.items), BuiltinSerializersKt.ListSerializer(Book2.Companion.serializer()));
            case PODCAST:
                return (List) AppUtils.decodeFromJson(AppUtils.json.encodeToString((KSerializer) BuiltinSerializersKt.getNullable(new ArrayListSerializer(JsonElement.Companion.serializer())), this.items), BuiltinSerializersKt.ListSerializer(PodcastPreview.Companion.serializer()));
            case MAILING:
                return (List) AppUtils.decodeFromJson(AppUtils.json.encodeToString((KSerializer) BuiltinSerializersKt.getNullable(new ArrayListSerializer(JsonElement.Companion.serializer())), this.items), BuiltinSerializersKt.ListSerializer(VitaminConfig.Companion.serializer()));
            case BLOG:
                return (List) AppUtils.decodeFromJson(AppUtils.json.encodeToString((KSerializer) BuiltinSerializersKt.getNullable(new ArrayListSerializer(JsonElement.Companion.serializer())), this.items), BuiltinSerializersKt.ListSerializer(RemoteResource.Companion.serializer()));
            case HANDBOOKS:
                return (List) AppUtils.decodeFromJson(AppUtils.json.encodeToString((KSerializer) BuiltinSerializersKt.getNullable(new ArrayListSerializer(JsonElement.Companion.serializer())), this.items), BuiltinSerializersKt.ListSerializer(CourseInfo.Companion.serializer()));
            case TEST:
                // TEST previews get search mode through setSearchMode(true) rather than through a
                // direct field write.
                List ls3 = (List) AppUtils.decodeFromJson(AppUtils.json.encodeToString((KSerializer) BuiltinSerializersKt.getNullable(new ArrayListSerializer(JsonElement.Companion.serializer())), this.items), BuiltinSerializersKt.ListSerializer(TestPreview.Companion.serializer()));
                if (ls3 != null) {
                    for (Object item : ls3) {
                        ((TestPreview) item).setSearchMode(true);
                    }
                }
                return ls3;
            case SONG:
                return (List) AppUtils.decodeFromJson(AppUtils.json.encodeToString((KSerializer) BuiltinSerializersKt.getNullable(new ArrayListSerializer(JsonElement.Companion.serializer())), this.items), BuiltinSerializersKt.ListSerializer(MusicTrack.Companion.serializer()));
            // A kind that has no case here yields null, just as a null kind does.
            default:
                return null;
        }
    }
}
