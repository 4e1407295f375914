/*
 * Renders the end-of-test summary for a teacher lesson knowledge item in Compose. It reads the
 * cached local progress list and picks the entry that matches the knowledge id. It then lays out a
 * star lock, a result title, a count line and two buttons in one centered column. The star count
 * drives both the image and the title, and navigation is left to the nextLesson and repeatLesson
 * callbacks supplied by the caller. Large and small screens get different spacing, text sizes and
 * button widths.
 */
package app.fragments.courses.teacher.work.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.EvsaTor.TeacherLesson
import buttons.AppButton
import kotlinx.serialization.builtins.ListSerializer
import app.evsator.TeacherKnowledgeLocalProgress
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.CacheType
import theme.AppColors
import theme.ColorResources
import theme.FontType
import uikit.ImageStyle
import uikit.UiKit
import localization.Strings

/**
 * Итог теста: звёзды, заголовок по числу звёзд, число ошибок из сохранённого прогресса
 * и кнопки перехода к следующему уроку и повтора урока.
 */
@Composable
fun TeacherTestFinishScreen(
    knowledge: TeacherLesson.Knowledge,
    nextLesson: () -> Unit,
    repeatLesson: () -> Unit
) {
    // The cache content is decoded as a JSON list of progress entries on every recomposition. A
    // null decode result, or no entry whose knowledgeId equals knowledge.id, leaves progress null.
    val progress = AppUtils.decodeFromJson(
        CacheManager.instance.getFileContent("", CacheType.TEACHER_KNOWLEDGES_PROGRESS),
        ListSerializer(TeacherKnowledgeLocalProgress.serializer())
    )?.firstOrNull { it.knowledgeId == knowledge.id }
    // Falls back to 0 when progress is null, so the count line still renders. For a ten-question
    // test it then reads the errors label, 0, the out_of text and 10.
    val errors = progress?.countCorrect() ?: 0

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // On large screens, this top weight spacer, the fixed 80dp gap and the bottom weight
        // spacer center the whole block vertically. On small screens, this spacer and the middle
        // weight spacer split the free space, which pushes the buttons down to a fixed 20dp above
        // the bottom.
        Spacer(Modifier.weight(1f))
        UiKit.ImageRenderer.Lock(
            knowledge.starsCount(),
            maxCount = 3,
            style = ImageStyle.Ark,
            size = 54
        )
        UiKit.TextRenderer.Counter(
            text = when (knowledge.starsCount()) {
                // Any star count other than 1, 2 or 3 gets the zero-star title, including 0 and
                // any value above 3.
                1 -> Strings.getString("teacher_test_result_1_star")
                2 -> Strings.getString("teacher_test_result_2_star")
                3 -> Strings.getString("teacher_test_result_3_star")
                else -> Strings.getString("teacher_test_result_0_star")
            },
            modifier = Modifier
                .padding(top = if (ColorResources.isLargeScreen()) 38.dp else 48.dp),
            fontSize = (if (ColorResources.isLargeScreen()) 34 else 28).sp,
            fontType = FontType.Medium
        )
        UiKit.TextRenderer.Counter(
            text = "${Strings.getString("gramotey_errors")}: ${errors} ${Strings.getString("out_of")} ${knowledge.questionCount}",
            modifier = Modifier
                .padding(top = 16.dp),
            fontSize = if (ColorResources.isLargeScreen()) 20.sp else 18.sp,
            fontType = FontType.Medium
        )
        if (ColorResources.isLargeScreen()) Spacer(Modifier.height(80.dp))
        else Spacer(Modifier.weight(1f))
        // Large screens use a fixed 282dp width. Otherwise the button fills the width with 16dp
        // start and end padding. Both buttons share this sizing, so they line up.
        AppButton(
            text = Strings.getString("teacher_next_lesson"),
            modifier = if (ColorResources.isLargeScreen()) Modifier
                .width(282.dp)
                .height(48.dp)
            else Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(start = 16.dp, end = 16.dp),
            onClick = nextLesson
        )
        Spacer(Modifier.height(if (ColorResources.isLargeScreen()) 20.dp else 12.dp))
        AppButton(
            text = Strings.getString("teacher_lesson_repeat"),
            modifier = if (ColorResources.isLargeScreen()) Modifier
                .width(282.dp)
                .height(48.dp)
            else Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(start = 16.dp, end = 16.dp),
            backgroundColor = AppColors.secondaryButton,
            onClick = repeatLesson,
            textColor = AppColors.secondaryButtonText
        )
        if (ColorResources.isLargeScreen()) Spacer(Modifier.weight(1f))
        else Spacer(Modifier.height(20.dp))
    }
}
