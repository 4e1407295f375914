// Branches of SerializerProvider2 that no app code creates (index 22: nothing makes SerializerProvider2(22), and
// LessonSerializer stands nowhere); kept aside, not built: see README
package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

private class SerializerProvider2LeftOut(val index: Int) {
    fun leftOutKinds(): KSerializer<*>? {
        var serializer: KSerializer<*>? = null
        when (index) {
            22 -> {
                serializer = ListSerializer(LessonSerializer)
            }

        }
        return serializer
    }
}
