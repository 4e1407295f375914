/*
 * Shows the end-of-exam screen for a teacher course: it reads saved per-knowledge progress from
 * the cache, decides pass or fail for the given knowledge, and builds the matching layout.
 * RecommendColumn lists lessons to repeat as RecommendView cards, and each card calls
 * openLessonForRepeat with its own lesson. Both outcomes show that list only when it is non-empty,
 * and sizes and paddings switch on isTablet. Navigation goes through the passed callbacks; the
 * screen keeps no mutable state of its own.
 */
package app.fragments.courses.teacher.work.screen

import app.EvsaTor.TeacherLesson
import buttons.AppButton
import modifiers.labeledClickable
import modifiers.roundedBackground
import extensions.screenContainer
import kotlinx.serialization.builtins.ListSerializer
import localization.Strings
import app.evsator.TeacherKnowledgeLocalProgress
import app.billing.CacheType
import app.billing.CacheManager
import app.billing.JsonCodec
import theme.AppColors
import theme.FontType as AppFontWeight
import app.callbacks2.isTablet
import widgets.AppText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.remember

/**
 * Builds a centred heading followed by one card per lesson, in list order, spaced 6.dp apart; an
 * empty list still draws the heading, so callers guard with any() first.
 */
@Composable
fun RecommendColumn(
    lessonsForRepeat: List<TeacherLesson.Knowledge.Test.TestingLesson>,
    openLessonForRepeat: (TeacherLesson.Knowledge.Test.TestingLesson) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // The localized heading gets a trailing colon appended here, not in the string resource.
        AppText.Text(
            text = "${Strings.getString("teacher_recommend_lessons")}:",
            modifier = Modifier
                .padding(bottom = 20.dp),
            fontSize = 18.sp,
            textAlign = TextAlign.Center
        )

        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Each title reads as the localized prefix, the lesson status, a period and name_ru,
            // for example "<prefix> 3. <name_ru>".
            lessonsForRepeat.forEach { lessonForRepeat ->
                RecommendView(
                    title = "${Strings.getString("personal_plan_do_grammar")} ${lessonForRepeat.status}" +
                            ". ${lessonForRepeat.name_ru}",
                    modifier = Modifier.labeledClickable(
                        lessonForRepeat.name_ru,
                        false,
                        remember(lessonForRepeat, openLessonForRepeat) {
                            { openLessonForRepeat(lessonForRepeat) }
                        }
                    )
                )
            }
        }
    }
}

/**
 * Full-width card with a rounded background whose height follows the text; the caller's modifier
 * comes first, so its click handling wraps the whole card.
 */
@Composable
fun RecommendView(
    title: String,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .roundedBackground(6.dp, AppColors.cardBackground)
    ) {
        // Vertical padding is 14.dp on tablets and 12.dp otherwise; horizontal padding stays at
        // 16.dp on both.
        AppText.Text(
            text = title,
            modifier = Modifier
                .padding(
                    start = 16.dp,
                    top = if (isTablet) 14.dp else 12.dp,
                    end = 16.dp,
                    bottom = if (isTablet) 14.dp else 12.dp
                ),
            fontSize = 18.sp
        )

    }
}

/**
 * Picks the pass or fail layout from cached progress and wires the buttons to the given callbacks;
 * knowledge supplies both the question count and the id used to find the progress entry.
 */
@Composable
fun TeacherExamFinishScreen(
    knowledge: TeacherLesson.Knowledge,
    lessonsForRepeat: List<TeacherLesson.Knowledge.Test.TestingLesson>,
    nextLesson: () -> Unit,
    toLessonsList: () -> Unit,
    openLessonForRepeat: (TeacherLesson.Knowledge.Test.TestingLesson) -> Unit,
) {
    // This read and the decode below run on every composition of this function, because neither is
    // wrapped in remember.
    val teacherKnowledgesProgressJson = CacheManager.getFileContent(
        key = "",
        type = CacheType.TEACHER_KNOWLEDGES_PROGRESS
    )
    // The decoded list may be null, which the safe call below treats the same as having no
    // matching entry.
    val teacherKnowledgesProgress = JsonCodec.decode(
        teacherKnowledgesProgressJson,
        ListSerializer(TeacherKnowledgeLocalProgress.serializer())
    )
    val questionsCount = knowledge.questionCount
    // If several entries share this knowledgeId, only the first one is used.
    val result = teacherKnowledgesProgress?.firstOrNull { it.knowledgeId == knowledge.id }
    // Without saved progress for this knowledge the exam counts as passed
    val isSuccessFinish = result?.run {
        // The threshold is 75% of the questions, truncated: with 10 questions, 7.5 becomes 7, so
        // countCorrect() returning 3 gives 10 - 3 = 7 >= 7 and true, while returning 4 gives 6 and
        // false; with 0 questions the threshold is 0.
        questionsCount - this.countCorrect() >= (questionsCount * 0.75f).toInt()
    } ?: true

    Column(
        modifier = Modifier.screenContainer().fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AppText.Text(
            text = if (isSuccessFinish) Strings.getString("teacher_exam_passed") else Strings.getString("teacher_exam_failed"),
            modifier = if (isTablet) {
                Modifier.padding(top = 60.dp).width(480.dp)
            } else {
                Modifier.padding(start = 16.dp, top = 30.dp, end = 16.dp)
            },
            fontSize = if (isTablet) 34.sp else 28.sp,
            fontWeight = AppFontWeight.Medium,
            textAlign = TextAlign.Center
        )

        // Only the passed layout offers the next-lesson button, and it places that button above
        // the recommendations.
        if (isSuccessFinish) {
            Spacer(modifier = Modifier.height(if (isTablet) 20.dp else 24.dp))

            AppButton(
                text = Strings.getString("teacher_next_lesson"),
                modifier = if (isTablet) {
                    Modifier.width(282.dp).height(48.dp)
                } else {
                    Modifier.fillMaxWidth().height(48.dp).padding(start = 16.dp, end = 16.dp)
                },
                onClick = nextLesson
            )

            // Recommendations sit 40.dp below the button here, but 30.dp below the subtitle in the
            // failed layout.
            if (lessonsForRepeat.any()) {
                Spacer(modifier = Modifier.height(40.dp))

                RecommendColumn(
                    lessonsForRepeat = lessonsForRepeat,
                    openLessonForRepeat = openLessonForRepeat,
                    modifier = if (isTablet) {
                        Modifier.width(480.dp)
                    } else {
                        Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp)
                    }
                )
            }

            Spacer(modifier = Modifier.height(if (isTablet) 30.dp else 20.dp))

            // Here the lessons-list button uses the secondary colours, because the next-lesson
            // button is the primary action.
            AppButton(
                text = Strings.getString("teacher_to_lessons_list"),
                modifier = if (isTablet) {
                    Modifier.width(282.dp).height(48.dp)
                } else {
                    Modifier.fillMaxWidth().height(48.dp).padding(start = 16.dp, end = 16.dp)
                },
                backgroundColor = AppColors.secondaryButtonBackground,
                onClick = toLessonsList,
                textColor = AppColors.secondaryButtonText
            )

            Spacer(modifier = Modifier.height(20.dp))
        } else {
            // The failed layout shows a subtitle in place of the next-lesson button, so returning
            // to the lessons list is its only navigation besides the recommended lessons.
            AppText.Text(
                text = Strings.getString("teacher_exam_failed_subtitle"),
                modifier = if (isTablet) {
                    Modifier.padding(top = 16.dp).width(480.dp)
                } else {
                    Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)
                },
                fontSize = 18.sp,
                fontWeight = AppFontWeight.Regular,
                textAlign = TextAlign.Center
            )

            if (lessonsForRepeat.any()) {
                Spacer(modifier = Modifier.height(30.dp))

                RecommendColumn(
                    lessonsForRepeat = lessonsForRepeat,
                    openLessonForRepeat = openLessonForRepeat,
                    modifier = if (isTablet) {
                        Modifier.width(480.dp)
                    } else {
                        Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp)
                    }
                )
            }

            Spacer(modifier = Modifier.height(if (isTablet) 30.dp else 20.dp))

            // Without the next-lesson button, this lessons-list button keeps AppButton's default
            // colours.
            AppButton(
                text = Strings.getString("teacher_to_lessons_list"),
                modifier = if (isTablet) {
                    Modifier.width(282.dp).height(48.dp)
                } else {
                    Modifier.fillMaxWidth().height(48.dp).padding(start = 16.dp, end = 16.dp)
                },
                onClick = toLessonsList
            )

            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}
