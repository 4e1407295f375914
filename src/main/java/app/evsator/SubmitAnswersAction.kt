/*
 * Posts a set of answers, encoded as JSON text with AppUtils.json, when invoked as a function of
 * StringState. The target path is built from a prefix chosen by kind, the id and an answers
 * suffix.
 */
package app.evsator

import app.api.ApiClient
import app.billing.AppUtils
import app.billing.StringState
import kotlinx.serialization.json.JsonObject
import text.StringFormatter

class SubmitAnswersAction: Function1<StringState, Unit> {
    
    val id: String

    val answers: JsonObject

    val kind: Int

    constructor(id: String, answers: JsonObject, kind: Int) {
        this.id = id
        this.answers = answers
        this.kind = kind
    }

    // Kind 0 posts lesson answers, any other kind video puzzle answers.
    override fun invoke(t: StringState) {
        val kind = this.kind
        if (kind == 0) {
            // Returning here keeps the video puzzle request below from also being sent.
            ApiClient(7).postJsonDefault(StringFormatter.format("/process/lessons/", this.id, "/answers"), AppUtils.json.encodeToString(JsonObject.serializer(), this.answers), MappingFunction(3))
            return
        }
        ApiClient(7).postJsonDefault(StringFormatter.format("/process/videopuzzles/", this.id, "/answers"), AppUtils.json.encodeToString(JsonObject.serializer(), this.answers), MappingFunction(23))
    }    
}
