/*
 * Callbacks that reset the UI, play a sound URI with a Function0 callback, and pause the player.
 */
package app.fragments.courses.teacher.work;

import kotlin.jvm.functions.Function0;

public interface TeacherLessonWorkEventListener {
    void resetUI();
    void playSound(String soundUri, Function0 callback);
    void pausePlayer();
}
