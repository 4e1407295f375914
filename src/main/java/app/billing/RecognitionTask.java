/*
 * Mutable state for one recognition run: a finished flag and the callback that receives recognized
 * words. Two tasks are equal when both fields match.
 */
package app.billing;

import kotlin.jvm.functions.Function1;

public final class RecognitionTask {
    /**
     * RecognitionCallback.onResults reads this flag and does nothing more once it is true.
     */
    public boolean finished;
    public Function1 resultCallback;

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof RecognitionTask) {
                RecognitionTask recognitionTask = (RecognitionTask) obj;
                if (this.finished == recognitionTask.finished && this.resultCallback.equals(recognitionTask.resultCallback)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is the callback's hash plus 961 times the flag's hash. Both fields are public
        // and mutable, so a task used as a hash key must not change.
        return this.resultCallback.hashCode() + (Boolean.hashCode(this.finished) * 961);
    }

    @Override
    public final String toString() {
        return "RecognitionTask(finished=" + this.finished + ", audioRecordPath=, resultCallback=" + this.resultCallback + ")";
    }
}
