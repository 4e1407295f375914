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
     * below. For example, nullMask=2 nulls only chapters.
     */
    public UnitList(List units, List chapters, List lessons, List quizzes, int nullMask) {
        chapters = (nullMask & 2) != 0 ? null : chapters;
        this.units = (nullMask & 1) != 0 ? null : units;
        this.chapters = chapters;
        this.lessons = (nullMask & 4) != 0 ? null : lessons;
        this.quizzes = (nullMask & 8) != 0 ? null : quizzes;
    }

    /**
     * Deserializing form: a set bit means the field was present. All four fields are optional, so
     * seen=0 yields four nulls.
     */
    public UnitList(int seen, List units, List chapters, List lessons, List quizzes) {
        if ((seen & 1) == 0) {
            this.units = null;
        } else {
            this.units = units;
        }
        if ((seen & 2) == 0) {
            this.chapters = null;
        } else {
            this.chapters = chapters;
        }
        if ((seen & 4) == 0) {
            this.lessons = null;
        } else {
            this.lessons = lessons;
        }
        if ((seen & 8) == 0) {
            this.quizzes = null;
        } else {
            this.quizzes = quizzes;
        }
    }
}
