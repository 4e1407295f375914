package app.evsator;

import java.util.List;

import kotlin.Lazy;
import lang.LazyInitMode;
import kotlinx.serialization.Serializable;
import util.CharUtils;

@Serializable
public final class ContentGroup {
    public static final ContentGroupSerializerCompanion Companion = new ContentGroupSerializerCompanion();
    /**
     * Lazily created serializers for header and items. Neither is built until first needed.
     */
    public static final Lazy[] childSerializers = {
            CharUtils.createLazy(LazyInitMode.PUBLICATION, new TestQuestionSerializers(24)),
            CharUtils.createLazy(LazyInitMode.PUBLICATION, new TestQuestionSerializers(25))
    };
    public Skill header;
    public List items;
}
