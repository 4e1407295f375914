/*
 * Builds the data for one knowledge item's completed-tasks screen. It reads cached progress, pairs
 * each stored answer with the question at the same position and turns each pair into an
 * AnswerItem. The full result is kept in _answers, while _items holds what the screen shows: every
 * item, or only the incorrect ones, depending on _hideCorrect. Loading runs once at construction
 * and again on reload(). Each load ends by reapplying the current hide flag, so the visible list
 * always matches the toggle.
 */
package app.fragments.courses.teacher.answers

import app.evsator.TeacherKnowledgeLocalProgress
import app.EvsaTor.ContentType
import app.EvsaTor.QuestionType
import app.EvsaTor.TeacherLesson
import app.fragments.courses.teacher.TopContentData
import app.fragments.courses.teacher.answers.items.AnswerItem
import app.billing.AppUtils
import app.billing.BaseScreenViewModel
import app.billing.CacheManager
import app.billing.ImageCacheType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.builtins.ListSerializer
import localization.Strings

//Класс, для экрана со всеми ответами учителя

class TeacherHistoryAnswersViewModel(
    private val knowledge: TeacherLesson.Knowledge,
) : BaseScreenViewModel() {

    /**
     * Resolved once when the view model is created.
     */
    private val screenTitle = Strings.getString("teacher_completed_tasks")

    override fun getScreenTitle() = screenTitle

    override fun getTabBarVisible() = false

    /**
     * _answers is the full mapped list and _items is the visible list derived from it; only
     * onHideCorrect and reload write _items.
     */
    private val _answers: MutableStateFlow<List<AnswerItem>> =
        MutableStateFlow(emptyList())
    private val _items: MutableStateFlow<List<AnswerItem>> =
        MutableStateFlow(emptyList())

    val items: StateFlow<List<AnswerItem>>
        get() = _items

    private val _hideCorrect: MutableStateFlow<Boolean> =
        MutableStateFlow(false)

    val hideCorrect: StateFlow<Boolean>
        get() = _hideCorrect

    /**
     * Loading runs on the constructing thread with no coroutine, so items is filled before the
     * constructor returns.
     */
    init {
        loadUserAnswers(knowledge.id)
    }

    private fun loadUserAnswers(knowledgeId: Int) {
        // If decoding yields null or no entry has this knowledgeId, answersList is empty and the
        // screen ends up with no items.
        val answersList = AppUtils.decodeFromJson(
            CacheManager.getFileContent(
                "",
                ImageCacheType.TEACHER_KNOWLEDGES_PROGRESS
            ),
            ListSerializer(TeacherKnowledgeLocalProgress.serializer())
        )?.find { it.knowledgeId == knowledgeId }?.answers ?: emptyList()

        // If questions is null, every getOrNull below yields null and every answer is dropped.
        val questions = knowledge.buildQuestions()

        // Сначала заполняем поток пустым списком
        _answers.value = emptyList()

        // Answers are matched to questions by position, so the answer at index 2 pairs with the
        // third question. An answer with no question at its index maps to null and is skipped by
        // mapIndexedNotNull.
        val answers = answersList.mapIndexedNotNull { index, answer ->

            val question = questions?.getOrNull(index)

            question?.let {
                val header = it.media
                val content = it.data
                // The type decides where top content comes from: the two kids speaking types read
                // their own data object, and every other type reads the header media.
                val type = question.type

                // Для SpeakingImgInput берём картинку+голос напрямую из data
                // Для SpeakingImg берём первую картинку с непустым img
                val topContentData = if (type == QuestionType.KIDS_SPEAKING_IMG_INPUT) {
                    (content as? TeacherLesson.Knowledge.Test.Data.SpeakingImgInput)?.let { data ->
                        TopContentData.KidsImage(
                            url = data.getFullVoiceUrl() ?: "",
                            soundUrl = data.answerText ?: ""
                        )
                    }
                } else if (type == QuestionType.KIDS_SPEAKING_IMG) {
                    (content as? TeacherLesson.Knowledge.Test.Data.SpeakingImg)
                        ?.takeIf { !it.hasUnansweredImage() }
                        ?.let { speakingImg ->
                            val mainImage = speakingImg.images.firstOrNull { !it.img.isNullOrEmpty() }
                            // Reached only for SpeakingImg data whose hasUnansweredImage is false,
                            // otherwise takeIf leaves the top content null. If no image has a
                            // non-empty img, url and soundUrl both fall back to empty strings.
                            TopContentData.KidsImage(
                                url = mainImage?.img ?: "",
                                soundUrl = mainImage?.voiceUrl ?: ""
                            )
                        }
                } else {
                    // A missing header, a null valueForType or any content type other than these
                    // four leaves the top content null.
                    header?.valueForType?.let { headerValue ->
                        when (header.contentType) {
                            ContentType.AUDIO -> TopContentData.Audio(url = headerValue)
                            ContentType.VIDEO -> TopContentData.Video(url = headerValue)
                            ContentType.IMG -> TopContentData.Image(url = headerValue)
                            ContentType.TEXT -> TopContentData.Text(text = headerValue)
                            else -> null
                        }
                    }
                }

                // Options are joined with single spaces, for example ["a", "b"] becomes "a b".
                // Null options give null middle content.
                val optionsText = question.options?.joinToString(" ")

                // Each question type reads one answer field and wraps it, and several types share
                // a wrapper. If the chosen field is null, knowledgeAnswer is null.
                val knowledgeAnswer = when (type) {

                    QuestionType.SELECT -> answer.header?.let { KnowledgeAnswer.Select(it) }

                    QuestionType.INPUT -> answer.settings?.let { KnowledgeAnswer.Input(it) }

                    QuestionType.PUZZLE -> answer.details?.let { KnowledgeAnswer.Puzzles(it) }

                    QuestionType.SELECT_TEXT -> answer.progress?.let { KnowledgeAnswer.SelectText(it) }

                    QuestionType.SELECT_SOUND -> answer.schedule?.let { KnowledgeAnswer.SelectSound(it) }

                    QuestionType.PHRASES_LINK -> answer.goals?.let { KnowledgeAnswer.PhrasesLink(it) }

                    QuestionType.PHRASES_IMG_LINK -> answer.rewards?.let { KnowledgeAnswer.PhraseImgLink(it) }

                    QuestionType.LISTENING -> answer.statistics?.let { KnowledgeAnswer.Listening(it) }

                    // BIG_TEXT_TRANSLATE_SELECT reads statistics into the Listening wrapper, the
                    // same as LISTENING and BIG_TEXT_LISTENING.
                    QuestionType.BIG_TEXT_TRANSLATE_SELECT -> answer.statistics?.let { KnowledgeAnswer.Listening(it) }

                    QuestionType.BIG_TEXT_TRANSLATE_TEXT -> answer.settings?.let { KnowledgeAnswer.Input(it) }

                    QuestionType.BIG_TEXT_LISTENING_TEXT -> answer.settings?.let { KnowledgeAnswer.Input(it) }

                    QuestionType.BIG_TEXT_LISTENING -> answer.statistics?.let { KnowledgeAnswer.Listening(it) }

                    QuestionType.SELECT_SOUND_IMG -> answer.reminders?.let { KnowledgeAnswer.SelectSoundImg(it) }

                    QuestionType.OLD_TRANSLATE_TEXT -> answer.settings?.let { KnowledgeAnswer.Input(it) }

                    QuestionType.OLD_TRANSLATE_SELECT -> answer.header?.let { KnowledgeAnswer.Select(it) }

                    QuestionType.OLD_SENTENCE_IMG -> answer.settings?.let { KnowledgeAnswer.Input(it) }

                    QuestionType.OLD_PUZZLE_IMG -> answer.details?.let { KnowledgeAnswer.Puzzles(it) }

                    QuestionType.OLD_COMMUNICATION -> answer.settings?.let { KnowledgeAnswer.Input(it) }

                    QuestionType.OLD_COMMUNICATION_SELECT -> answer.header?.let { KnowledgeAnswer.Select(it) }

                    QuestionType.OLD_LISTENING_IMG -> answer.extras?.let { KnowledgeAnswer.SelectImageSound(it) }

                    // The same KIDS_SPEAKING_IMG type that drives the image lookup above reads
                    // statistics here, wrapped as KidsListening.
                    QuestionType.KIDS_SPEAKING_IMG -> answer.statistics?.let { KnowledgeAnswer.KidsListening(it) }

                    QuestionType.KIDS_SPEAKING_IMG_INPUT -> answer.settings?.let { KnowledgeAnswer.Input(it) }
                }

                // The number is 1-based, for example index 0 with questionCount 10 gives the
                // localized "question 1 out of 10.".
                val questionNumberText =
                    "${Strings.getString("question")} ${index + 1} ${Strings.getString("out_of")} ${knowledge.questionCount}."
                // For example, testIndex 3 at index 4 with questionCount 10 gives the id "3-5-10".
                val questionCountText = "${question.testIndex}-${index + 1}-${knowledge.questionCount}"

                // A null answer is replaced with DefaultKnowledgeAnswer, so every item has an
                // answer whose correct flag the filter can read.
                return@mapIndexedNotNull AnswerItem(
                    title = question.question,
                    subtitle = questionNumberText,
                    topContent = topContentData,
                    middleContent = optionsText,
                    answer = knowledgeAnswer ?: DefaultKnowledgeAnswer(),
                    itemId = questionCountText
                )
            }
        }

        // Затем заполняем поток данными
        _answers.value = answers
        // Reapplying the current flag rebuilds _items from the new _answers, so a reload keeps the
        // hide setting.
        onHideCorrect(hideCorrect.value)
    }

    override fun isReload(): Boolean = false


    /**
     * Stores the flag and recomputes _items from _answers. With hide set, only items whose
     * answer.correct is false remain, for example 5 answers with 2 wrong leave 2 items. Clearing
     * the flag restores the full list.
     */
    fun onHideCorrect(hide: Boolean) {
        _hideCorrect.value = hide
        if (hide) {
            // Фильтруем ответы, чтобы отобрать только неправильные
            val filteredIncorrectAnswers = _answers.value.filter { !it.answer.correct }
            _items.value = filteredIncorrectAnswers
        } else {
            // Устанавливаем все ответы
            _items.value = _answers.value
        }
    }

    /**
     * _items is cleared first, then loadUserAnswers rebuilds _answers and its closing
     * onHideCorrect call writes _items again.
     */
    fun reload() {
        _items.value = emptyList()
        loadUserAnswers(knowledge.id)
    }
}
