package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

/** One entry of UserInfo.roles, a plain role name. */
object UserRoleSerializer : KSerializer<String> by String.serializer()
