package app.layouts

import androidx.constraintlayout.widget.ConstraintSet
import app.billing.StringState
import androidx.compose.foundation.lazy.layout.zzal
import app.api.ApiClient
import app.billing.JsonCodec
import app.evsator.LocalizationFile
import app.evsator.LocalizationManager
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * One function for two callers; [kind] selects the job and [target] is what it works on.
 * Kind 0 receives the [ConstraintSet] of an [ActionBarLayout] and puts its title between the back
 * and the options slot. Kind 1 receives the answer to the language list request (a list of
 * {"language", "version", "part", "url"}, [target] the LocalizationManager) and downloads each listed
 * localization file newer than the one the app holds for its language (lazy.layout.zzal 25).
 */
class WindowInsetsListener(val kind: Int, val target: Any?) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val actionBar = target as ActionBarLayout
                val set = value as ConstraintSet
                set.connect(actionBar.title.id, ConstraintSet.START, actionBar.arrowBack.id, ConstraintSet.END)
                set.connect(actionBar.title.id, ConstraintSet.END, actionBar.optionsBack.id, ConstraintSet.START)
                set.constrainWidth(actionBar.title.id, ConstraintSet.MATCH_CONSTRAINT)
            }
            else -> {
                val manager = target as LocalizationManager
                val response = value as StringState
                val list = if (response.value) JsonCodec.parse(response.body) as? JsonArray else null
                for (item in list ?: emptyList()) {
                    val entry = item as? JsonObject ?: continue
                    val language = entry["language"]?.jsonPrimitive?.contentOrNull ?: continue
                    val version = entry["version"]?.jsonPrimitive?.intOrNull ?: continue
                    val part = entry["part"]?.jsonPrimitive?.intOrNull ?: continue
                    val url = entry["url"]?.jsonPrimitive?.contentOrNull ?: continue
                    val held = manager.localizations.firstOrNull { it.language == language }
                    if (held == null || version > held.versionMajor || (version == held.versionMajor && part > held.versionMinor)) {
                        ApiClient().fetchDefault(zzal(25, manager, LocalizationFile(language, version, part, url)), url)
                    }
                }
            }
        }
        return Unit
    }
}
