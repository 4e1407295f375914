/*
 * Turns each kind of lesson test payload into the BottomContentData variant shown under a task on
 * the teacher work screen, and turns answer lists back into per-item correctness rows. Most
 * builders filter raw entries, pick out the correct ones, and wrap PairItem lists in a
 * PairContent, or word lists in a BoardInfo. Many builders shuffle the board with the default
 * random source, so the same payload can give a different board order on each call. The functions
 * share no state and have no required call order; each result depends only on its argument, apart
 * from that shuffling.
 */
package app.fragments.courses.teacher

import app.EvsaTor.LessonGroupData
import app.EvsaTor.Profile
import app.EvsaTor.SpeakingImage
import app.EvsaTor.TeacherLesson
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel.BigTextContent
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel.BoardInfo
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel.PairAreaContent
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel.PairContent
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel.PairItem
import extensions.splitString
import extensions.trimNonAlnum
import kotlin.random.Random

/**
 * A profile counts as correct only when count is exactly 1; its key goes to corrects and its value
 * to rights in the same order, so corrects[i] pairs with rights[i]. The questions list keeps every
 * key in source order. For keys [a, b, c] with counts [1, 0, 1], questions is [a, b, c] and
 * corrects is [a, c]. Null profiles give three empty lists.
 */
internal fun oldTranslateSelectData(data: TeacherLesson.Knowledge.Test.Data.OldTranslateSelect): BottomContentData.ButtonSelector {
    val profiles = data.profiles?.toList() ?: emptyList()
    val rightTexts: List<Profile> = profiles.filter { it.count == 1 }
    val corrects = rightTexts.map { it.key }
    val rights = rightTexts.map { it.value }
    val questions = profiles.map { it.key }
    return BottomContentData.ButtonSelector(questions, corrects, rights, puzzles = true)
}

/**
 * The payload's items pass through unchanged, as they do in the other Input builders below.
 */
internal fun oldCommunicationData(data: TeacherLesson.Knowledge.Test.Data.OldCommunication): BottomContentData.Input {
    return BottomContentData.Input(data.items)
}

internal fun oldSentenceImgData(data: TeacherLesson.Knowledge.Test.Data.OldSentenceImg): BottomContentData.Input {
    return BottomContentData.Input(data.items)
}

/**
 * Uses the same derivation as oldTranslateSelectData on the communication-select payload, so the
 * count == 1 rule applies here too.
 */
internal fun oldCommunicationSelectData(data: TeacherLesson.Knowledge.Test.Data.OldCommunicationSelect): BottomContentData.ButtonSelector {
    val profiles = data.profiles?.toList() ?: emptyList()
    val rightTexts: List<Profile> = profiles.filter { it.count == 1 }
    val corrects = rightTexts.map { it.key }
    val rights = rightTexts.map { it.value }
    val questions = profiles.map { it.key }
    return BottomContentData.ButtonSelector(questions, corrects, rights, puzzles = true)
}

/**
 * Every image with a non-empty URL is offered in the selector, correct or not. The board holds
 * only images whose isCorrect is exactly true, so a null flag counts as wrong. A correct image
 * without a URL still adds a board item, with an empty image string.
 */
internal fun oldListeningImgData(data: TeacherLesson.Knowledge.Test.Data.OldListeningImg): BottomContentData.SoundSelector {
    val images = data.images
    val abcImgs = images
        .filter { !it.imgUrl.isNullOrEmpty() }
        .map { it.imgUrl!! }
    val items = images.filter { it.isCorrect == true }.map {
        PairItem.SoundAndImage(it.soundUrl.orEmpty(), it.imgUrl.orEmpty())
    }
    // With exactly one selectable image, the round is single-variant and the board is shuffled.
    // Otherwise the correct items keep their source order; for example, two images with URLs keep
    // their order.
    val hideRightTexts = abcImgs.size == 1
    val realData = if (hideRightTexts) items.shuffled() else items
    val content = PairContent(
        boardItems = realData,
        autofocus = true, // a pick (nothing in this version sets it): the board moves to the next item itself
        areaContent = PairAreaContent.ImageSelector(abcImgs),
        singleVariant = hideRightTexts
    )
    return BottomContentData.SoundSelector(content)
}

/**
 * Trims each text. An entry flagged false becomes true, and any other flag (true or null) becomes
 * null. So ("cat ", false) becomes ("cat", true), and ("the", true) becomes ("the", null).
 */
internal fun correctAnswer(list: List<Pair<String, Boolean?>>) = list.map {
    Pair(it.first.trim(), true.takeIf { _ -> it.second == false })
}

/**
 * Only the Listening and TranslateSelect contents carry a pair board. Every other BigText content
 * yields an empty list.
 */
internal fun BottomContentData.BigText.correctAnswerBigText(): List<Triple<String, String, Boolean?>> {
    return when (val info = this.info) {
        is BigTextContent.Listening -> {
            correctAnswerPairItem(info.pairContent.boardItems)
        }
        is BigTextContent.TranslateSelect -> {
            correctAnswerPairItem(info.pairContent.boardItems)
        }
        else -> emptyList()
    }
}

/**
 * Each Triple is (prompt side, answer side, flag). ImageAndSound, ImageAndText, KidsImageWithSound
 * and SoundAndText give true only when their answer string is non-empty, else null. SoundAndImage
 * and TextAndText always give true. The when has no else branch, so a new PairItem subtype will
 * not compile until it gets a branch here.
 */
internal fun correctAnswerPairItem(list: List<PairItem>): List<Triple<String, String, Boolean?>> {
    return list.map {
        when (it) {
            is PairItem.ImageAndSound -> {
                Triple(
                    it.imgUrl,
                    it.soundUrl,
                    true.takeIf { c -> it.soundUrl.isNotEmpty() }
                )
            }
            is PairItem.ImageAndText -> {
                Triple(
                    it.imgUrl,
                    it.correctText,
                    true.takeIf { c -> it.correctText.isNotEmpty() }
                )
            }
            is PairItem.KidsImageWithSound -> {
                Triple(
                    it.correctImgUrl,
                    it.correctSoundUrl,
                    true.takeIf { c -> it.correctSoundUrl.isNotEmpty() }
                )
            }
            is PairItem.SoundAndImage -> {
                Triple(
                    it.soundUrl,
                    it.correctImgUrl,
                    true
                )
            }
            is PairItem.SoundAndText -> {
                Triple(
                    it.soundUrl,
                    it.text,
                    true.takeIf { c -> it.text.isNotEmpty() }
                )
            }
            is PairItem.TextAndText -> {
                Triple(
                    it.question,
                    it.correctText,
                    true
                )
            }
        }
    }
}

/**
 * In the receiver, a flag of false marks a blank. The answerCount cursor moves only on blanks, so
 * the k-th blank is matched with the k-th user answer, whatever fixed entries lie between them.
 * Fixed entries echo their own text with a null result. Blanks compare the user's text
 * case-insensitively. A missing answer shows "_" and is false, because null never equals the
 * lowercased text.
 */
internal fun List<Pair<String, Boolean?>>.toDetailAnswer(userAnswers: List<Triple<String?, Boolean, Any?>>): List<Pair<String, Boolean?>> {
    var answerCount = 0
    return map {
        val isAnswer = it.second == false
        val correctAnswer = it.first
        val su = userAnswers.getOrNull(answerCount)
        val userAnswer: String = if (isAnswer) {
            su?.first ?: "_"
        } else {
            correctAnswer
        }
        val isTrue = if (isAnswer) {
            val userTrimAnswer = su?.first
            userTrimAnswer?.lowercase() == correctAnswer.lowercase()
        } else {
            null
        }
        // For the list [("I", null), ("am", false), ("fine", false)] with the single answer "AM",
        // the result is [("I", null), ("AM", true), ("_", false)].
        if (isAnswer) {
            answerCount++
        }
        Pair(userAnswer.trim(), isTrue)
    }
}

/**
 * Unlike toDetailAnswer, answers are matched to board items by plain index. An item with no answer
 * gets "" and false. The prompt side chosen for each subtype is the same first element that
 * correctAnswerPairItem produces.
 */
internal fun List<PairItem>.toDetailAnswerPair(
    userAnswers: List<Triple<String?, Boolean, Any?>>
): List<Triple<String, String, Boolean>> {
    return mapIndexed { index, pairItem ->
        val answer = userAnswers.getOrNull(index)
        val userAnswer = answer?.first ?: ""
        val isCorrect = answer?.second ?: false
        val question = when (pairItem) {
            is PairItem.ImageAndSound -> pairItem.imgUrl
            is PairItem.ImageAndText -> pairItem.imgUrl
            is PairItem.KidsImageWithSound -> pairItem.correctImgUrl
            is PairItem.SoundAndImage -> pairItem.soundUrl
            is PairItem.SoundAndText -> pairItem.soundUrl
            is PairItem.TextAndText -> pairItem.question
        }
        Triple(question, userAnswer, isCorrect)
    }
}

internal fun inputContentData(data: TeacherLesson.Knowledge.Test.Data.Input): BottomContentData.Input {
    return BottomContentData.Input(data.items)
}

internal fun kidsSpeakingImgInputContentData(data: TeacherLesson.Knowledge.Test.Data.SpeakingImgInput): BottomContentData.Input {
    return BottomContentData.Input(data.inputs)
}

/**
 * When hasUnansweredImage is true, every image becomes a board item whose third and fourth
 * arguments repeat its own main image and voice, the selector lists stay empty, and the action
 * button is shown. Otherwise those slots carry the answer image and answer voice.
 */
internal fun kidsSpeakingImgContentData(data: TeacherLesson.Knowledge.Test.Data.SpeakingImg): BottomContentData.Listening {
    val images: List<SpeakingImage> = data.images
    val hasAnswer = data.hasUnansweredImage()
    val correctSound: List<String?>
    val correctImg: List<String?>
    val realData: List<PairItem.KidsImageWithSound>
    if (hasAnswer) {
        correctImg = emptyList()
        correctSound = emptyList()
        realData = images.map {
            PairItem.KidsImageWithSound(
                it.voiceUrl.orEmpty(),
                it.getMainImage().orEmpty(),
                it.getMainImage().orEmpty(),
                it.voiceUrl.orEmpty(),
                false
            )
        }
    } else {
        // The selector lists map every image, but the board below drops images without a main
        // image. The lists can therefore be longer than the board; for example, 3 images with one
        // lacking a main image give 3 selector entries and 2 board items.
        correctImg = images.map { it.getAnswerImage() }
        correctSound = images.map { it.answerVoiceUrl }
        realData = images.filter { (it.getMainImage()?.length ?: 0) > 0 }.map {
            PairItem.KidsImageWithSound(
                it.voiceUrl.orEmpty(),
                it.getMainImage().orEmpty(),
                it.getAnswerImage(),
                it.answerVoiceUrl.orEmpty(),
                showEndContent = true
            )
        }
    }
    // The board is shuffled in both branches. The round is single-variant when at most one item
    // remains, and correctSoundUrls is always empty here.
    val multiple = realData.size > 1
    val datas = realData.shuffled()
    return BottomContentData.Listening(
        PairContent(
            boardItems = datas,
            autofocus = true, // a pick (nothing in this version sets it): the board moves to the next item itself
            areaContent = PairAreaContent.KidsImageSelector(correctImg.map { it.orEmpty() }, correctSound.map { it.orEmpty() }),
            singleVariant = !multiple,
        ),
        showButton = hasAnswer,
        correctSoundUrls = emptyList()
    )
}

/**
 * soundMode holds only when autoPlay is exactly true; null means false. The selector offers the
 * non-empty answer originals first and then every phrase, and the phrases are not filtered.
 */
internal fun listeningContentData(data: TeacherLesson.Knowledge.Test.Data.Listening): BottomContentData.Listening {
    val hints = data.options
    val soundMode = data.autoPlay == true
    val texts = data.answers
    val abcTxt = texts.map { it.original }
        .filter { it.isNotEmpty() }
        .plus(data.phrases)
    val boardItems: List<PairItem>
    if (soundMode) {
        // In sound mode, each hint fills the first and fourth arguments and its text fills the
        // second and third.
        boardItems = hints.map {
            PairItem.SoundAndText(it.hint, it.text, it.text, it.hint)
        }
    } else {
        // In the other mode, every item gets the first answer's original as its second argument.
        // Its fourth argument is the translation at the same index, falling back to the first
        // answer's translation. Every original is also accepted as an answer.
        boardItems = hints.mapIndexed { index, textContent ->
            PairItem.SoundAndText(
                textContent.hint,
                texts.firstOrNull()?.original.orEmpty(),
                textContent.text,
                texts.getOrNull(index)?.translation ?: texts.firstOrNull()?.translation.orEmpty(),
                additionalPossibleAnswers = texts.map { i -> i.original }
            )
        }
    }
    // For example, 3 hints with 1 answer give false, so the round is single-variant and
    // correctSoundUrls follows the shuffled board. 3 hints with 2 answers give true, and
    // correctSoundUrls is empty.
    val hideRightTexts = boardItems.size > 1 && !texts.size.equals(1)
    val realData = boardItems.shuffled()
    val content = PairContent(
        boardItems = realData,
        autofocus = true, // a pick (nothing in this version sets it): the board moves to the next item itself
        areaContent = PairAreaContent.Puzzle(abcTxt),
        singleVariant = !hideRightTexts,
        showAllVariantsAlways = true
    )
    // The cast holds because both branches above build only SoundAndText items.
    return BottomContentData.Listening(
        content,
        showButton = soundMode,
        correctSoundUrls = realData.takeIf { !hideRightTexts }?.map {
            (it as PairItem.SoundAndText).finishSoundUrl
        } ?: emptyList()
    )
}

/**
 * The selector uses non-empty titles. The board uses only lines with a non-empty body, so the two
 * lists can differ in length. The filter drops null bodies before the !! below.
 */
internal fun phraseImageLinkContentData(data: TeacherLesson.Knowledge.Test.Data.PhraseImgLink): BottomContentData.PhraseImgLink {
    val texts = data.lines
    val abcTxt = texts
        .filter { it.title.isNotEmpty() }
        .map { it.title }
    val items = data.lines
    val hideRightTexts = abcTxt.size == 1
    val pairItems =
        items.filter { !it.body.isNullOrEmpty() }.map {
            PairItem.ImageAndText(
                it.body!!,
                it.subtitle,
                it.title,
                it.footer.orEmpty()
            )
        }
    // The board is shuffled only when exactly one title exists. In every other case it keeps
    // source line order.
    val realData = if (hideRightTexts) pairItems.shuffled() else pairItems
    val content = PairContent(
        boardItems = realData,
        autofocus = true, // a pick (nothing in this version sets it): the board moves to the next item itself
        areaContent = PairAreaContent.Puzzle(abcTxt),
        singleVariant = hideRightTexts
    )
    // 正确读音按未打乱的顺序给出
    val correctSound =
        pairItems.map { (it as PairItem.ImageAndText).correctSoundUrl }
    return BottomContentData.PhraseImgLink(content, correctSound)
}

/**
 * Board items need a non-empty code, and selector entries need a non-empty message. The two
 * filters are independent, so a review can be on one side only. Nothing is shuffled, and
 * correctSound follows the board order.
 */
internal fun phraseLinkContentData(data: TeacherLesson.Knowledge.Test.Data.PhrasesLink): BottomContentData.PhraseLink {
    val texts = data.reviews
    val abcTxt = texts
        .filter { it.message.isNotEmpty() }
        .map { it.message }
    val items = data.reviews
    val realData = items.filter { it.code.isNotEmpty() }.map {
        PairItem.TextAndText(it.code, it.message, it.link)
    }
    val content = PairContent(
        boardItems = realData,
        autofocus = true, // a pick (nothing in this version sets it): the board moves to the next item itself
        areaContent = PairAreaContent.Puzzle(abcTxt),
        singleVariant = false
    )
    val correctSound =
        realData.map { (it as PairItem.TextAndText).correctSoundUrl }
    return BottomContentData.PhraseLink(content, correctSound)
}

/**
 * Only reminders whose verified is exactly true reach the board. Every reminder's name, verified
 * or not, is offered in the selector. correctSound lists each board item's soundUrl in
 * verified-reminder order.
 */
internal fun selectSoundContentData(data: TeacherLesson.Knowledge.Test.Data.SelectSoundImg): BottomContentData.SelectSound {
    val rights = data.reminders.filter { it.verified == true }
    val names = data.reminders.map { it.name }
    val datas = rights.map {
        PairItem.ImageAndSound(it.phone.orEmpty(), it.email.orEmpty(), it.name)
    }
    val content = PairContent(
        boardItems = datas,
        autofocus = true, // a pick (nothing in this version sets it): the board moves to the next item itself
        areaContent = PairAreaContent.SoundSelector(names),
        singleVariant = false,
    )
    val correctSound = datas.map { (it as PairItem.ImageAndSound).soundUrl }
    return BottomContentData.SelectSound(
        content,
        correctSound
    )
}

/**
 * The rewards list must not be empty, because first() throws NoSuchElementException on an empty
 * list. The first reward's name becomes the shared second argument of every item, while each
 * item's own name and description fill the other slots.
 */
internal fun soundSelectorContentData(data: TeacherLesson.Knowledge.Test.Data.SelectSound): BottomContentData.SoundSelector {
    val rights = data.rewards
    val questions = rights
        .filter { it.name.isNotEmpty() }
        .map { it.name }
    val question = data.rewards.first().name
    val items = data.rewards
    val pairItems: List<PairItem> = items.map {
        PairItem.SoundAndText(
            it.description,
            question,
            it.name,
            it.description
        )
    }
    var boardItems: List<PairItem> = pairItems
    // Single-variant means exactly one non-empty name. That, or any reward at position 1, switches
    // the selector from a puzzle to buttons.
    val hideRightTexts = questions.size == 1
    val isFlipMode = data.rewards.any { it.position == 1 } || hideRightTexts
    if (hideRightTexts) {
        // With two items the pair ends up swapped with probability 0.3 + 0.7 × 0.5 = 0.65, since
        // shuffled() may also swap them. Boards of any other size get a plain shuffle, and
        // multi-variant boards keep source order.
        boardItems = if (boardItems.size == 2) { // 2选1 时有30%概率直接交换两项
            if (Random.nextInt(0, 100) < 30) {
                listOf(
                    pairItems[1],
                    pairItems[0]
                )
            } else
                boardItems.shuffled()
        } else boardItems.shuffled()
    }
    val content = PairContent(
        boardItems = boardItems,
        autofocus = true, // a pick (nothing in this version sets it): the board moves to the next item itself
        areaContent = if (isFlipMode) PairAreaContent.ButtonSelector(questions) else PairAreaContent.Puzzle(
            questions
        ),
        singleVariant = hideRightTexts
    )
    return BottomContentData.SoundSelector(content)
}

/**
 * Each piece starts unfilled. For index i, areaInfo takes the last pieces.size − i entries of the
 * solution; with solution [a, b, c] and 3 pieces, that gives [a, b, c], [b, c] and [c]. takeLast
 * rejects a negative count, so pieces.size must be at least solution.size − 1.
 */
internal fun puzzlesContentData(data: TeacherLesson.Knowledge.Test.Data.Puzzle): BottomContentData.Puzzle {
    val solution = data.solution
    val boardInfo = BoardInfo(
        boardInfo = solution.map {
            Pair(it, false)
        },
        areaInfo = solution.mapIndexed { index, s ->
            val rx = solution.takeLast(data.pieces.size - index)
            Pair(s.trimNonAlnum(), rx.map { it.trimNonAlnum() })
        },
        full = if (data.order == 1) listOf(solution.joinToString(separator = "")) else solution.flatMap {
            it.splitString(" ")
        },
        false
    )
    return BottomContentData.Puzzle(boardInfo, data.hint)
}

/**
 * Builds the same board as puzzlesContentData from the words list, except that full is always
 * split on spaces.
 */
internal fun oldPuzzleImgData(data: TeacherLesson.Knowledge.Test.Data.OldPuzzleImg): BottomContentData.Puzzle {
    val solution = data.words
    val boardInfo = BoardInfo(
        boardInfo = solution.map {
            Pair(it, false)
        },
        areaInfo = solution.mapIndexed { index, s ->
            val rx = solution.takeLast(data.pieces.size - index)
            Pair(s.trimNonAlnum(), rx.map { it.trimNonAlnum() })
        },
        full = solution.flatMap {
            it.splitString(" ")
        },
        false
    )
    return BottomContentData.Puzzle(boardInfo, data.hint)
}

internal fun oldTranslateTextData(data: TeacherLesson.Knowledge.Test.Data.OldTranslateText): BottomContentData.Input {
    return BottomContentData.Input(data.items)
}

/**
 * A part with a string is fixed. A part with only an array is a slot, shown by its first choice,
 * or by a placeholder symbol when that choice is blank. For the parts ["I"], ["am", "is"] and
 * ["here"], items is [("I", true), ("am", false), ("here", true)], places is [("am", [am, is])],
 * and options is [I, am, here].
 */
internal fun selectTextContentData(data: TeacherLesson.Knowledge.Test.Data.SelectText): BottomContentData.SelectText {
    val parts = data.parts
    val items = parts.map {
        val text = it.string ?: it.array?.firstOrNull() ?: ""
        val isEmpty = it.string == null
        Pair(if (text.isBlank() && isEmpty) "\ud83e\udde9" else text, !isEmpty)
    }
    val places = parts.filter { it.array != null }.map {
        Pair(
            it.array?.getOrNull(0) ?: "",
            it.array ?: emptyList()
        )
    }
    val options = parts.map {
        it.string ?: it.array?.getOrNull(0) ?: ""
    }.filter { it.isNotEmpty() }.flatMap {
        it.splitString(" ")
    }
    val boardInfo = BoardInfo(items, places, options, recreateArea = true)
    return BottomContentData.SelectText(
        boardInfo,
        data.text
    )
}

/**
 * Tasks come from every group, and every task title is an option. Only tasks with lessonCount == 1
 * become board items. The voice comes from the locale of the first group's first knowledge. Each
 * correct item accepts the other correct titles as well: with the titles [x, y, z], item x also
 * accepts y and z.
 */
internal fun bigTextListening(data: TeacherLesson.Knowledge.Test.Data.BigText): BottomContentData.BigText {
    val firstBundle: LessonGroupData? = data.content.groupDatas.orEmpty().firstOrNull()
    val tasks = data.content.groupDatas.orEmpty()
        .flatMap { it.tasks }
    val options = tasks.map { it.title }
    val corrects = tasks.filter { it.lessonCount == 1 }
    val locale = firstBundle?.knowledges?.firstOrNull()?.locale.orEmpty()
    val content = BigTextContent.Listening(
        voiceUrl = locale,
        pairContent = PairContent(
            boardItems = corrects.map {
                PairItem.SoundAndText(
                    it.code.orEmpty(),
                    it.title,
                    it.title,
                    it.code.orEmpty(),
                    additionalPossibleAnswers = corrects.map { r -> r.title }.filter { r -> r != it.title }
                )
            },
            autofocus = true, // a pick (nothing in this version sets it): the board moves to the next item itself
            areaContent = PairAreaContent.Puzzle(options),
            singleVariant = false
        )
    )
    // The correct codes keep the unshuffled corrects order, matching the board.
    val correct = corrects.map { it.code.orEmpty() }
    return BottomContentData.BigText(content, correct)
}

/**
 * Only the note of the first phrase of the first bundle goes into correctSoundUrls, even when
 * several bundles exist. The hint joins the first bundle's items with the default ", " separator,
 * and is null when there is no first bundle or it has no items.
 */
internal fun bigTextListeningText(data: TeacherLesson.Knowledge.Test.Data.BigText): BottomContentData.BigText {
    val bundles = data.content.bundles.orEmpty()
    val firstBundle = bundles.firstOrNull()
    val note = firstBundle?.phrases?.firstOrNull()?.note.orEmpty()
    val locale = firstBundle?.words?.firstOrNull()?.locale.orEmpty()
    val corrects =
        bundles.flatMap { it.phrases }
    val content = BigTextContent.ListeningText(
        rightList = corrects,
        voiceUrl = locale,
        hint = firstBundle?.items?.joinToString { it }
    )
    return BottomContentData.BigText(
        info = content,
        correctSoundUrls = listOf(note)
    )
}

/**
 * The title comes from the first phrase of the first group, and the right list covers the phrases
 * of all groups. A blank group name gives a null translateInfo, and the hint joins the first
 * group's words with ", ".
 */
internal fun bigTextTranslateText(data: TeacherLesson.Knowledge.Test.Data.BigText): BottomContentData.BigText {
    val groups = data.content.groups.orEmpty()
    val firstGroup = groups.firstOrNull()
    val title = firstGroup?.phrases?.firstOrNull()?.note.orEmpty()
    val corrects =
        groups.flatMap { it.phrases }
    val hint = firstGroup?.name?.takeIf { it.isNotBlank() }
    val options = firstGroup?.words?.joinToString { it }
    val content = BigTextContent.TranslateText(
        rightList = corrects,
        translateInfo = hint,
        hint = options
    )
    return BottomContentData.BigText(content, listOf(title))
}

/**
 * Every note title across all exercises is an option, and only notes with lessonCount == 1 become
 * board items, each also accepting the other correct titles.
 */
internal fun bigTextTranslateSelect(data: TeacherLesson.Knowledge.Test.Data.BigText): BottomContentData.BigText {
    val content = data.content.exercises.orEmpty()
    val firstContent = content.firstOrNull()
    val corrects = content.flatMap { it.notes }
    val notes = corrects.map { it.title }
    val notesGroup = corrects.filter { it.lessonCount == 1 }
    val content2 = BigTextContent.TranslateSelect(
        // A reading: the listen button plays the big text's voice_url (this version's TranslateSelect has no text slot).
        voiceUrl = data.voiceUrl.takeIf { it.isNotEmpty() },
        translateInfo = firstContent?.title?.takeIf { it.isNotBlank() },
        pairContent = PairContent(boardItems = notesGroup.map {
            PairItem.SoundAndText(
                it.code.orEmpty(),
                it.title,
                it.title,
                it.code.orEmpty(),
                false,
                additionalPossibleAnswers = notesGroup.map { r -> r.title }.filter { r -> r != it.title }
            )
        }, areaContent = if (firstContent != null && firstContent.level == 0 || notesGroup.size > 1) PairAreaContent.Puzzle(
            notes
        ) else PairAreaContent.ButtonSelector(notes),
            autofocus = true, // a pick (nothing in this version sets it): the board moves to the next item itself
            singleVariant = false)
    )
    return BottomContentData.BigText(
        info = content2,
        correctSoundUrls = notesGroup.map { it.code.orEmpty() }
    )
}

/**
 * Correct profiles and questions follow the same count == 1 rule as the old select builders, with
 * null profiles treated as empty.
 */
internal fun buttonSelectorContentData(data: TeacherLesson.Knowledge.Test.Data.Select): BottomContentData.ButtonSelector {
    val profiles = data.profiles.orEmpty()
    val rightTexts = profiles.filter { it.count == 1 }
    val corrects = rightTexts.map { it.key }
    val rights = rightTexts.map { it.value }
    val questions = profiles.map { it.key }
    // Mode 0 always sets the hint flag. Any other mode sets it only when the counts sum to more
    // than 1: counts [1, 0, 1] give true, and [1, 0, 0] give false.
    val correctHint = when (data.mode) {
        0 -> true
        else -> profiles.sumOf { it.count } > 1
    }
    return BottomContentData.ButtonSelector(questions, corrects, rights, correctHint)
}
