package evsator

import app.evsator.BaseItem
import kotlinx.serialization.Serializable

/**
 * A method (teaching material) kept in the favorites list.
 */
@Serializable
class MethodPreview(override val id: String = "", val title: String = "") : BaseItem()
