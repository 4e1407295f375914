package app.evsator;

/**
 * payload starts as null until it is assigned; readers must allow for null.
 */
@kt.zzg
public final class ResultEnvelope {
    public static final ResultEnvelopeCompanion Companion = new ResultEnvelopeCompanion();
    public Settings2 payload;
}
