package app.evsator

/** How a test question is answered. */
enum class InputKind {
    INPUT,
    INPUT_INJECT,
    BUTTON_SELECTOR,
    BUTTON_SELECTOR_INJECT
}
