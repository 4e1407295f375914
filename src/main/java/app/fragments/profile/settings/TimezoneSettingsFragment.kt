/*
 * Lists GMT offsets as checkable items. Picking one stores it in the local config, sends it to the
 * server and pops the back stack. The current offset comes from userInfo.timeZone parsed as an
 * integer.
 */
package app.fragments.profile.settings

import app.evsator.MappingFunction
import app.billing.AppUtils.json
import app.ui.util.AbstractDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import utils.popBackStack
import localization.Strings.localized as translate
import app.api.ApiClient

class TimezoneSettingsFragment : BaseProfileSettingsFragment() {

    override val title: String = translate("profile_timezone")

    /**
     * Builds 26 items, from -11 through 14. Positive offsets get a plus sign ("GMT +5"), while
     * others print as-is ("GMT 0", "GMT -3"). The fourth argument is false only for +14.
     */
    override fun initUI() {
        super.initUI()

        // A null or non-numeric value leaves no item checked.
        val currentTimezone = userInfo.timeZone?.toIntOrNull()

        // One checkable item per GMT offset from -11 to +14
        addViews((-11..14).map { timezone ->
            createItemWithCheck(mainContainer, "GMT ${if (timezone <= 0) timezone.toString() else "+$timezone"}", currentTimezone != null && timezone == currentTimezone,
                timezone != (-11..14).last, { saveTimezone(timezone, this@TimezoneSettingsFragment) })
        }, 0, 0, 0, true)
    }

    companion object {

        internal fun saveTimezone(timezone: Int, fragment: TimezoneSettingsFragment) {
            // The config is set first, then the offset is sent as a JSON number, for example
            // {"value":-3}.
            AbstractDecoder.getConfig().userInfo.timeZone = timezone.toString()
            val body = JsonObject(mapOf("value" to JsonPrimitive(timezone)))
            ApiClient(7).putJsonDefault("/users/profile/properties/time_zone", json.encodeToString(JsonObject.serializer(), body), MappingFunction(0))
            fragment.requireActivity().supportFragmentManager.popBackStack(true, 1)
        }
    }
}
