package app.evsator;

import java.util.List;

import kotlin.Lazy;
import kotlinx.serialization.Serializable;

@Serializable
public final class ReportData {
    public static final Lazy<kotlinx.serialization.KSerializer<Object>>[] serializers;
    public static final ReportDataCompanion Companion = new ReportDataCompanion();
    public String comment;
    public Question detail;
    public int duration;
    public Integer level;
    public boolean passed;
    public long startTime;
    public String title;
    /**
     * May stay null. In that case getSelectedItems returns null rather than an empty list.
     */
    public List<ChoiceItem> items = null;

    static {
        // only the items list needs a lazily built element serializer
        Lazy[] lazyArr = new Lazy[8];
        lazyArr[7] = kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.PUBLICATION, new TestQuestionSerializers(4));
        // Slot 7 matches items, the eighth field in declaration order. The other seven slots stay
        // null.
        serializers = new Lazy[]{null, null, null, null, null, null, null, lazyArr[7]};
    }

    /**
     * The reached level's code (the test finished screen shows it and recommends the course whose slug
     * matches it): the "levelEn" key, which ProgressSerializer7 reads into title.
     */
    public final String getLevelCode() {
        return this.title;
    }

    /** The reached level's description shown after the code: the "difficulty" key, read into comment. */
    public final String getLevelDescription() {
        return this.comment;
    }
}
