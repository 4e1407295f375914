package app.EvsaTor;

import app.evsator.TestDataSerializers;

import java.util.List;

import kotlin.Lazy;

import kotlin.LazyKt;

import kotlinx.serialization.Serializable;

import kotlin.LazyThreadSafetyMode;

@Serializable
public final class UnitList {
    public static final Lazy<kotlinx.serialization.KSerializer<Object>>[] childSerializers;
    public static final ProgressSerializer Companion = new ProgressSerializer();

    public final List chapters;

    public final List lessons;

    public final List quizzes;

    public final List units;

    static {
        LazyThreadSafetyMode lazyMode = LazyThreadSafetyMode.PUBLICATION;
        childSerializers = new Lazy[]{LazyKt.lazy(lazyMode, new TestDataSerializers(7)), LazyKt.lazy(lazyMode, new TestDataSerializers(8)), LazyKt.lazy(lazyMode, new TestDataSerializers(9)), LazyKt.lazy(lazyMode, new TestDataSerializers(10))};
    }

    /**
     * Here a set bit replaces the argument with null, which is the reverse of the constructor
     * below. For example, i=2 nulls only chapters.
     */
    public UnitList(List list, List list2, List list3, List list4, int i) {
        list2 = (i & 2) != 0 ? null : list2;
        this.units = (i & 1) != 0 ? null : list;
        this.chapters = list2;
        this.lessons = (i & 4) != 0 ? null : list3;
        this.quizzes = (i & 8) != 0 ? null : list4;
    }

    /**
     * Deserializing form: a set bit means the field was present. All four fields are optional, so
     * i=0 yields four nulls.
     */
    public UnitList(int i, List list, List list2, List list3, List list4) {
        if ((i & 1) == 0) {
            this.units = null;
        } else {
            this.units = list;
        }
        if ((i & 2) == 0) {
            this.chapters = null;
        } else {
            this.chapters = list2;
        }
        if ((i & 4) == 0) {
            this.lessons = null;
        } else {
            this.lessons = list3;
        }
        if ((i & 8) == 0) {
            this.quizzes = null;
        } else {
            this.quizzes = list4;
        }
    }
}
