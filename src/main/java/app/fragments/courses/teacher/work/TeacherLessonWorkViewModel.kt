/*
 * Runs one knowledge block of a teacher lesson as a sequence of test questions. It builds a screen
 * description for the current question, tracks the typed answer and its check state, and plays
 * question and result sounds through the event listener. getQuestion turns a question into a
 * ScreenInfo and resets the button and input state. onClickButton, onFinish and updateUserAnswer
 * move that state forward, and nextQuestion clears the per-question flows before loading the next
 * question. Each saved answer goes to local progress and is posted; once stored answers reach the
 * question count, a completion summary is posted too.
 */
package app.fragments.courses.teacher.work

import androidx.lifecycle.viewModelScope
import app.EvsaTor.ContentType
import app.EvsaTor.KnowledgeProgressApi
import app.EvsaTor.QuestionType
import app.EvsaTor.Right
import app.EvsaTor.TeacherLesson
import app.EvsaTor.WrongUserAnswer
import app.fragments.courses.teacher.BottomContentData
import app.fragments.courses.teacher.TopContentData
import app.fragments.courses.teacher.bigTextListening
import app.fragments.courses.teacher.bigTextListeningText
import app.fragments.courses.teacher.bigTextTranslateSelect
import app.fragments.courses.teacher.bigTextTranslateText
import app.fragments.courses.teacher.buttonSelectorContentData
import app.fragments.courses.teacher.correctAnswerBigText
import app.fragments.courses.teacher.inputContentData
import app.fragments.courses.teacher.kidsSpeakingImgContentData
import app.fragments.courses.teacher.kidsSpeakingImgInputContentData
import app.fragments.courses.teacher.listeningContentData
import app.fragments.courses.teacher.oldCommunicationData
import app.fragments.courses.teacher.oldCommunicationSelectData
import app.fragments.courses.teacher.oldListeningImgData
import app.fragments.courses.teacher.oldPuzzleImgData
import app.fragments.courses.teacher.oldSentenceImgData
import app.fragments.courses.teacher.oldTranslateSelectData
import app.fragments.courses.teacher.oldTranslateTextData
import app.fragments.courses.teacher.phraseImageLinkContentData
import app.fragments.courses.teacher.phraseLinkContentData
import app.fragments.courses.teacher.puzzlesContentData
import app.fragments.courses.teacher.selectSoundContentData
import app.fragments.courses.teacher.selectTextContentData
import app.fragments.courses.teacher.soundSelectorContentData
import app.fragments.courses.teacher.toDetailAnswer
import app.fragments.courses.teacher.toDetailAnswerPair
import app.billing.BaseScreenViewModel
import app.billing.CacheManager
import app.billing.CacheType
import app.billing.AppUtils.json as appJson
import app.billing.AppUtils.decodeFromJson as decodeFromJsonOrNull
import app.billing.AppUtils.encodeToJson
import app.billing.AppUtils.keepAlphanumeric as normalizeWord
import app.billing.AppUtils.parseJsonObject as parseJsonElement
import app.billing.AppUtils.splitString
import app.evsator.ContentMarker
import app.evsator.InputAnswer
import app.evsator.KnowledgeType
import app.evsator.ListeningAnswer
import app.evsator.OnboardingResult
import app.evsator.PhraseImgLinkAnswer
import app.evsator.PhrasesLinkAnswer
import app.evsator.ProgressBarType
import app.evsator.PuzzlesAnswer
import app.evsator.SelectAnswer
import app.evsator.SelectImgSoundAnswer
import app.evsator.SelectSoundAnswer
import app.evsator.SelectSoundImgAnswer
import app.evsator.SelectTextAnswer
import app.evsator.TeacherKnowledgeLocalProgress
import app.evsator.UserProfileManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import localization.getString
import app.api.ApiClient

/**
 * position is read only in init, as the index of the first question to show. knowledge and lesson
 * are read throughout, and eventListener receives sound playback and UI reset requests.
 */
class TeacherLessonWorkViewModel(
    position: Int,
    val knowledge: TeacherLesson.Knowledge,
    val lesson: TeacherLesson,
    val eventListener: TeacherLessonWorkEventListener
) : BaseScreenViewModel() {

    // region When Created[BaseScreenViewModel]
    override fun getCloseButtonEnabled() = true
    /**
     * The exit confirmation takes its title and message from these two localized strings.
     */
    override fun getCloseTitle() = getString("exit_task_title")
    override fun getCloseMessage() = getString("exit_task_subtitle")

    /**
     * The options button is enabled only for admin users, and onOptionsPressed below skips the
     * current question.
     */
    override fun getOptionsButtonEnabled() = UserProfileManager.instance.user.isAdmin()
    /**
     * This returns a text label instead of a resource id, which the Any return type allows.
     */
    override fun getOptionsIconResId(): Any = "SKIP (\u0430\u0434\u043c\u0438\u043d)"

    /**
     * The title joins the localized prefix, the lesson sort order and the lesson name, so
     * sortOrder 3 and name Verbs give the prefix followed by 3. Verbs.
     */
    override fun getScreenTitle(): String = "${getString("personal_plan_do_grammar")} ${lesson.sortOrder}. ${lesson.lessonName}"

    override fun getTabBarVisible() = false

    override fun isReload(): Boolean = false
    // endregion

    val progressBarIndex: Int
        get() = lesson.linkKnowledge().indexOf(knowledge)

    /**
     * This pairs with progressBarIndex, which is -1 when this knowledge is not in
     * lesson.linkKnowledge() because indexOf returns -1 for absent elements.
     */
    val progressBarCount: Int
        get() = lesson.linkKnowledge().size

    /**
     * A LESSON knowledge shows TEST when it is the last lesson and LESSON otherwise. Any other
     * knowledge type shows EXAM, which also turns on examMode.
     */
    val progressBarType: ProgressBarType
        get() {
            return if (knowledge.type == KnowledgeType.LESSON)
                if (knowledge.isLastLesson) ProgressBarType.TEST else ProgressBarType.LESSON
            else ProgressBarType.EXAM
        }

    /**
     * Reads cached local progress, takes the entry for this knowledge id and yields one slot per
     * question. Each slot is the negation of the stored correct flag, or null when that question
     * has no stored answer or no entry exists. For 3 questions and stored answers [correct=false],
     * the result is [true, null, null].
     */
    val progressBarTestItems: List<Boolean?>
        get() {
            val knowledgeId = knowledge.id
            val knowledgeLocalProgress = decodeFromJsonOrNull(
                CacheManager.readCache("", CacheType.TEACHER_KNOWLEDGES_PROGRESS),
                ListSerializer(TeacherKnowledgeLocalProgress.serializer())
            )?.firstOrNull { it.knowledgeId == knowledgeId }

            return List(getQuestions()?.size ?: 0) { index ->
                knowledgeLocalProgress?.answers?.getOrNull(index)?.correct?.not()
            }
        }

    /**
     * examMode removes the extra typing attempts and the correct label, and keeps the detailed
     * wrong-answer parts in saved records.
     */
    val examMode: Boolean
        get() = progressBarType == ProgressBarType.EXAM

    // Экран курса
    private val _screen = MutableStateFlow<ScreenInfo?>(null)
    /**
     * The screen is null when the requested index has no question. Otherwise it holds the header,
     * top media, bottom interaction and clue.
     */
    val screen: StateFlow<ScreenInfo?>
        get() = _screen

    /**
     * The button starts as an enabled continue button, and getQuestion replaces it for each
     * question type through updateButtonState.
     */
    private val _buttonState = MutableStateFlow(ButtonState(getString("continue"), true, false))
    val buttonState: StateFlow<ButtonState>
        get() = _buttonState
    /**
     * showCorrectLbl is set to true only after a correct typed answer outside exam mode.
     */
    data class ButtonState(val text: String, val enabled: Boolean, val showCorrectLbl: Boolean)

    private val _userAnswer = MutableStateFlow("")
    /**
     * Holds the text the user has typed, published as inputText; nextQuestion resets it to empty.
     */
    val inputText: StateFlow<String>
        get() = _userAnswer

    /**
     * Counts the answer checks for the current question. Outside exam mode the first two wrong
     * checks only show WrongAttempt, and the third shows the full Wrong result.
     */
    private val _attemptCount = MutableStateFlow(0)

    // Состояние поля ввода ответа
    private val _inputState = MutableStateFlow<InputState?>(null)
    /**
     * The input state is null for question types without a text field. It is Init for a fresh
     * field, then WrongAttempt, Correct or Wrong after checks.
     */
    val inputState: StateFlow<InputState?>
        get() = _inputState

    // Индекс текущего вопроса
    private val _currentQuestionIndex = MutableStateFlow(0)

    // url голосов при завершении
    private val _finishVoiceUrl = MutableStateFlow<List<String>>(emptyList())

    /**
     * Holds the url currently playing, or empty when nothing plays. playSoundUrl and onPlayMedia
     * set it, and the playback callback clears it.
     */
    private val _isPlayingUrl = MutableStateFlow("")
    val isPlayingUrl: StateFlow<String>
        get() = _isPlayingUrl
    private val _isPlayingTopContent = MutableStateFlow(false)
    val isPlayingTopContent: StateFlow<Boolean>
        get() = _isPlayingTopContent

    /**
     * Holds the voice url of the last loaded question, so playQuestionVoice does not replay the
     * same voice on consecutive questions.
     */
    private val _lastQuestionSoundUrl = MutableStateFlow<String?>(null)

    // Текущий вопрос завершён
    private val _isFinished = MutableStateFlow(false)

    init {
        // Setting the index first keeps it at position even when that position has no question,
        // because getQuestion stores the index only when it finds a question.
        _currentQuestionIndex.value = position
        getQuestion(_currentQuestionIndex.value)
        // The finish-sound collector starts after the first screen is built; getQuestion plays the
        // first question's voice directly.
        subscribeFinishSounds()
    }

    // MARK: - Private Methods

    private fun checkUserAnswer() {
        // Only typed answers are checked: a plain Input, or a BigText whose info is TranslateText
        // or ListeningText. Each passes its own rightList, and every other content is ignored.
        when (screen.value?.bottomContentData) {
            is BottomContentData.Input -> {
                checkUserAnswerCheck((screen.value?.bottomContentData as BottomContentData.Input).rightList)
            }

            is BottomContentData.BigText -> {
                if ((screen.value?.bottomContentData as BottomContentData.BigText).info is BigTextContent.TranslateText) {
                    checkUserAnswerCheck(((screen.value?.bottomContentData as BottomContentData.BigText).info as? BigTextContent.TranslateText)?.rightList)
                }

                if ((screen.value?.bottomContentData as BottomContentData.BigText).info is BigTextContent.ListeningText) {
                    checkUserAnswerCheck(((screen.value?.bottomContentData as BottomContentData.BigText).info as? BigTextContent.ListeningText)?.rightList)
                }
            }

            else -> {}
        }
    }

    /**
     * Matches the typed text against rightList. A match marks the input Correct, plays the match's
     * note and saves the answer. Without a match, outside exam mode and before the third check,
     * only WrongAttempt is shown. Otherwise the closest right variant is found and shown as Wrong.
     * The attempt counter rises after every call.
     */
    private fun checkUserAnswerCheck(rightList: List<Right>?) {
        // OnboardingResult serves only as a matcher here: its answers are set to this question's
        // rightList before the lookup.
        val answerMatcher = OnboardingResult().apply { answers = rightList }
        answerMatcher.findRightByAnswer(_userAnswer.value)
            ?.let { right ->
                _inputState.value = InputState.Correct(right.text)
                // The continue button appears at once, and the correct label shows only outside
                // exam mode.
                _buttonState.value = ButtonState(getString("continue"), true, !examMode)
                // The note of the matched right answer is emitted as the finish sound, and the
                // collector plays it when it is non-empty.
                _finishVoiceUrl.value = listOf(right.note)
                // This passes no word list, so the record is saved with isRight false.
                saveInputAnswer(_userAnswer.value)
            } ?: kotlin.run {
            // With _attemptCount at 0 or 1 this branch keeps the question open. In exam mode it is
            // never taken, so the first miss is final.
            if (_attemptCount.value < 2 && !examMode) {
                _inputState.value = InputState.WrongAttempt
            } else {
                val userAnswer = _userAnswer.value
                // This repeats the match on the same text. When it again finds nothing, as after
                // the failed lookup above, the word comparison runs.
                val fullRight = if (answerMatcher.findRightByAnswer(userAnswer) != null) {
                    null
                } else {
                    // Сравниваем слова ответа пользователя с каждым правильным вариантом
                    val variants = ArrayList<List<Pair<String, Boolean>>>()
                    // Double spaces become single spaces before the answer is split on spaces.
                    val userWords = splitString(userAnswer.replace("  ", " "), " ")
                    // Each user word is normalized and lowercased for comparison, while the
                    // original word is kept for display.
                    val normalizedUserWords = userWords.flatMap { listOf(normalizeWord(it).lowercase()) }
                    rightList?.forEach { right ->
                        val rightWords = splitString(right.text, " ").flatMap { listOf(normalizeWord(it).lowercase()) }
                        variants.add(normalizedUserWords.mapIndexed { index, word ->
                            Pair(userWords.getOrNull(index) ?: word, word == rightWords.getOrNull(index))
                        })
                    }
                    // Вариант с наибольшим числом совпавших слов
                    val bestWords = variants.maxByOrNull { words -> words.filter { it.second }.size }
                    // maxByOrNull keeps the first variant with the most matches, and returns null
                    // only when rightList is null or empty. In that case fullRight stays null, so
                    // no Wrong state is set and nothing is saved, though the counter still
                    // increments.
                    if (bestWords != null) {
                        // The right answer is picked by the position of the best list; indexOf
                        // returns that same first maximal list.
                        WrongUserAnswer(bestWords, rightList?.getOrNull(variants.indexOf(bestWords)))
                    } else null
                }
                if (fullRight != null) {
                    // Shows the best right text together with the per-word flags, so the view can
                    // mark which words matched.
                    _inputState.value = InputState.Wrong(
                        fullRight.bestMatch?.text ?: "", fullRight.words
                    )
                    // No correct label is shown after a wrong answer.
                    _buttonState.value = ButtonState(getString("continue"), true, false)
                    _finishVoiceUrl.value = listOf(fullRight.bestMatch?.note.orEmpty())
                    // The saved text is the best right variant's text, not what the user typed.
                    // Outside exam mode the word list is dropped, so isRight is false. In exam
                    // mode the words are kept and isRight is true.
                    saveInputAnswer(
                        fullRight.bestMatch?.text ?: "", if (!examMode) null else fullRight.words
                    )
                }
            }
        }
        // This increments after both outcomes, including a correct match.
        _attemptCount.value += 1
    }

    /**
     * Ends the current question: it enables continue and emits the success sounds of the current
     * bottom content. Content without such sounds, such as Input or BigText with ListeningText
     * info, emits an empty list, which plays nothing.
     */
    private fun finish() {
        _buttonState.value = ButtonState(getString("continue"), true, false)
        // _finishVoiceUrl is a StateFlow, so a list equal to the current value is not emitted
        // again. Nothing resets it between questions, so identical sounds on two consecutive
        // finishes play only the first time.
        _finishVoiceUrl.value = when (screen.value?.bottomContentData) {
            is BottomContentData.ButtonSelector -> (screen.value?.bottomContentData as BottomContentData.ButtonSelector).correctSoundUrls
            is BottomContentData.Puzzle -> listOf((screen.value?.bottomContentData as BottomContentData.Puzzle).correctSoundUrl)
            is BottomContentData.SelectText -> listOf((screen.value?.bottomContentData as BottomContentData.SelectText).correctSoundUrl)
            is BottomContentData.BigText -> when ((screen.value?.bottomContentData as BottomContentData.BigText).info) {
                is BigTextContent.Listening -> (screen.value?.bottomContentData as BottomContentData.BigText).correctSoundUrls
                is BigTextContent.TranslateSelect -> (screen.value?.bottomContentData as BottomContentData.BigText).correctSoundUrls
                is BigTextContent.TranslateText -> (screen.value?.bottomContentData as BottomContentData.BigText).correctSoundUrls
                else -> emptyList()
            }

            is BottomContentData.Listening -> (screen.value?.bottomContentData as BottomContentData.Listening).correctSoundUrls
            is BottomContentData.PhraseImgLink -> (screen.value?.bottomContentData as BottomContentData.PhraseImgLink).correctSoundUrls
            is BottomContentData.PhraseLink -> (screen.value?.bottomContentData as BottomContentData.PhraseLink).correctSoundUrls
            is BottomContentData.SelectSound -> (screen.value?.bottomContentData as BottomContentData.SelectSound).correctSoundUrls
            else -> emptyList()
        }

        // Set here for the current question and cleared again in nextQuestion.
        _isFinished.value = true
    }

    // Описание экрана для кнопок и выбора вариантов
    private fun getBottomContent(question: TeacherLesson.Knowledge.Test.Question): BottomContentData? {
        // Each question type pairs with one Data subtype and one builder. A failed safe cast
        // yields null instead of throwing, so data of the wrong kind shows no bottom content;
        // unlisted types also give null.
        return when (question.type) {
            QuestionType.SELECT -> (question.data as? TeacherLesson.Knowledge.Test.Data.Select)?.let(::buttonSelectorContentData)
            QuestionType.INPUT -> (question.data as? TeacherLesson.Knowledge.Test.Data.Input)?.let(::inputContentData)
            QuestionType.PUZZLE -> (question.data as? TeacherLesson.Knowledge.Test.Data.Puzzle)?.let(::puzzlesContentData)
            QuestionType.SELECT_TEXT -> (question.data as? TeacherLesson.Knowledge.Test.Data.SelectText)?.let(::selectTextContentData)
            QuestionType.SELECT_SOUND -> (question.data as? TeacherLesson.Knowledge.Test.Data.SelectSound)?.let(::soundSelectorContentData)
            QuestionType.PHRASES_LINK -> (question.data as? TeacherLesson.Knowledge.Test.Data.PhrasesLink)?.let(::phraseLinkContentData)
            QuestionType.PHRASES_IMG_LINK -> (question.data as? TeacherLesson.Knowledge.Test.Data.PhraseImgLink)?.let(::phraseImageLinkContentData)
            QuestionType.LISTENING -> (question.data as? TeacherLesson.Knowledge.Test.Data.Listening)?.let(::listeningContentData)
            QuestionType.BIG_TEXT_TRANSLATE_SELECT -> (question.data as? TeacherLesson.Knowledge.Test.Data.BigText)?.let(::bigTextTranslateSelect)
            QuestionType.BIG_TEXT_TRANSLATE_TEXT -> (question.data as? TeacherLesson.Knowledge.Test.Data.BigText)?.let(::bigTextTranslateText)
            QuestionType.BIG_TEXT_LISTENING_TEXT -> (question.data as? TeacherLesson.Knowledge.Test.Data.BigText)?.let(::bigTextListeningText)
            QuestionType.BIG_TEXT_LISTENING -> (question.data as? TeacherLesson.Knowledge.Test.Data.BigText)?.let(::bigTextListening)
            QuestionType.SELECT_SOUND_IMG -> (question.data as? TeacherLesson.Knowledge.Test.Data.SelectSoundImg)?.let(::selectSoundContentData)
            QuestionType.OLD_TRANSLATE_TEXT -> {
                // This side effect runs before the builder, and getQuestion later overwrites
                // _inputState through updateInputState, based on the built content.
                _inputState.value = InputState.Init
                (question.data as? TeacherLesson.Knowledge.Test.Data.OldTranslateText)
                    ?.let(::oldTranslateTextData)
            }

            QuestionType.OLD_TRANSLATE_SELECT -> (question.data as? TeacherLesson.Knowledge.Test.Data.OldTranslateSelect)
                ?.let(::oldTranslateSelectData)

            QuestionType.OLD_SENTENCE_IMG -> (question.data as? TeacherLesson.Knowledge.Test.Data.OldSentenceImg)
                ?.let(::oldSentenceImgData)

            QuestionType.OLD_PUZZLE_IMG -> (question.data as? TeacherLesson.Knowledge.Test.Data.OldPuzzleImg)
                ?.let(::oldPuzzleImgData)

            QuestionType.OLD_COMMUNICATION -> (question.data as? TeacherLesson.Knowledge.Test.Data.OldCommunication)
                ?.let(::oldCommunicationData)

            QuestionType.OLD_COMMUNICATION_SELECT -> (question.data as? TeacherLesson.Knowledge.Test.Data.OldCommunicationSelect)
                ?.let(::oldCommunicationSelectData)

            QuestionType.OLD_LISTENING_IMG -> (question.data as? TeacherLesson.Knowledge.Test.Data.OldListeningImg)
                ?.let(::oldListeningImgData)

            QuestionType.KIDS_SPEAKING_IMG -> (question.data as? TeacherLesson.Knowledge.Test.Data.SpeakingImg)
                ?.let(::kidsSpeakingImgContentData)

            QuestionType.KIDS_SPEAKING_IMG_INPUT -> (question.data as? TeacherLesson.Knowledge.Test.Data.SpeakingImgInput)
                ?.let(::kidsSpeakingImgInputContentData)

            else -> null
        }
    }

    /**
     * Joins the option strings with single spaces, so [be, been] gives be been. Null options give
     * null, and an empty list gives an empty string.
     */
    private fun getClue(question: TeacherLesson.Knowledge.Test.Question): String? {
        return question.options?.joinToString(" ")
    }

    /**
     * A non-null index loads that question, while null asks knowledge.currentQuestionIndex() for
     * the next one. An index without a question clears the screen and leaves the stored index
     * unchanged.
     */
    private fun getQuestion(index: Int?) {

        val currentIndex = index ?: knowledge.currentQuestionIndex()
        val question = getQuestions()?.getOrNull(currentIndex)

        if (question != null) {
            // The index is stored before building, so getQuestionInfo and later saves read this
            // question.
            _currentQuestionIndex.value = currentIndex
            val questionInfo = getQuestionInfo()
            val topContent = getTopContentData(question)
            val clue = getClue(question)
            val bottomContent = getBottomContent(question)

            val screenInfo = ScreenInfo(questionInfo, topContent, bottomContent, clue)
            _screen.value = screenInfo
            // Button and input state are reset after the screen is published. For a Listening
            // content with showButton, updateButtonState also saves and finishes the question at
            // once.
            updateButtonState(bottomContent)
            updateInputState(bottomContent)
            // The voice starts last, once the screen state exists.
            playQuestionVoice(question)
        } else {
            _screen.value = null
        }
    }

    /**
     * current is one-based, so index 0 shows 1. count comes from knowledge.questionCount, not from
     * the size of the built list.
     */
    private fun getQuestionInfo(): Question {
        return Question(
            current = _currentQuestionIndex.value + 1,
            count = knowledge.questionCount,
            text = getQuestions()?.getOrNull(_currentQuestionIndex.value)?.question.orEmpty()
        )
    }

    private fun getQuestions(): List<TeacherLesson.Knowledge.Test.Question>? {
        return knowledge.buildQuestions()
    }

    /**
     * KIDS_SPEAKING_IMG_INPUT is handled first and ignores media: it yields a KidsImage from the
     * full voice url and answer text, or null for other data. Other questions map
     * media.contentType to Image, Video, Audio or Text using valueForType. Missing media, a null
     * value or another content type gives null.
     */
    private fun getTopContentData(question: TeacherLesson.Knowledge.Test.Question): TopContentData? {
        val type = question.type
        val media = question.media
        if (type == QuestionType.KIDS_SPEAKING_IMG_INPUT) {
            return (question.data as? TeacherLesson.Knowledge.Test.Data.SpeakingImgInput)?.let {
                TopContentData.KidsImage(it.getFullVoiceUrl().orEmpty(), it.answerText.orEmpty())
            }
        }
        if (media != null) {
            val value = media.valueForType
            if (value != null) {
                return when (media.contentType) {
                    ContentType.IMG -> TopContentData.Image(value)
                    ContentType.VIDEO -> TopContentData.Video(value)
                    ContentType.AUDIO -> TopContentData.Audio(value)
                    ContentType.TEXT -> TopContentData.Text(value)
                    else -> null
                }
            }
        }
        return null
    }

    /**
     * Clears the per-question state before loading, so answer text, attempts, input result and
     * playing flags do not carry over. _finishVoiceUrl and _lastQuestionSoundUrl keep their
     * values.
     */
    private fun nextQuestion() {
        _userAnswer.value = ""
        _attemptCount.value = 0
        _inputState.value = null
        _isPlayingUrl.value = ""
        _isPlayingTopContent.value = false
        _isFinished.value = false
        // The view is told to reset before the next screen is published.
        eventListener.resetUI()
        // Passing null lets knowledge choose the next index, instead of the current index plus
        // one.
        getQuestion(null)
    }

    // Проигрывание голоса у вопроса когда он изменился
    private fun playQuestionVoice(question: TeacherLesson.Knowledge.Test.Question) {

        val currentVoice = question.questionVoiceUrl
        val nextVoice = question.questionVoiceUrl

        // The voice plays only when it differs from the last question's voice. Otherwise
        // playSoundUrl gets an empty string, which clears _isPlayingUrl and still calls
        // eventListener.playSound.
        playSoundUrl(if (currentVoice != _lastQuestionSoundUrl.value) nextVoice else "")

        // The url is stored even when nothing played, so with voices a, a, b across three
        // questions, a plays once and then b plays.
        _lastQuestionSoundUrl.value = nextVoice
    }

    private fun playSoundUrl(url: String) {
        // Marks the url as playing before handing it to the listener. The completion callback
        // clears the mark, so isPlayingUrl is empty after playback.
        _isPlayingUrl.value = url
        eventListener.playSound(url) { _isPlayingUrl.value = "" }
    }

    private fun saveInputAnswer(inputText: String, words: List<Pair<String, Boolean>>? = null) {
        // isRight depends only on whether a word list is given: calls without words record false,
        // and calls with words record true.
        saveUserAnswer(InputAnswer(inputText, words), words != null)
    }

    /**
     * Stores an answer for the current question in local progress, then posts it, and posts a
     * completion summary once enough answers exist. A null answer does nothing. Lesson id, test
     * index and number come from the current question and may be null; a null test index or number
     * blocks only the answer post.
     */
    private fun saveUserAnswer(
        userAnswer: ContentMarker?, isRight: Boolean
    ) {

        val question = getQuestions()?.getOrNull(_currentQuestionIndex.value)
        val lessonId = question?.testingLesson?.lessonId
        val testingId = question?.testIndex
        val number = question?.number

        if (userAnswer != null) {
            val teacherKnowledgesProgress = knowledge
            val lessonNumber = teacherKnowledgesProgress.lessonId
            val knowledgeId = teacherKnowledgesProgress.id

            // Read/create local knowledge progress
            val currentTestProgress = KnowledgeProgressApi.findKnowledgeProgress(knowledgeId)
                ?: TeacherKnowledgeLocalProgress(knowledgeId)

            // Local progress is found by knowledge id or created empty, then updated and appended.
            // Local storage is written even when both posts are skipped.
            currentTestProgress.putAnswer(
                isRight, lessonId, testingId, number, userAnswer
            )

            KnowledgeProgressApi.appendKnowledgeProgress(currentTestProgress)

            // The knowledge's imageUrl fills the course id segment of both request paths.
            val courseId = teacherKnowledgesProgress.imageUrl
            // is_right is sent as 0 when isRight is true and as 1 otherwise.
            val isRightValue = if (isRight) 0 else 1

            // The answer is posted only when the course id, test index and number are all present.
            if (courseId != null && testingId != null && number != null) {
                // Ответ на вопрос.
                val userAnswerJson = when (userAnswer) {
                    is InputAnswer -> KnowledgeProgressApi.toTypedJson(
                        "InputAnswer", parseJsonElement(encodeToJson(InputAnswer.serializer(), userAnswer) ?: "")
                    )

                    is ListeningAnswer -> KnowledgeProgressApi.toTypedJson(
                        "ListeningAnswer", parseJsonElement(encodeToJson(ListeningAnswer.serializer(), userAnswer) ?: "")
                    )

                    is PhraseImgLinkAnswer -> KnowledgeProgressApi.toTypedJson(
                        "PhraseImgLinkAnswer", parseJsonElement(encodeToJson(PhraseImgLinkAnswer.serializer(), userAnswer) ?: "")
                    )

                    is PhrasesLinkAnswer -> KnowledgeProgressApi.toTypedJson(
                        "PhrasesLinkAnswer", parseJsonElement(encodeToJson(PhrasesLinkAnswer.serializer(), userAnswer) ?: "")
                    )

                    is PuzzlesAnswer -> KnowledgeProgressApi.toTypedJson(
                        "PuzzlesAnswer", parseJsonElement(encodeToJson(PuzzlesAnswer.serializer(), userAnswer) ?: "")
                    )

                    is SelectAnswer -> KnowledgeProgressApi.toTypedJson(
                        "SelectAnswer", parseJsonElement(encodeToJson(SelectAnswer.serializer(), userAnswer) ?: "")
                    )

                    is SelectImgSoundAnswer -> KnowledgeProgressApi.toTypedJson(
                        "SelectImgSoundAnswer", parseJsonElement(encodeToJson(SelectImgSoundAnswer.serializer(), userAnswer) ?: "")
                    )

                    is SelectSoundAnswer -> KnowledgeProgressApi.toTypedJson(
                        "SelectSoundAnswer", parseJsonElement(encodeToJson(SelectSoundAnswer.serializer(), userAnswer) ?: "")
                    )

                    is SelectSoundImgAnswer -> KnowledgeProgressApi.toTypedJson(
                        "SelectSoundImgAnswer", parseJsonElement(encodeToJson(SelectSoundImgAnswer.serializer(), userAnswer) ?: "")
                    )

                    is SelectTextAnswer -> KnowledgeProgressApi.toTypedJson(
                        "SelectTextAnswer", parseJsonElement(encodeToJson(SelectTextAnswer.serializer(), userAnswer) ?: "")
                    )
                    else -> null
                }?.let { appJson.encodeToString(JsonObject.serializer(), it) }

                // Each listed answer class is encoded with its serializer, reparsed into a JSON
                // element and wrapped by toTypedJson under its class name. Any other ContentMarker
                // yields null, and then nothing is posted.
                if (userAnswerJson != null) {
                    // The answer is sent as three list parameters: num, answer and is_right.
                    val queryParams = listOf(
                        Pair("num", number.toString()), Pair("answer", userAnswerJson), Pair(
                            "is_right", isRightValue.toString()
                        )
                    )

                    // The response callback is empty, so this class ignores the result.
                    ApiClient(7).postListDefault(
                        "/teacher/courses/$courseId/lessons/$lessonNumber/knowledges/$knowledgeId/tests/$testingId",
                        queryParams
                    ) { }
                }
            }

            // Если тест завершен нужно отправить данные об ошибках
            val knowledgeImage = teacherKnowledgesProgress.imageUrl
            val knowledgeCount = teacherKnowledgesProgress.questionCount
            val allAnswers = currentTestProgress.answers
            // The summary is posted once the stored answers reach questionCount. The check runs on
            // every save, so each later save posts the summary again.
            if (knowledgeImage != null && allAnswers.size >= knowledgeCount) {
                // The value from countCorrect is kept as failed and subtracted as a share. With
                // questionCount 10 and a count of 3, rawNumber is 1 - 3/10 = 0.7.
                val failed = currentTestProgress.countCorrect()

                var rawNumber = 1f
                // A zero questionCount leaves rawNumber at 1 instead of dividing by zero.
                if (knowledgeCount > 0) {
                    rawNumber -= failed / knowledgeCount.toFloat()
                }

                // failedTestIds collects the sortOrder of each answer whose correct flag is true,
                // skipping null sort orders.
                val failedTestIds = allAnswers.filter { it.correct == true }
                    .mapNotNull { it.sortOrder }

                val completedData = mapOf(
                    "completedRank" to JsonPrimitive(rawNumber),
                    "failedTestIds" to JsonArray(failedTestIds.map { JsonPrimitive(it) })
                )

                val bodyContent = JsonObject(completedData)
                ApiClient(7).postJsonDefault(
                    "/teacher/courses/$knowledgeImage/lessons/$lessonNumber/knowledges/$knowledgeId",
                    appJson.encodeToString(JsonObject.serializer(), bodyContent)
                ) { }
            }
        }
    }

    /**
     * Acts only when a current question exists. If the button does not read continue, the question
     * is still open. Typed-answer types then store a placeholder text, and the others go through
     * onFinish with no picks. The next question loads in both cases.
     */
    private fun skipQuestionForAdmin() {
        getQuestions()?.getOrNull(_currentQuestionIndex.value)?.let { question ->
            if (_buttonState.value.text != getString("continue")) {
                when (question.type) {
                    QuestionType.INPUT, QuestionType.OLD_COMMUNICATION, QuestionType.OLD_SENTENCE_IMG, QuestionType.OLD_TRANSLATE_TEXT, QuestionType.KIDS_SPEAKING_IMG_INPUT, QuestionType.BIG_TEXT_LISTENING_TEXT, QuestionType.BIG_TEXT_TRANSLATE_TEXT -> {
                        // The placeholder is saved without words, so it records isRight false.
                        saveInputAnswer("Skipped for admin")
                    }

                    else -> onFinish(emptyList())
                }
            }
            nextQuestion()
        }
    }

    private fun subscribeFinishSounds() {
        // Collects on Dispatchers.IO for the view model's lifetime. Each emitted list plays its
        // first non-empty url, and a list of empty urls plays nothing.
        viewModelScope.launch(Dispatchers.IO) {
            _finishVoiceUrl.collect { urls ->
                urls.firstOrNull { it.isNotEmpty() }?.let { playSoundUrl(it) }
            }
        }
    }

    private fun updateButtonState(bottomContentData: BottomContentData?) {
        // Pick and link questions get an enabled button with empty text. Typed questions start
        // with a disabled check button until updateUserAnswer sees text. Null or unlisted content
        // gets continue.
        _buttonState.value = when (bottomContentData) {
            is BottomContentData.ButtonSelector -> ButtonState("", true, false)
            is BottomContentData.Input -> ButtonState(getString("training_check"), false, false)
            is BottomContentData.SelectText -> ButtonState("", true, false)
            is BottomContentData.Puzzle -> ButtonState("", true, false)
            is BottomContentData.SoundSelector -> ButtonState("", true, false)
            is BottomContentData.PhraseLink -> ButtonState("", true, false)
            is BottomContentData.PhraseImgLink -> ButtonState("", true, false)
            is BottomContentData.Listening -> {
                // A Listening content with showButton needs no user action. onFinish saves and
                // finishes now, and the assignment below then replaces the button state that
                // finish set.
                val continueButton = bottomContentData.showButton
                if (continueButton) {
                    onFinish(emptyList())
                }
                ButtonState(
                    if (continueButton) getString("continue") else "", true, false
                )
            }

            is BottomContentData.BigText -> when (bottomContentData.info) {
                is BigTextContent.TranslateText -> ButtonState(getString("training_check"), false, false)
                is BigTextContent.ListeningText -> ButtonState(getString("training_check"), false, false)
                is BigTextContent.TranslateSelect -> ButtonState("", true, false)
                is BigTextContent.Listening -> ButtonState("", true, false)
            }

            is BottomContentData.SelectSound -> ButtonState("", true, false)
            else -> ButtonState(getString("continue"), true, false)
        }
    }

    // Чистит инпут если нужно
    private fun updateInputState(bottomContentData: BottomContentData?) {
        // Only typed-answer content starts at Init; every other content clears the input state to
        // null.
        _inputState.value = when (bottomContentData) {
            is BottomContentData.Input -> InputState.Init
            is BottomContentData.BigText -> when (bottomContentData.info) {
                is BigTextContent.TranslateText -> InputState.Init
                is BigTextContent.ListeningText -> InputState.Init
                else -> null
            }

            else -> null
        }
    }

    // endregion Private Methods

    // region Public Methods

    fun onClickButton() {
        // For typed questions the same button checks first, then moves on once the state is
        // Correct or Wrong; Init and WrongAttempt check again. All other content moves to the next
        // question directly.
        when (screen.value?.bottomContentData) {
            is BottomContentData.Input -> {
                if (_inputState.value is InputState.Wrong || _inputState.value is InputState.Correct) {
                    nextQuestion()
                } else checkUserAnswer()
            }

            is BottomContentData.BigText -> when ((screen.value?.bottomContentData as BottomContentData.BigText).info) {
                is BigTextContent.TranslateText, is BigTextContent.ListeningText -> {
                    if (_inputState.value is InputState.Wrong || _inputState.value is InputState.Correct) {
                        nextQuestion()
                    } else checkUserAnswer()
                }

                else -> nextQuestion()
            }

            else -> nextQuestion()
        }
    }

    /**
     * The view calls this with the user's picks as triples of text, flag and extra data, and this
     * class calls it with an empty list. It builds the answer record for the question type, saves
     * it with isFinishAnswer as the isRight flag, then finishes the question.
     */
    fun onFinish(
        answers: List<Triple<String, Boolean, Any?>>, isFinishAnswer: Boolean = false
    ) {
        val question = getQuestions()?.getOrNull(_currentQuestionIndex.value)
        // Detailed picks are recorded only when a final answer comes in exam mode; otherwise the
        // wrong-answer parts are null.
        val isMistakesMode = isFinishAnswer && examMode
        val bottomContentData = screen.value?.bottomContentData

        val answer: ContentMarker? = when (question?.type) {
            // These casts require the screen content to match the question type. A mismatch, or
            // null content, throws.
            QuestionType.SELECT, QuestionType.OLD_TRANSLATE_SELECT, QuestionType.OLD_COMMUNICATION_SELECT ->
                SelectAnswer(
                    wrongAnswer = if (isMistakesMode) answers.map { Pair(it.first, it.second) } else null,
                    correctAnswer = (bottomContentData as BottomContentData.ButtonSelector).corrects)

            QuestionType.PUZZLE, QuestionType.OLD_PUZZLE_IMG ->
                PuzzlesAnswer((bottomContentData as BottomContentData.Puzzle).correctAnswer.map { it.first as String },
                    if (isMistakesMode) answers.map { Pair(it.first, it.second) } else null)

            QuestionType.SELECT_TEXT ->
                SelectTextAnswer((bottomContentData as BottomContentData.SelectText).correctAnswer,
                    if (!isMistakesMode) null else bottomContentData.info.boardInfo.toDetailAnswer(
                        answers))

            QuestionType.SELECT_SOUND ->
                SelectSoundAnswer((bottomContentData as BottomContentData.SoundSelector).correctAnswer,
                    if (!isMistakesMode) null else bottomContentData.info.boardItems.toDetailAnswerPair(
                        answers))

            QuestionType.PHRASES_LINK -> {
                // From here the content is rebuilt from the question with getBottomContent instead
                // of being read from the screen.
                val phraseLink = getBottomContent(question!!) as BottomContentData.PhraseLink
                PhrasesLinkAnswer(phraseLink.correctAnswer,
                    if (!isMistakesMode) null else phraseLink.info.boardItems.toDetailAnswerPair(
                        answers))
            }

            QuestionType.PHRASES_IMG_LINK -> {
                val phraseImgLink = getBottomContent(question!!) as BottomContentData.PhraseImgLink
                PhraseImgLinkAnswer(phraseImgLink.correctAnswer,
                    if (!isMistakesMode) null else phraseImgLink.info.boardItems.toDetailAnswerPair(
                        answers))
            }

            QuestionType.LISTENING -> {
                val listening = getBottomContent(question!!) as BottomContentData.Listening
                ListeningAnswer(listening.correctAnswer,
                    if (!isMistakesMode) null else listening.info.boardItems.toDetailAnswerPair(
                        answers))
            }

            QuestionType.BIG_TEXT_TRANSLATE_SELECT, QuestionType.BIG_TEXT_LISTENING -> {
                val bigText = getBottomContent(question!!) as BottomContentData.BigText
                // Both big-text types are stored as ListeningAnswer, with the correct answer taken
                // from correctAnswerBigText.
                ListeningAnswer(
                    bigText.correctAnswerBigText(),
                    if (!isMistakesMode) null else {
                        when (val type = bigText.info) {
                            is BigTextContent.TranslateSelect -> type.pairContent.boardItems.toDetailAnswerPair(
                                answers)

                            is BigTextContent.Listening -> type.pairContent.boardItems.toDetailAnswerPair(
                                answers)

                            else -> emptyList()
                        }
                    })
            }

            QuestionType.SELECT_SOUND_IMG -> {
                val selectSound = getBottomContent(question!!) as BottomContentData.SelectSound
                SelectSoundImgAnswer(selectSound.correctAnswer,
                    if (!isMistakesMode) null else selectSound.info.boardItems.toDetailAnswerPair(
                        answers))
            }

            QuestionType.OLD_LISTENING_IMG -> {
                val soundSelector = getBottomContent(question!!) as BottomContentData.SoundSelector
                SelectImgSoundAnswer(soundSelector.correctAnswer,
                    if (!isMistakesMode) null else soundSelector.info.boardItems.toDetailAnswerPair(
                        answers))
            }

            // KIDS_SPEAKING_IMG is also stored as ListeningAnswer, and its rebuilt content must be
            // a Listening.
            QuestionType.KIDS_SPEAKING_IMG -> {
                val listening = getBottomContent(question!!) as BottomContentData.Listening
                ListeningAnswer(listening.correctAnswer,
                    if (!isMistakesMode) null else listening.info.boardItems.toDetailAnswerPair(
                        answers))
            }

            else -> null
        }

        // Unlisted types give a null answer: nothing is saved, but the question still finishes.
        saveUserAnswer(answer, isFinishAnswer)
        finish()
    }

    override fun onOptionsPressed() {
        skipQuestionForAdmin()
    }

    /**
     * Lets the view report playback: starting stores the url, and stopping clears it whatever url
     * was playing.
     */
    fun onPlayMedia(url: String, isPlaying: Boolean) {
        if (isPlaying) {
            _isPlayingUrl.value = url
        } else {
            _isPlayingUrl.value = ""
        }
    }

    /**
     * Empty text disables the check button, and new non-empty text enables it. Repeating the same
     * text leaves the button unchanged. The text is stored last because the comparison needs the
     * old value.
     */
    fun updateUserAnswer(text: String) {
        if (text.isNotEmpty()) {
            if (_userAnswer.value != text) {
                _buttonState.value = ButtonState(getString("training_check"), true, false)
            }
        } else {
            _buttonState.value = ButtonState(getString("training_check"), false, false)
        }
        this._userAnswer.value = text
    }
    // endregion Public Methods

    // region Nested Models
    data class ScreenInfo(
        val questionInfo: Question,
        val topContentData: TopContentData?,
        val bottomContentData: BottomContentData?,
        val clue: String?
    )

    /**
     * TranslateText and ListeningText are typed kinds checked against rightList. TranslateSelect
     * and Listening are pick kinds answered through pairContent.
     */
    sealed class BigTextContent {
        class TranslateText(
            val rightList: List<Right>?, val translateInfo: String?, val hint: String?
        ) : BigTextContent()

        class TranslateSelect(
            val voiceUrl: String?, val translateInfo: String?, val pairContent: PairContent
        ) : BigTextContent()

        class ListeningText(
            val rightList: List<Right>?, val voiceUrl: String, val hint: String?
        ) : BigTextContent()

        class Listening(val voiceUrl: String?, val pairContent: PairContent) : BigTextContent()
    }

    data class BoardInfo(
        val boardInfo: List<Pair<String, Boolean>>,
        val areaInfo: List<Pair<String, List<String>>>,
        val full: List<String>,
        val recreateArea: Boolean,
    ) {
        /**
         * finished is declared in the body, so it is mutable and is left out of equals, hashCode
         * and copy.
         */
        var finished: List<Triple<String, Boolean, Any?>>? = null
    }

    data class Question(val current: Int, val count: Int, val text: String)

    /**
     * All five area kinds share variants, and only KidsImageSelector also carries sounds.
     */
    sealed class PairAreaContent(val variants: List<String>) {
        class ButtonSelector(variants: List<String>) : PairAreaContent(variants)

        class ImageSelector(variants: List<String>) : PairAreaContent(variants)

        class KidsImageSelector(variants: List<String>, sounds: List<String>) :
            PairAreaContent(variants) {
            /**
             * Pairs each variant with the sound at the same index, using null where sounds is
             * shorter; extra sounds are dropped.
             */
            val variantsWithSound = variants.mapIndexed { index, s ->
                Pair(s, sounds.getOrNull(index))
            }
        }

        class Puzzle(variants: List<String>) : PairAreaContent(variants)

        class SoundSelector(variants: List<String>) : PairAreaContent(variants)
    }

    data class PairContent(
        val boardItems: List<PairItem>,
        val areaContent: PairAreaContent,
        val autofocus: Boolean,
        val showAllVariantsAlways: Boolean = false,
        val dragMode: Boolean = true,
        val checkWhenAllComplete: Boolean = false,
        val singleVariant: Boolean = false,
        val showAllVariantsFinished: Boolean = false
    ) {
        /**
         * Like BoardInfo.finished, this body property is not part of equals and is not carried
         * over by copy.
         */
        var finished: Boolean = false
    }

    /**
     * Each item pairs a prompt with its expected answer. The userAnswer var in each body holds the
     * current pick and, being outside the constructor, does not take part in equals or copy.
     */
    sealed class PairItem {
        data class SoundAndText(
            val soundUrl: String,
            val correctText: String,
            val text: String,
            val finishSoundUrl: String,
            val showAnswerSoundButton: Boolean = true,
            val additionalPossibleAnswers: List<String> = emptyList()
        ) : PairItem() {
            var userAnswer: String? = null
        }

        data class TextAndText(
            val question: String, val correctText: String, val correctSoundUrl: String
        ) : PairItem() {
            var userAnswer: String? = null
        }

        data class SoundAndImage(val soundUrl: String, val correctImgUrl: String) : PairItem() {
            var userAnswer: String? = null
            /**
             * The image cache lookup runs on every construction, including each copy.
             */
            val imgId: String = CacheManager.fetchImageCache(correctImgUrl)
            val imgCacheType = CacheType.TEACHER_TEST_IMAGE
        }

        data class ImageAndText(
            val imgUrl: String,
            val imgId: String,
            val correctText: String,
            val correctSoundUrl: String
        ) : PairItem() {
            var userAnswer: String? = null
            val imgCacheType = CacheType.TEACHER_TEST_IMAGE
        }

        data class ImageAndSound(
            val imgUrl: String, val imgId: String, val soundUrl: String
        ) : PairItem() {
            var userAnswer: String? = null
            val imgCacheType = CacheType.TEACHER_TEST_IMAGE
        }

        data class KidsImageWithSound(
            val soundUrl: String,
            val imageUrl: String,
            val correctImgUrl: String,
            val correctSoundUrl: String,
            val showEndContent: Boolean
        ) : PairItem() {
            var userAnswer: String? = null
            /**
             * Like SoundAndImage, imgId is computed at construction, here from imageUrl rather
             * than correctImgUrl.
             */
            val imgId: String = CacheManager.fetchImageCache(imageUrl)
            val imgCacheType = CacheType.TEACHER_TEST_IMAGE
        }
    }

    /**
     * Init is a fresh field and WrongAttempt is a miss that allows another try. Correct holds the
     * matched right text, and Wrong holds the best right text plus the per-word match flags.
     */
    sealed class InputState {
        data object Init : InputState()
        data object WrongAttempt : InputState()
        data class Correct(val text: String) : InputState()
        data class Wrong(val text: String, val words: List<Pair<String, Boolean>>) : InputState()
    }
    // endregion Nested Models
}
