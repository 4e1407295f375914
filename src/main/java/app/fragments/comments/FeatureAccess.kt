package app.fragments.comments

import app.evsator.BookType
import app.evsator.UserInfo

/**
 * Whether the user may post under content of [type]: only while the server lists the module
 * named after the type (e.g. "videopuzzle") as not expired, the same rule as UserInfo.hasCourse.
 * The slug is read from the type's name; no server data in the tree confirms it.
 */
internal fun UserInfo.hasFeature(type: BookType): Boolean = hasCourse(type.name.lowercase())
