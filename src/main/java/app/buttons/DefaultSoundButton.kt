package app.buttons

/** A sound button of the default size, with no sound set yet. */
class DefaultSoundButton : SoundButton(null as List<String>?)
