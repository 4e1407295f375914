package app.evsator

/** The offer that OnboardingManager.findActiveOffer finds. */
enum class ScreenEvent {
    BF2025,
    WELCOME_OFFER
}
