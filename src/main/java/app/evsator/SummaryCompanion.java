/*
 * serializer() delegates to TestPreview.Companion.serializer(), so it yields whatever that
 * companion returns.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class SummaryCompanion {
    public final KSerializer serializer() {
        return TestPreview.Companion.serializer();
    }
}
