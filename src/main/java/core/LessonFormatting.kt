package core

import app.billing.AppUtils
import player.PlayerHolder

/** Photo URL of the user whose id this string is (the same URL CachedImageView.setUserAvatar loads). */
fun String.toImageUrl(): String = AppUtils.userPhotoUrl(this)

/**
 * A lesson's server date ("yyyy-MM-dd HH:mm:ss", as LessonMaxiLayout reads it) shown as day,
 * month and time. The display pattern "dd MMMM, HH:mm" is picked here: the tree holds no other.
 */
fun String.toFormattedDate(): String = PlayerHolder.formatDate(this, "yyyy-MM-dd HH:mm:ss", "dd MMMM, HH:mm")
