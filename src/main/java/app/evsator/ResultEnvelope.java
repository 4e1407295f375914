/*
 * Serializable envelope around one Settings2 payload, which is null until set or decoded.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class ResultEnvelope {
    public static final ResultEnvelopeCompanion Companion = new ResultEnvelopeCompanion();
    public Settings2 payload;
}
