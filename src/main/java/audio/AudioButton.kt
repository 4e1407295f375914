package audio

import app.buttons.SoundButton

/** Play button for one audio url (a result's recording), played through SoundButton. */
class AudioButton : SoundButton(null as List<String>?) {

    var url: String? = null
        set(value) {
            field = value
            setUrls(listOfNotNull(value))
        }
}
