package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class CourseProgress {
    public static final CourseProgressCompanion Companion = new CourseProgressCompanion();
    public SelectAnswer header;
    public InputAnswer settings;
    public PuzzlesAnswer details;
    public SelectTextAnswer progress;
    public SelectSoundAnswer schedule;
    public PhrasesLinkAnswer goals;
    public PhraseImgLinkAnswer rewards;
    public ListeningAnswer statistics;
    public SelectSoundImgAnswer reminders;
    public SelectImgSoundAnswer extras;
    public Integer sortOrder;
    public Boolean active;
    public Integer priority;
    public Integer level;

    /** The flag putAnswer stores first, written under the key "error" (set when the answer had mistakes). */
    public Boolean getCorrect() {
        return active;
    }
}
