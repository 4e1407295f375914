package app.EvsaTor

import kotlinx.serialization.KSerializer

/** The speaking-with-image input test's serializer under the name the Java serializer tables use. */
object SpeakingImgInputSerializer : KSerializer<TeacherLesson.Knowledge.Test.Data.SpeakingImgInput> by
    TeacherLesson.Knowledge.Test.Data.SpeakingImgInput.serializer()
