/*
 * Exposes Timestamp's seconds as a KProperty1, returned from a getter.
 */
package app.timing

import com.google.firebase.Timestamp
import kotlin.reflect.KProperty1

public val SECONDS: KProperty1<Timestamp, Long>
    get() = Timestamp::seconds
