package app.evsator;

/**
 * Its serializer comes from LabelValueCompanion, which returns AnswerSerializer3.
 */
@kt.zzg
public final class LabelValue {
    public static final LabelValueCompanion Companion = new LabelValueCompanion();
    public int order;
    public String text;
    public String title;
}
