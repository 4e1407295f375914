package analytics

import app.ui.util.AbstractDecoder
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The app's analytics entry points: the Firebase instance the app set up (null until then).
 */
object AppAnalytics {
    @JvmStatic
    val firebaseAnalytics: FirebaseAnalytics?
        get() = AbstractDecoder.analytics

    @JvmStatic
    fun <T> listOfOne(item: T): List<T> = listOf(item)
}
