/*
 * Exposes Timestamp's nanoseconds as a KProperty1, returned from a getter.
 */
package app.timing

import com.google.firebase.Timestamp
import kotlin.reflect.KProperty1

public val NANOSECONDS: KProperty1<Timestamp, Int>
    get() = Timestamp::nanoseconds
