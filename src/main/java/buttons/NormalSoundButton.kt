package buttons

/** The normal-speed sound button (beside the half-speed TurtleSlowItem). */
typealias NormalSoundButton = app.buttons.DefaultSoundButton
