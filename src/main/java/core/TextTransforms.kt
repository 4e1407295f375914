package core

import app.billing.AppUtils

/**
 * The text forms the exercise description screen shows, as its sibling description screens
 * build them: titles without HTML tags (AppUtils.stripHtml), descriptions with the app's HTML
 * markup (AppUtils.toHtml).
 */
object TextTransforms {
    fun prepareTitle(title: String): String = AppUtils.stripHtml(title)

    fun prepareHtml(html: String?): String = AppUtils.toHtml(html.orEmpty())
}
