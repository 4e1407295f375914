/*
 * Speech-recognition listener that forwards recognizer events to one RecognitionTask. Partial
 * results are joined, split and passed to the task's result callback. An error is passed on to
 * ContentRepository. Final results call AppUtils.requestRecordAudioPermission for an unfinished
 * task, and all other events are ignored.
 */
package app.billing;

import android.os.Bundle;
import android.speech.RecognitionListener;

import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import app.billing.AppUtils;
import content.ContentRepository;

import java.util.ArrayList;

public final class RecognitionCallback implements RecognitionListener {
    public final RecognitionTask task;

    public RecognitionCallback(RecognitionTask recognitionTask) {
        this.task = recognitionTask;
    }

    @Override
    public final void onBeginningOfSpeech() {
    }

    @Override
    public final void onBufferReceived(byte[] bArr) {
    }

    @Override
    public final void onEndOfSpeech() {
    }

    @Override
    public final void onError(int i) {
        // The error code is dropped, so every kind of error gets the same handling.
        ContentRepository.onSpeechError();
    }

    @Override
    public final void onEvent(int i, Bundle bundle) {
    }

    @Override
    public final void onPartialResults(Bundle bundle) {
        Iterable results;
        // A null bundle or a missing results list becomes an empty list, so the callback still
        // runs.
        if (bundle == null || (results = bundle.getStringArrayList("results_recognition")) == null) {
            results = EmptyList.INSTANCE;
        }
        // Hypotheses are joined with single spaces. The limit is -1, so nothing is cut and the
        // "..." marker never applies. The joined text then goes to splitString with a space
        // delimiter.
        ArrayList splitString = AppUtils.splitString(CollectionsKt.joinToString(results, " ", "", "", -1, "...", null), " ");
        this.task.resultCallback.invoke(splitString);
    }

    @Override
    public final void onReadyForSpeech(Bundle bundle) {
    }

    @Override
    public final void onResults(Bundle bundle) {
        RecognitionTask recognitionTask = this.task;
        // The finished flag stops this step once the task is done. The results bundle itself is
        // never read.
        if (!recognitionTask.finished) {
            AppUtils.requestRecordAudioPermission(recognitionTask);
        }
    }

    @Override
    public final void onRmsChanged(float f) {
    }
}
