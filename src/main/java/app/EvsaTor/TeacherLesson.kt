package app.EvsaTor

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.builtins.ListSerializer
import models.ApiConfig
import app.evsator.KnowledgeType
import app.evsator.TeacherKnowledgeLocalProgress
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.ImageCacheType

@Serializable
class TeacherLesson(
    val lessonNumber: Int = 0,
    val unitNumber: Int = 0,
    val sortOrder: Int = 0,
    val description: String = "",
    val level: Int = 0,
    val grammar: String = "",
    val lesson_name: String = "",
    val words: List<Word> = emptyList(),
    val audioUrl: String? = null,
    val passingScore: Int = 0,
    val knowledges: List<Knowledge> = emptyList(),
) : Parcelable {

    /**
     * This is excluded from JSON and must be set by the caller before linkKnowledge, or every
     * knowledge gets a null type, a null imageUrl and isLastLesson false.
     */
    @Transient
    var lessonInfo: TeacherCourseBlock.Lesson? = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match CREATOR.createFromParcel field for field. A lesson read back has
     * empty knowledges and a null lessonInfo, because neither is written here.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(lessonNumber)
        dest.writeInt(unitNumber)
        dest.writeInt(sortOrder)
        dest.writeString(description)
        dest.writeInt(level)
        dest.writeString(grammar)
        dest.writeString(lesson_name)
        // The word count goes first so the reader can size the list with List(readInt()) before
        // reading each word.
        dest.writeInt(words.size)
        words.forEach { word ->
            word.writeToParcel(dest, flags)
        }
        dest.writeString(audioUrl)
        dest.writeInt(passingScore)
    }

    /**
     * This mutates the knowledges in place and returns the same list, so earlier references see
     * the changes too.
     */
    fun linkKnowledge(): List<Knowledge> {
        knowledges.forEachIndexed { index, knowledge ->
            knowledge.type = lessonInfo?.kind
            // imageUrl is null only when lessonInfo is absent. With lessonInfo present but no
            // preview or courseKey it becomes "", which is not the same as null.
            knowledge.imageUrl = if (lessonInfo != null) lessonInfo?.preview?.courseKey ?: "" else null
            // Only the final knowledge of a LESSON-kind block is flagged. Any other kind leaves
            // every entry false.
            knowledge.isLastLesson =
                lessonInfo?.kind == KnowledgeType.LESSON && index == knowledges.lastIndex
        }
        return knowledges
    }

    @Serializable
    class Knowledge(
        var knowledgeId: Int = 0,
        var position: Int = 0,
        val title: String = "",
        val subtitle: String = "",
        var rating: Float = 0F,
        val description: String = "",
        var progress: Float = 0F,
        val grammarText: String = "",
        var weight: Float = 0F,
        val lessonNameText: String = "",
        var threshold: Float = 0F,
        var bestScore: Float? = null,
        var attempts: Int = 0,
        val extraText: String = "",
        var tests: List<Test>? = null,
    ) : Parcelable {

        /**
         * This is computed once at construction by running buildQuestions, so it does not follow
         * later changes to tests. It also triggers buildQuestions' in-place edits to test items.
         */
        val questionCount: Int = buildQuestions()?.size ?: 0

        var type: KnowledgeType? = null

        var imageUrl: String? = null

        var isLastLesson: Boolean = false

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Only one marker int is written, which matches the single readInt in Knowledge.CREATOR.
         * Changing one side alone misaligns any parcel that contains it.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        /**
         * This adds a space before every newline, so "a\nb" becomes "a \nb".
         */
        fun getDescriptionText(): String = description.replace("\n", " \n")

        fun getGrammarText(): String = grammarText.replace("\n", " \n")

        fun getLessonNameText(): String = lessonNameText.replace("\n", " \n")

        /**
         * Questions are grouped by kind in this fixed list order within each test, and tests keep
         * their list order. Reordering groups changes question numbering and therefore which saved
         * answers match. Tests with null data contribute nothing. The items inside data are edited
         * in place, so repeated calls write the same values again.
         */
        fun buildQuestions(): List<Test.Question>? {
            return getTests()?.mapNotNull { test ->
                test.data?.let { data ->
                    listOf(
                        (data.selects ?: emptyList()).map { QuestionType.SELECT to it },
                        (data.inputs ?: emptyList()).map { QuestionType.INPUT to it },
                        (data.puzzles ?: emptyList()).map {
                            // Only untagged puzzles without media content get a TEXT media built
                            // from their own text. Puzzles that already have tags or media are
                            // left untouched.
                            if (it.tags == null && it.media?.valueForType.isNullOrEmpty()) {
                                it.media = Content().apply {
                                    type = "TEXT"
                                    content = it.text
                                }
                            }
                            QuestionType.PUZZLE to it
                        },
                        (data.listenings ?: emptyList()).map { listening ->
                            listening.run {
                                // A blank MediaInfo is created first so Question.media is never
                                // null for listenings.
                                if (listening.media == null) {
                                    listening.media = Content()
                                }
                                // Media switches to AUDIO only when there is more than one answer
                                // and the first option has a url. Otherwise the media stays as it
                                // was, possibly blank.
                                if (listening.answers.size > 1) {
                                    val option = listening.options.firstOrNull()
                                    val url = option?.url
                                    if (url != null) {
                                        listening.media?.apply {
                                            type = "AUDIO"
                                            voiceUrl = url
                                        }
                                    }
                                }
                                return@run this
                            }.let { QuestionType.LISTENING to it }
                        },
                        data.phrasesLinks?.let {
                            listOf(
                                Test.Data.PhrasesLink(it.flatten()).let {
                                    QuestionType.PHRASES_LINK to it
                                }
                            )
                        } ?: emptyList(),
                        (data.selectTexts ?: emptyList()).map {
                            if (it.tags == null && it.media?.valueForType.isNullOrEmpty()) {
                                it.media = Content().apply {
                                    type = "TEXT"
                                    content = it.text
                                }
                            }
                            QuestionType.SELECT_TEXT to it
                        },
                        data.phraseImgLinks?.let {
                            listOf(
                                Test.Data.PhraseImgLink(it.flatten()).let {
                                    QuestionType.PHRASES_IMG_LINK to it
                                }
                            )
                        } ?: emptyList(),
                        data.bigText?.let { bigText ->
                            val content = bigText.content
                            // The text is hidden when the flag is "on"
                            val text = (if (bigText.textVoiceUrl == "on") null else bigText.text) ?: ""
                            val voiceUrl = bigText.voice_url
                            // Each content item becomes a separate question
                            val pairs = if (content?.items != null) {
                                content.items!!.map {
                                    Test.Data.BigText(text, voice_url = voiceUrl, content = BigTextContent(items = listOf(it)))
                                }.map { QuestionType.BIG_TEXT_TRANSLATE_SELECT to it }
                            } else if (content?.words != null) {
                                content.words!!.map {
                                    Test.Data.BigText(text, voice_url = voiceUrl, content = BigTextContent(words = listOf(it)))
                                }.map { QuestionType.BIG_TEXT_TRANSLATE_TEXT to it }
                            } else if (content?.phrases != null) {
                                content.phrases!!.map {
                                    Test.Data.BigText(text, voice_url = voiceUrl, content = BigTextContent(phrases = listOf(it)))
                                }.map { QuestionType.BIG_TEXT_LISTENING_TEXT to it }
                            } else if (content?.tips != null) {
                                content.tips!!.map {
                                    Test.Data.BigText(text, voice_url = voiceUrl, content = BigTextContent(tips = listOf(it)))
                                }.map { QuestionType.BIG_TEXT_LISTENING to it }
                            } else {
                                emptyList()
                            }
                            // Tags are set after splitting so every split question's options is
                            // [text]. When the text is hidden this becomes [""], not null.
                            pairs.forEach { it.second.tags = listOf(text) }
                            pairs
                        } ?: emptyList(),
                        data.selectSounds?.let {
                            listOf(Test.Data.SelectSound().apply { sounds = it.flatten() }
                                .let { sound ->
                                    QuestionType.SELECT_SOUND to sound
                                })
                        } ?: emptyList(),
                        (data.selectSoundImgs ?: emptyList()).map { QuestionType.SELECT_SOUND_IMG to it },
                        (data.oldTranslateTexts ?: emptyList()).map {
                            // Unlike puzzles, the old-format kinds always overwrite media type and
                            // content, even when media already existed.
                            it.apply {
                                if (it.media == null) {
                                    media = Content()
                                }
                                it.media?.apply {
                                    type = "TEXT"
                                    content = it.text
                                }
                            }
                        }.map { QuestionType.OLD_TRANSLATE_TEXT to it },
                        (data.oldTranslateSelects ?: emptyList()).map {
                            it.apply {
                                if (it.media == null) {
                                    media = Content()
                                }
                                it.media?.apply {
                                    type = "TEXT"
                                    content = it.text
                                }
                            }
                        }.map { QuestionType.OLD_TRANSLATE_SELECT to it },
                        (data.oldSentenceImgs ?: emptyList()).map {
                            it.apply {
                                if (it.media == null) {
                                    media = Content()
                                }
                                it.media?.apply {
                                    // Image kinds take their media url from imgUrl. The video
                                    // kinds below use videoUrl in the same way.
                                    type = "IMG"
                                    url = it.imgUrl
                                }
                            }
                        }.map { QuestionType.OLD_SENTENCE_IMG to it },
                        (data.oldPuzzleImgs ?: emptyList()).map {
                            it.apply {
                                if (it.media == null) {
                                    media = Content()
                                }
                                it.media?.apply {
                                    type = "IMG"
                                    url = it.imgUrl
                                }
                            }
                        }.map { QuestionType.OLD_PUZZLE_IMG to it },
                        (data.oldCommunications ?: emptyList()).map {
                            it.apply {
                                if (it.media == null) {
                                    media = Content()
                                }
                                it.media?.apply {
                                    type = "VIDEO"
                                    url = it.videoUrl
                                }
                            }
                        }.map { QuestionType.OLD_COMMUNICATION to it },
                        (data.oldCommunicationSelects ?: emptyList()).map {
                            it.apply {
                                if (it.media == null) {
                                    media = Content()
                                }
                                it.media?.apply {
                                    type = "VIDEO"
                                    url = it.videoUrl
                                }
                            }
                        }.map { QuestionType.OLD_COMMUNICATION_SELECT to it },
                        (data.oldListeningImgs ?: emptyList()).map { QuestionType.OLD_LISTENING_IMG to it },
                        data.speakingImgs?.let {
                            // The whole speakingImgs list becomes one SpeakingImg question, not
                            // one question per image.
                            listOf(Test.Data.SpeakingImg(it).let {
                                QuestionType.KIDS_SPEAKING_IMG to it
                            })
                        } ?: emptyList(),
                        (data.speakingImgInputs ?: emptyList()).map { QuestionType.KIDS_SPEAKING_IMG_INPUT to it },
                    ).flatten().mapIndexed { _, pair ->
                        Test.Question(
                            type = pair.first,
                            question = test.question,
                            questionVoiceUrl = test.question_voice_url,
                            data = pair.second as Test.Data.BaseData,
                            testingLesson = test.testingLesson?.apply { extra = test.answer },
                            testIndex = test.number
                        )
                    }
                }
            }?.flatten()?.apply {
                // Numbers are 1-based and run across all tests, not per test. Two tests with 3 and
                // 2 questions are numbered 1 to 5, while testIndex keeps each test's own number.
                // getCurrentQuestionIndex matches saved answers against these numbers.
                forEachIndexed { i, question ->
                    question.number = i + 1
                }
            }
        }

        /**
         * This has a side effect: it stamps the current imageUrl onto every test's answer on each
         * call. It returns the same list, or null when tests is null.
         */
        fun getTests(): List<Test>? {
            return tests?.onEach {
                it.answer = imageUrl
            }
        }

        /**
         * The value passed on is the share of questions not yet correct. For example, 8 correct of
         * 10 gives 1 - 0.8 = 0.2, and no questions gives 1F. The function returns 3 when the
         * progress file yields no list, there is no entry for this knowledgeId, or countCorrect is
         * null.
         */
        fun getProgressPercent(): Int {
            return AppUtils.decodeFromJson(
                CacheManager.getFileContent(
                    "",
                    ImageCacheType.TEACHER_KNOWLEDGES_PROGRESS
                ),
                ListSerializer(TeacherKnowledgeLocalProgress.serializer())
            )
                ?.firstOrNull { it.knowledgeId == knowledgeId }
                ?.countCorrect()
                ?.let { countCorrect ->
                    kotlin.jvm.internal.zzk.zzq(
                        if (questionCount > 0) 1 - countCorrect.toFloat() / questionCount.toFloat() else 1F
                    )
                }
                ?: 3
        }

        /**
         * This returns the 0-based index of the first question whose number has no saved answer
         * with a matching priority. Saved answers for priorities 1 and 2 give index 2. With no
         * saved entry the result is 0. It is -1 when every question is answered or there are no
         * questions.
         */
        fun getCurrentQuestionIndex(): Int {
            val progress = AppUtils.decodeFromJson(
                CacheManager.getFileContent(
                    "",
                    ImageCacheType.TEACHER_KNOWLEDGES_PROGRESS
                ),
                ListSerializer(TeacherKnowledgeLocalProgress.serializer())
            )?.firstOrNull { it.knowledgeId == knowledgeId }
            // Questions are rebuilt on each call, which repeats buildQuestions' in-place edits and
            // the imageUrl stamping.
            val questions = buildQuestions()
            // First question that has no saved answer
            val question = questions
                ?.filter {
                    progress?.answers?.firstOrNull { answer -> answer.priority == it.number } == null
                }
                ?.firstOrNull()
            return if (question == null) -1 else questions?.indexOf(question) ?: -1
        }

        @Serializable
        class Test(
            val number: Int = 0,
            val question: String = "",
            val question_voice_url: String = "",
            val data: Data? = null,
            @Transient
            var answer: String? = null
        ) : Parcelable {

            var testingLesson: TestingLesson? = null

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Field order must match Test.CREATOR. Data is preceded by a 0/1 presence flag, and
             * answer goes last, read back as nullable.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(number)
                dest.writeString(question)
                dest.writeString(question_voice_url)
                if (data == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    data.writeToParcel(dest, flags)
                }
                dest.writeString(answer)
            }

            @Serializable
            class Data(
                var selects: List<Select>? = null,
                var inputs: List<Input>? = null,
                var puzzles: List<Puzzle>? = null,
                var selectTexts: List<SelectText>? = null,
                var selectSounds: List<List<String>>? = null,
                var phrasesLinks: List<List<String>>? = null,
                var phraseImgLinks: List<List<String>>? = null,
                var listenings: List<Listening>? = null,
                var bigText: BigText? = null,
                var selectSoundImgs: List<SelectSoundImg>? = null,
                var oldTranslateTexts: List<OldTranslateText>? = null,
                var oldTranslateSelects: List<OldTranslateSelect>? = null,
                var oldSentenceImgs: List<OldSentenceImg>? = null,
                var oldPuzzleImgs: List<OldPuzzleImg>? = null,
                var oldCommunications: List<OldCommunication>? = null,
                var oldCommunicationSelects: List<OldCommunicationSelect>? = null,
                var oldListeningImgs: List<OldListeningImg>? = null,
                var speakingImgs: List<SpeakingImage>? = null,
                var speakingImgInputs: List<SpeakingImgInput>? = null,
            ) : Parcelable {

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * Data travels as a single marker int that Data.CREATOR consumes before returning
                 * a default Data. Writer and reader must both stay at exactly one int, or the
                 * fields after data in a Test parcel misalign.
                 */
                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeInt(1)
                }

                @Serializable
                open class BaseData(
                    var tags: List<String>? = null,
                    var media: Content? = null
                ) : Parcelable {

                    override fun describeContents(): Int {
                        return 0
                    }

                    /**
                     * This is the same single-int marker as Data. BaseData.CREATOR reads one int
                     * and returns a default BaseData.
                     */
                    override fun writeToParcel(dest: Parcel, flags: Int) {
                        dest.writeInt(1)
                    }

                    companion object {
                        @JvmField
                        val CREATOR: Parcelable.Creator<BaseData> = object : Parcelable.Creator<BaseData> {
                            override fun createFromParcel(source: Parcel): BaseData {
                                source.readInt()
                                return BaseData()
                            }

                            override fun newArray(size: Int): Array<BaseData?> {
                                return arrayOfNulls(size)
                            }
                        }
                    }
                }

                @Serializable
                class BigText(
                    val text: String = "",
                    val textVoiceUrl: String = "",
                    val voice_url: String = "",
                    val content: BigTextContent?
                ) : BaseData()

                @Serializable
                class SelectText(
                    val text: String = "",
                    val options: List<String> = emptyList(),
                    val hint: String = ""
                ) : BaseData()

                @Serializable
                class Select(
                    val answer: Int = 0,
                    val options: List<String>? = null,
                ) : BaseData()

                @Serializable
                class Input(
                    val items: List<String>? = null,
                ) : BaseData()

                @Serializable
                class Puzzle(
                    val text: String = "",
                    val order: Int = 0,
                    val pieces: List<String>?,
                    val solution: List<String>?,
                    val hint: String = "",
                ) : BaseData()

                @Serializable
                class Listening(
                    val autoPlay: Boolean? = false,
                    val options: List<AudioInfo>,
                    val answers: List<String>,
                    val phrases: List<String>,
                    val hint: String? = null,
                ) : BaseData()

                @Serializable
                class PhrasesLink(
                    val phrases: List<String> = emptyList(),
                ) : BaseData()

                @Serializable
                class PhraseImgLink(
                    val phrases: List<String> = emptyList(),
                ) : BaseData()

                @Serializable
                class SelectSound : BaseData() {

                    var sounds: List<String> = emptyList()
                }

                @Serializable
                class SelectSoundImg(
                    val options: List<String>,
                ) : BaseData()

                @Serializable
                class OldTranslateText(
                    val text: String = "",
                    val options: List<String>? = null,
                ) : BaseData()

                @Serializable
                class OldTranslateSelect(
                    val text: String = "",
                    val options: List<String>? = null,
                ) : BaseData()

                @Serializable
                class OldSentenceImg(
                    val imgUrl: String = "",
                    val options: List<String>? = null,
                ) : BaseData()

                @Serializable
                class OldPuzzleImg(
                    val imgUrl: String = "",
                    val pieces: List<String>?,
                    val order: List<String>?,
                    val hint: String = "",
                ) : BaseData()

                @Serializable
                class OldCommunication(
                    val videoUrl: String = "",
                    val options: List<String>? = null,
                ) : BaseData()

                @Serializable
                class OldCommunicationSelect(
                    val videoUrl: String = "",
                    val options: List<String>? = null,
                ) : BaseData()

                @Serializable
                class OldListeningImg(
                    val images: List<String>
                ) : BaseData()

                @Serializable
                class SpeakingImg(
                    val images: List<SpeakingImage> = emptyList(),
                ) : BaseData() {

                    // This is true only when every image has withButton exactly "1". An empty
                    // images list also gives true, because all() holds on no elements.
                    fun hasUnansweredImage(): Boolean =
                        images.all {
                            it.withButton == "1"
                        }
                }

                @Serializable
                class SpeakingImgInput() : BaseData() {

                    var hint: String = ""
                    var voiceFile: String? = null
                    var answerText: String? = null
                    var inputs: List<String>? = null

                    fun getFullVoiceUrl(): String? {
                        // This returns null when voiceFile is null and never builds a url from the
                        // base alone.
                        return voiceFile?.let { ApiConfig.current.server.baseUrl() + it }
                    }
                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<Data> = object : Parcelable.Creator<Data> {
                        override fun createFromParcel(source: Parcel): Data {
                            source.readInt()
                            return Data()
                        }

                        override fun newArray(size: Int): Array<Data?> {
                            return arrayOfNulls(size)
                        }
                    }
                }
            }

            @Serializable
            class Question(
                val type: QuestionType,
                val question: String,
                val questionVoiceUrl: String,
                val data: Data.BaseData,
                val testingLesson: TestingLesson?,
                val testIndex: Int
            ) : Parcelable {

                /**
                 * options and media are taken from data once at construction, so later changes to
                 * data.tags or data.media are not reflected.
                 */
                val options: List<String>? = data.tags
                val media: Content? = data.media
                /**
                 * number is assigned by buildQuestions after construction and is not parcelled, so
                 * a Question read back has number 0.
                 */
                var number: Int = 0

                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(dest: Parcel, flags: Int) {
                    // The enum is stored by name, and reading uses valueOf, which throws on an
                    // unknown or renamed constant.
                    dest.writeString(type.name)
                    dest.writeString(question)
                    dest.writeString(questionVoiceUrl)
                    // The reader requires this to come back non-null (it uses !!) and loads it
                    // with BaseData's class loader.
                    dest.writeParcelable(data, flags)
                    // The 0/1 flag tells the reader whether TestingLesson fields follow. Its order
                    // must match the createFromParcel branch below.
                    if (testingLesson == null) {
                        dest.writeInt(0)
                    } else {
                        dest.writeInt(1)
                        testingLesson.writeToParcel(dest, flags)
                    }
                    dest.writeInt(testIndex)
                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<Question> = object : Parcelable.Creator<Question> {
                        // Reads must mirror writeToParcel exactly: type name, question, voice url,
                        // data, the flag and optional TestingLesson, then testIndex.
                        override fun createFromParcel(source: Parcel): Question {
                            return Question(
                                QuestionType.valueOf(source.readString()!!),
                                source.readString() ?: "",
                                source.readString() ?: "",
                                source.readParcelable<Data.BaseData>(Data.BaseData::class.java.classLoader)!!,
                                if (source.readInt() == 0) {
                                    null
                                } else {
                                    TestingLesson.CREATOR.createFromParcel(source)
                                },
                                source.readInt()
                            )
                        }

                        override fun newArray(size: Int): Array<Question?> {
                            return arrayOfNulls(size)
                        }
                    }
                }
            }

            @Serializable
            class TestingLesson(
                val lessonId: Int = 0,
                val name_ru: String = "",
                var status: String = "1",
                @Transient
                var extra: String? = null
            ) : Parcelable {

                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeInt(lessonId)
                    dest.writeString(name_ru)
                    dest.writeString(status)
                    dest.writeString(extra)
                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<TestingLesson> = object : Parcelable.Creator<TestingLesson> {
                        // A null status read back becomes "", not the "1" default used when the
                        // constructor is called directly.
                        override fun createFromParcel(source: Parcel): TestingLesson {
                            return TestingLesson(
                                source.readInt(),
                                source.readString() ?: "",
                                source.readString() ?: "",
                                source.readString()
                            )
                        }

                        override fun newArray(size: Int): Array<TestingLesson?> {
                            return arrayOfNulls(size)
                        }
                    }
                }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Test> = object : Parcelable.Creator<Test> {
                    override fun createFromParcel(source: Parcel): Test? {
                        return Test(
                            source.readInt(),
                            source.readString() ?: "",
                            source.readString() ?: "",
                            if (source.readInt() == 0) {
                                null
                            } else {
                                Data.CREATOR.createFromParcel(source)
                            },
                            source.readString()
                        )
                    }

                    override fun newArray(size: Int): Array<Test?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Knowledge> = object : Parcelable.Creator<Knowledge> {
                // This consumes the single marker int written by Knowledge.writeToParcel and
                // returns a default Knowledge.
                override fun createFromParcel(source: Parcel): Knowledge {
                    source.readInt()
                    return Knowledge()
                }

                override fun newArray(size: Int): Array<Knowledge?> {
                    return arrayOfNulls(size)
                }
            }

        }
    }

    @Serializable
    class Word(
        val word_en: String = "",
        val word_ru: String = "",
        val sound_url: String = ""
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(word_en)
            dest.writeString(word_ru)
            dest.writeString(sound_url)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Word> = object : Parcelable.Creator<Word> {
                override fun createFromParcel(source: Parcel): Word {
                    return Word(
                        source.readString() ?: "",
                        source.readString() ?: "",
                        source.readString() ?: "",
                    )
                }

                override fun newArray(size: Int): Array<Word?> {
                    return Array(size) { null }
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR:Parcelable.Creator<TeacherLesson> = object : Parcelable.Creator<TeacherLesson> {
            // This reads in the same order as writeToParcel. The word count read first decides how
            // many Word records follow.
            override fun createFromParcel(source: Parcel): TeacherLesson? {
                return TeacherLesson(
                    lessonNumber = source.readInt(),
                    unitNumber = source.readInt(),
                    sortOrder = source.readInt(),
                    description = source.readString() ?: "",
                    level = source.readInt(),
                    grammar = source.readString() ?: "",
                    lesson_name = source.readString() ?: "",
                    words = List(source.readInt()) {
                        // Each Word reads exactly three strings, matching Word.writeToParcel. A
                        // mismatch shifts audioUrl and passingScore.
                        Word.CREATOR.createFromParcel(source)
                    },
                    audioUrl = source.readString(),
                    passingScore = source.readInt(),
                )
            }

            override fun newArray(size: Int): Array<TeacherLesson?> {
                return Array(size) { null }
            }
        }
    }
}
