/*
 * Static holder for one shared SpeechRecognizer, which is null until assigned, and a fixed list of
 * two recognizer service component names.
 */
package app.billing;

import android.speech.SpeechRecognizer;

import app.ui.util.AbstractDecoder;

import java.util.List;

public abstract class SpeechRecognizerHolder {
    public static SpeechRecognizer recognizer;
    public static final List serviceComponents = AbstractDecoder.listOf(new String[]{"com.google.android.googlequicksearchbox/com.google.android.voicesearch.serviceapi.GoogleRecognitionService", "com.google.android.tts/com.google.android.apps.speech.tts.googletts.service.GoogleTTSRecognitionService"});
}
