package app.evsator

/** The action of a hint step's extra button (HintStep.buttonType). */
enum class ButtonType {
    BUY_PREMIUM,
    OPEN_TEST
}
