/*
 * Supplies ResultEnvelope's serializer, returning VideoPieceSolvedSerializer.INSTANCE typed as
 * KSerializer of ResultEnvelope.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ResultEnvelopeCompanion {
    public final KSerializer<ResultEnvelope> serializer() {
        return VideoPieceSolvedSerializer.INSTANCE;
    }
}
