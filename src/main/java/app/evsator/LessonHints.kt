/*
 * Supplies the ordered tutorial steps for a screen and records, per screen, whether those steps
 * have been dismissed. Most steps come from a fixed map built once when the object is first used.
 * The DANETKA_WORK list is rebuilt by getHints on every call, so its content can depend on the
 * current dismissal state. Dismissal is a boolean stored through Strings under a key made from the
 * configured hints prefix and the screen id's name, then passed through PrefKeys.resolve.
 * dismissHint writes that flag and isHintDismissed reads it, so both must build the key the same
 * way, and a caller that shows the steps and then calls dismissHint gets null from later getHints
 * calls.
 */
package app.evsator

import localization.Strings
import config.appConfig
import prefs.PrefKeys

/**
 * Tutorial hint steps for each screen. Once a screen's hints are dismissed, none are returned for it.
 */
object LessonHints {

    /**
     * Returns null in two cases the caller cannot tell apart: the screen's hints were dismissed,
     * or the id has no entry in allHints and is not DANETKA_WORK. Otherwise it returns the steps
     * in display order. A fixed entry gives back the same list instance from allHints on every
     * call, while DANETKA_WORK gets a freshly built list each time.
     */
    fun getHints(screenId: HintId): List<HintStep>? {
        // Checked first, so a dismissed screen returns before any list is built or any string is
        // fetched. The flag is read on every call and is not cached in this object.
        if (isHintDismissed(screenId)) return null
        // Built on every call: the first step depends on whether the DANETKA hints were dismissed
        val danetkaWork = HintId.DANETKA_WORK to buildList {
            // Drops the introductory step once the DANETKA screen's hints are dismissed; that step
            // uses the same string key as DANETKA's first step. Example: if DANETKA is not
            // dismissed, the list has four steps (descr_step_1, then work steps 1 to 3); after
            // dismissHint(HintId.DANETKA), the same call gives three.
            if (!isHintDismissed(HintId.DANETKA)) {
                // Added before the work steps, so when it is present it is always the first step
                // shown.
                add(HintStep(text = Strings.getString("hint_danetka_descr_step_1")))
            }
            // The work steps are added unconditionally and keep this order whatever the DANETKA
            // flag is. Their text is looked up through Strings on each call, unlike the allHints
            // entries, whose text is fetched only once.
            add(HintStep(text = Strings.getString("hint_danetka_work_step_1")))
            add(HintStep(text = Strings.getString("hint_danetka_work_step_2")))
            // Any work step appended after this one will also appear whether or not DANETKA was
            // dismissed.
            add(HintStep(text = Strings.getString("hint_danetka_work_step_3")))
        }
        // Adding the pair to the map produces a new map that contains DANETKA_WORK and would
        // replace any DANETKA_WORK entry in allHints, so the freshly built list is the one
        // returned. The merged map is discarded after the lookup, and any id missing from both
        // gives null.
        return (allHints + danetkaWork)[screenId]
    }

    /**
     * Stores true under the screen's key, after which getHints(screenId) returns null. Calling it
     * again just rewrites true. Dismissing DANETKA also shortens the DANETKA_WORK list by one
     * step.
     */
    fun dismissHint(screenId: HintId) {
        // The key is appConfig().hints.prefsPrefix followed by the id's name, passed through
        // PrefKeys.resolve; with a prefix p, DANETKA becomes resolve(p + "DANETKA"). Renaming an
        // id or changing the prefix points to a different key, so earlier dismissals would no
        // longer be found.
        Strings.putBoolean(PrefKeys.resolve("${appConfig().hints.prefsPrefix}${screenId.name}"), true)
    }

    /**
     * Reads the flag written by dismissHint and defaults to false, so a screen with no stored
     * value counts as not dismissed and its hints are shown. Its key expression must stay
     * identical to the one in dismissHint; changing only one would make dismissals invisible to
     * this check.
     */
    fun isHintDismissed(screenId: HintId): Boolean =
        Strings.getBoolean(PrefKeys.resolve("${appConfig().hints.prefsPrefix}${screenId.name}"), false)

    /**
     * Fixed step lists keyed by screen id, built once when the object is initialised. Every
     * Strings.getString call here, including those for button labels, runs at that moment, so the
     * stored text is whatever Strings returned then. Some steps use literal text and do not go
     * through Strings at all. Each step that sets buttonType also sets buttonLabel. LP_LEVEL and
     * LP_THEME hold identical steps, as do DIALOG and DIALOG_WORK, so a wording change meant for
     * both must be made twice. DANETKA_WORK has no entry here because getHints supplies it.
     */
    private val allHints: Map<HintId, List<HintStep>> = mapOf(
        HintId.LP_LEVEL to listOf(
            HintStep(
                text = "Это экран личного плана.\n" +
                    "Личный план — это удобный план\n" +
                    "вашего обучения, составленный по\n" +
                    "выбранному вами курсу.",
            ),
            HintStep(
                text = "Здесь вы видите ваш текущий\n" +
                    "курс по уровню, сколько уроков\n" +
                    "пройдено и сколько осталось\n" +
                    "до следующего уровня.",
            ),
            HintStep(
                text = "План состоит из уроков\n" +
                    "платформы и разговорных\n" +
                    "практик с преподавателем.\n" +
                    "Проходите их последовательно.",
            ),
            HintStep(
                text = "Вам доступен только 1 урок\n" +
                    "на бесплатном тарифе,\n" +
                    "приобретите Премиум для\n" +
                    "полного доступа ко всей\n" +
                    "платформе",
                buttonType = ButtonType.BUY_PREMIUM,
                buttonLabel = Strings.getString("podcast_buy"),
            ),
        ),
        HintId.LP_THEME to listOf(
            HintStep(
                text = "Это экран личного плана.\n" +
                    "Личный план — это удобный план\n" +
                    "вашего обучения, составленный по\n" +
                    "выбранному вами курсу.",
            ),
            HintStep(
                text = "Здесь вы видите ваш текущий\n" +
                    "курс по уровню, сколько уроков\n" +
                    "пройдено и сколько осталось\n" +
                    "до следующего уровня.",
            ),
            HintStep(
                text = "План состоит из уроков\n" +
                    "платформы и разговорных\n" +
                    "практик с преподавателем.\n" +
                    "Проходите их последовательно.",
            ),
            HintStep(
                text = "Вам доступен только 1 урок\n" +
                    "на бесплатном тарифе,\n" +
                    "приобретите Премиум для\n" +
                    "полного доступа ко всей\n" +
                    "платформе",
                buttonType = ButtonType.BUY_PREMIUM,
                buttonLabel = Strings.getString("podcast_buy"),
            ),
        ),
        HintId.LP_CUSTOM to listOf(
            HintStep(
                text = "Наш сервис обновился и теперь выглядит иначе.... Больше функций и тд.... " +
                    "Мы поможем вам разобраться ...",
            ),
            HintStep(
                text = "Это экран личного плана.\n" +
                    "Личный план — это список заданий на сегодня. План обновляется каждый день.",
            ),
            HintStep(
                text = "Можете посмотреть план на ближайшую неделю",
            ),
            HintStep(
                text = "Вам доступны для изучения только 3 упражнения в день. Приобретите Премиум для полного доступа ко всей платформе",
            ),
            HintStep(
                text = "Выполняйте задания в любом порядке и зарабатывайте пазлики. Их можно будет обменять на призы.",
            ),
        ),
        HintId.LP_LESSON to listOf(
            HintStep(
                text = "В урок входит несколько заданий. Выполняйте их в любом порядке.",
            ),
            HintStep(
                text = "За выполненное задание вы получаете пазлики. Их можно обменять на призы.",
            ),
            HintStep(
                text = "Выполните все задания на сегодня, чтобы получить ещё больше пазликов.",
            ),
        ),
        HintId.LP_LESSON_FINISHED to listOf(
            HintStep(
                text = "Это ваш прогресс по каждому навыку. При клике на иконку вы увидите упражнения, которые добавляют прогресс.",
            ),
            HintStep(
                text = "Вы всегда можете изменить настройки личного плана и сделать его удобнее",
            ),
            HintStep(
                text = "Нажмите на кнопку, чтобы сменить курс",
            ),
        ),
        HintId.LP_CHANGE to listOf(
            HintStep(
                text = "Это список всех доступных курсов. Можете выбрать себе курс по уровню, по теме или настроить персональный курс.",
            ),
            HintStep(
                text = "Можете выбрать любой. Если вы уже начали другой курс, прогресс по нему сохранится.",
            ),
            HintStep(
                text = "Пройдите тест, чтобы узнать свой уровень владения английским. Это поможет правильно подобрать курс.",
                buttonType = ButtonType.OPEN_TEST,
                buttonLabel = Strings.getString("profile_start_test"),
            ),
        ),
        HintId.LP_CUSTOM_SETTINGS to listOf(
            HintStep(
                text = "Настройте персональный курс за 3 шага. Позже вы сможете изменить настройки.",
            ),
        ),
        HintId.WORDS_DICTIONARY to listOf(
            HintStep(text = Strings.getString("hint_dictionary_descr_step_1")),
            HintStep(
                text = Strings.getString("hint_dictionary_descr_step_2"),
                buttonType = ButtonType.BUY_PREMIUM,
                buttonLabel = Strings.getString("podcast_buy"),
            ),
        ),
        HintId.WORDS_EXAM to listOf(
            HintStep(
                text = "Интенсивная тренировка слов: если завтра в отпуск, на экзамен или на встречу с иностранцем. Можно тренироваться по своим коллекциям или по тематическим подборкам.",
            ),
            HintStep(
                text = "Добавьте набор слов, которые хотите повторить.",
            ),
        ),
        HintId.TRAINING_PART_1 to listOf(
            HintStep(text = Strings.getString("hint_training_work_step_1")),
        ),
        HintId.TRAINING_PART_2 to listOf(
            HintStep(text = Strings.getString("hint_training_work_step_2")),
        ),
        HintId.VP to listOf(
            HintStep(text = Strings.getString("hint_vp_descr_step_1")),
            HintStep(text = Strings.getString("hint_vp_descr_step_2")),
        ),
        HintId.VP_WORK_PART_1 to listOf(
            HintStep(text = Strings.getString("hint_vp_work_step_1")),
            HintStep(text = Strings.getString("hint_vp_work_step_2")),
            HintStep(text = Strings.getString("hint_vp_work_step_3")),
            HintStep(text = Strings.getString("hint_vp_work_step_4")),
        ),
        HintId.VP_WORK_PART_2 to listOf(
            HintStep(text = Strings.getString("hint_vp_work_step_5")),
            HintStep(text = Strings.getString("hint_vp_work_step_6")),
        ),
        HintId.AP to listOf(
            HintStep(text = Strings.getString("hint_ap_work_step_1")),
            HintStep(text = Strings.getString("hint_ap_work_step_2")),
            HintStep(text = Strings.getString("hint_ap_work_step_3")),
            HintStep(text = Strings.getString("hint_ap_work_step_4")),
            HintStep(text = Strings.getString("hint_ap_work_step_5")),
        ),
        HintId.EX to listOf(
            HintStep(text = Strings.getString("hint_gr_descr_step_1")),
            HintStep(text = Strings.getString("hint_gr_descr_step_2")),
            HintStep(text = Strings.getString("hint_gr_descr_step_3")),
        ),
        HintId.EX_WORK to listOf(
            HintStep(text = Strings.getString("hint_gr_work_step_1")),
            HintStep(text = Strings.getString("hint_gr_work_step_2")),
        ),
        HintId.TR to listOf(
            HintStep(text = Strings.getString("hint_tr_descr_step_1")),
            HintStep(text = Strings.getString("hint_tr_descr_step_2")),
        ),
        HintId.TR_WORK to listOf(
            HintStep(text = Strings.getString("hint_tr_work_step_1")),
            HintStep(text = Strings.getString("hint_tr_work_step_2")),
            HintStep(text = Strings.getString("hint_tr_work_step_3")),
        ),
        HintId.PD to listOf(
            HintStep(text = Strings.getString("hint_pd_descr_step_1")),
            HintStep(text = Strings.getString("hint_pd_descr_step_2")),
        ),
        HintId.PLAYER to listOf(
            HintStep(text = Strings.getString("hint_player_descr_step_1")),
            HintStep(text = Strings.getString("hint_player_descr_step_2")),
        ),
        HintId.DIALOG to listOf(
            HintStep(
                text = "Диалоги — это тренировка речи, акцента и произношения в ситуациях повседневного общения.",
            ),
            HintStep(
                text = "Выберите персонажа и прочитайте описание диалога.",
            ),
            HintStep(
                text = "Нажмите, чтобы начать.",
            ),
        ),
        HintId.DIALOG_WORK to listOf(
            HintStep(
                text = "Диалоги — это тренировка речи, акцента и произношения в ситуациях повседневного общения.",
            ),
            HintStep(
                text = "Выберите персонажа и прочитайте описание диалога.",
            ),
            HintStep(
                text = "Нажмите, чтобы начать.",
            ),
        ),
        HintId.BOOK to listOf(
            HintStep(text = Strings.getString("hint_book_descr_step_1")),
            HintStep(text = Strings.getString("hint_book_descr_step_2")),
        ),
        HintId.TEST_BUTTON_SELECTOR to listOf(
            HintStep(
                text = "Выберите правильный ответ",
            ),
        ),
        HintId.DANETKA to listOf(
            HintStep(text = Strings.getString("hint_danetka_descr_step_1")),
            HintStep(text = Strings.getString("hint_danetka_descr_step_2")),
        ),
        HintId.PHRASES_MASTER_KEYBOARD to listOf(
            HintStep(
                text = "Мастер фраз — игра для тренировки аудирования. Слушайте фразы из фильмов и собирайте их быстрее всех.",
            ),
            HintStep(
                text = "Прослушайте реплику",
            ),
            HintStep(
                text = "Как можно быстрее наберите на клавиатуре первые буквы каждого слова",
            ),
            HintStep(
                text = "Поторопитесь: вы играете на скорость.",
            ),
        ),
        HintId.PHRASES_MASTER_BUTTONS to listOf(
            HintStep(
                text = "Мастер фраз — игра для тренировки аудирования. Слушайте фразы из фильмов и собирайте их быстрее всех.",
            ),
            HintStep(
                text = "Прослушайте реплику",
            ),
            HintStep(
                text = "Выберите правильный ответ",
            ),
        ),
        HintId.CROSSWORD_WORK_PART_1 to listOf(
            HintStep(text = Strings.getString("hint_crossword_work_step_1")),
            HintStep(text = Strings.getString("hint_crossword_work_step_2")),
        ),
        HintId.CROSSWORD_WORK_PART_2 to listOf(
            HintStep(text = Strings.getString("hint_crossword_work_step_3")),
        ),
        HintId.CROSSWORD_WORK_PART_3 to listOf(
            HintStep(text = Strings.getString("hint_crossword_work_step_4")),
        ),
        HintId.PEREVODILKA_DESCRIPTION to listOf(
            HintStep(text = Strings.getString("hint_perevodilka_descr_step_1")),
        ),
        HintId.PEREVODILKA_WORK to listOf(
            HintStep(text = Strings.getString("hint_perevodilka_work_step_1")),
            HintStep(text = Strings.getString("hint_perevodilka_work_step_2")),
        ),
        HintId.DUEL to listOf(
            HintStep(
                text = "Дуэль умов — викторина на английском, в которой участвуют все пользователи.",
            ),
        ),
        HintId.WORDSMAN to listOf(
            HintStep(text = Strings.getString("hint_wordsman_descr_step_1")),
        ),
        HintId.PHRASES_FINAL to listOf(
            HintStep(text = Strings.getString("hint_phrases_final_step_1")),
            HintStep(text = Strings.getString("hint_phrases_final_step_2")),
            HintStep(text = Strings.getString("hint_phrases_final_step_3")),
        ),
        HintId.IRR_VERBS_PHRASES_FINAL to listOf(
            HintStep(text = Strings.getString("hint_phrases_final_step_1")),
        ),
        HintId.CATALOGS to listOf(
            HintStep(text = Strings.getString("hint_catalogs_descr_step_1")),
            HintStep(text = Strings.getString("hint_catalogs_descr_step_2")),
        ),
        HintId.TRAINER to listOf(
            HintStep(text = Strings.getString("hint_trainer_descr_step_1")),
        ),
        HintId.TEACHER to listOf(
            HintStep(
                text = "Метод Тичера — это обучение английскому для любого уровня — с нуля и до продвинутого.",
            ),
            HintStep(
                text = "На протяжении всего курса английского языка для начинающих и продолжающих вас будет сопровождать виртуальный преподаватель.",
            ),
        ),
        HintId.PROFILE to listOf(
            HintStep(
                text = "Здесь будет показан ваш уровень владения английским. Пройдите тест, чтобы узнать свой уровень.",
            ),
            HintStep(
                text = "Здесь вы видите свой словарный запас и возможность пройти тест и расширить его.",
            ),
        ),
    )
}
