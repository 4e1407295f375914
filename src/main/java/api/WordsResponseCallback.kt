package api

import app.billing.AppUtils
import app.billing.StringState
import app.evsator.ImportWord
import app.evsator.ImportWordSerializer
import kotlinx.serialization.builtins.ListSerializer

/**
 * Reads the words found in an imported text. A failed request, or a body that is not a list of
 * words, goes to [onFailure].
 */
class WordsResponseCallback(
    private val onSuccess: (List<ImportWord>) -> Unit,
    private val onFailure: () -> Unit
) : (StringState) -> Unit {
    override fun invoke(state: StringState) {
        val words = if (state.value) AppUtils.decodeFromJson(state.body, ListSerializer(ImportWordSerializer)) else null
        if (words != null) onSuccess(words) else onFailure()
    }
}
