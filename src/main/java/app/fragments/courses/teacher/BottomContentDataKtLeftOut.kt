// Statements of BottomContentDataKt left out: named arguments of PairContent(...) for flags that
// TeacherLessonWorkViewModel.PairContent doesn't have (this file was written against another version
// of the work models) and whose meaning can't be read; kept aside, not built: see README
package app.fragments.courses.teacher

private fun leftOutStatements() {
    // stood at BottomContentDataKt.kt:242-244 (kidsSpeakingImgContentData, PairContent(...))
    PairContent(
            isSoundMode = hasAnswer,
            isPlaySound = true,
            isMultipleText = multiple && !hasAnswer
    )
    // stood at BottomContentDataKt.kt:282-285 (listeningContentData, PairContent(...))
    PairContent(
        isSoundMode = soundMode,
        isPlaySound = true,
        isMultipleText = hideRightTexts && !soundMode,
        isListingCur = texts.size == 1,
    )
    // stood at BottomContentDataKt.kt:358 (selectSoundContentData, PairContent(...))
    PairContent(
        isPlaySound = true
    )
}
