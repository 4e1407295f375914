package app.evsator;

/**
 * TestQuestionSerializers index 8 wraps the same LabelSerializer that this class uses.
 */
@kt.zzg
public final class Label2 {
    public static final LabelCompanion Companion = new LabelCompanion();
    public String name;
}
