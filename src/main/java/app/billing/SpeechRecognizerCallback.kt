/*
 * Starts speech recognition when invoked with true: each configured recognition service is probed
 * by binding and immediately unbinding, and the first that binds is used. That service backs a new
 * SpeechRecognizer stored in SpeechRecognizerHolder, with a RecognitionCallback for host as its
 * listener, and listening begins with a British English free-form request. If no service binds, an
 * alert with the localized install_google_speech_services text is shown. False does nothing.
 */
package app.billing

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.speech.SpeechRecognizer
import app.ui.util.AbstractDecoder
import providers.ProviderFactory
import content.ContentRepository
import localization.Strings

class SpeechRecognizerCallback(val host: RecognitionTask, val mode: Int) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        when (this.mode) {
            0x0 -> {
                val isConnected = p1
                if (isConnected) {
                    ContentRepository.log()
                    // Take the first recognition service that accepts a binding
                    var component: ComponentName? = null
                    for (element in SpeechRecognizerHolder.serviceComponents) {
                        // Each entry must be a String or the cast throws; entries that don't parse
                        // as a flattened component name are skipped.
                        val candidate = ComponentName.unflattenFromString(element as String) ?: continue
                        val intent =
                            Intent("android.speech.RecognitionService")
                        intent.component = candidate
                        val connection = EmptyServiceConnection()
                        var bound = false
                        val application = AppActions.activity
                        // With no activity nothing binds, so every candidate fails and the loop
                        // ends at the alert below.
                        if (application != null) {
                            // The bind only probes availability.
                            bound = application.bindService(intent, connection, Context.BIND_AUTO_CREATE)
                            if (bound) {
                                AppActions.activity?.unbindService(connection)
                            }
                        }
                        if (bound) {
                            component = candidate
                            break
                        }
                    }
                    if (component != null) {
                        // component is set only after a bind on a non-null activity succeeded,
                        // which this !! relies on.
                        val activity = AppActions.activity!!
                        val recognizer =
                            SpeechRecognizer.createSpeechRecognizer(activity, component)
                        SpeechRecognizerHolder.recognizer = recognizer
                        recognizer?.setRecognitionListener(RecognitionCallback(host))
                        val recognizerIntent = Intent("android.speech.action.RECOGNIZE_SPEECH")
                        recognizerIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form")
                        recognizerIntent.putExtra("calling_package", AppActions.activity!!.getPackageName())
                        // Asks for up to three result alternatives and requests partial results
                        // while the user is still speaking.
                        recognizerIntent.putExtra("android.speech.extra.MAX_RESULTS", 0x3)
                        recognizerIntent.putExtra("android.speech.extra.PARTIAL_RESULTS", true)
                        recognizerIntent.putExtra("android.speech.extra.LANGUAGE", "en-GB")
                        recognizerIntent.putExtra(
                            "android.speech.extra.ONLY_RETURN_LANGUAGE_PREFERENCE",
                            "android.speech.action.GET_LANGUAGE_DETAILS"
                        )
                        // These timing extras are in milliseconds: 200000 is 200 seconds for
                        // minimum input and for complete silence, 100000 is 100 seconds for
                        // possibly complete silence.
                        recognizerIntent.putExtra("android.speech.extras.SPEECH_INPUT_MINIMUM_LENGTH_MILLIS", 200000)
                        recognizerIntent.putExtra(
                            "android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS",
                            100000
                        )
                        recognizerIntent.putExtra(
                            "android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS",
                            200000
                        )
                        // A SecurityException from startListening is only logged; the method
                        // returns either way, so the alert never shows once a service was found.
                        try {
                            SpeechRecognizerHolder.recognizer?.startListening(recognizerIntent)
                        } catch (exception: SecurityException) {
                            ContentRepository.log()
                        }
                        return
                    }
                    AbstractDecoder.showAlertDialog(
                        "",
                        Strings.getString("install_google_speech_services"),
                        null,
                        ProviderFactory(12)
                    )
                }
            }
            else -> {
                // Any mode other than 0 re-enters through a fresh mode-0 instance, and only when
                // given true.
                val isConnected = p1
                if (isConnected) {
                    SpeechRecognizerCallback(
                        host,
                        0x0
                    ).invoke(true)
                }
            }
        }
    }
}
