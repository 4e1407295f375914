package app.evsator;

import java.util.List;

import kotlin.Lazy;
import lang.LazyInitMode;
import kotlinx.serialization.Serializable;
import util.CharUtils;

@Serializable
public final class ExpandedGroup {
    public static final ScheduleCompanion Companion = new ScheduleCompanion();
    /**
     * Lazy child serializers for the two non-primitive fields, header and items. They are built
     * only when first used.
     */
    public static final Lazy[] childSerializers = {
            CharUtils.createLazy(
                    LazyInitMode.PUBLICATION,
                    new TestQuestionSerializers(22)
            ),
            CharUtils.createLazy(
                    LazyInitMode.PUBLICATION,
                    new TestQuestionSerializers(23)
            )
    };
    public GroupHeader header;
    public List items;
}
