package app.evsator;

/**
 * value starts as null until it is assigned; nothing here requires it to be non-null.
 */
@kt.zzg
public final class TextItem {
    public static final TextItemCompanion Companion = new TextItemCompanion();
    public String value;
}
