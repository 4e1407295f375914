package evsator

import app.evsator.BaseItem
import kotlinx.serialization.Serializable

/**
 * A course kept in the favorites list.
 */
@Serializable
class AuthSession(override val id: String = "", val title: String = "") : BaseItem()
