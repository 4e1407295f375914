/*
 * Holds an achievement's name, description, point value and reward text. The no-argument
 * constructor uses fixed default texts and a random score, the decoding constructor keeps only the
 * fields flagged present, and Companion resolves AchievementSerializer.
 */
package app.evsator;

import kotlin.random.Random;
import kotlinx.serialization.Serializable;

@Serializable
public final class Achievement {

    public static final AchievementCompanion Companion = new AchievementCompanion();
    public final String name;
    public final String description;
    public final int points;
    public final String rewardDescription;

    public Achievement() {
        this.name = "Название ачивки TODO_SAF";
        this.description = "Описание ачивки TODO_SAF";
        // Kotlin's nextInt(0, 100) excludes the upper bound, so a default score is 0..99.
        this.points = Random.Default.nextInt(0, 100);
        this.rewardDescription = "Описание награды TODO_SAF";
    }

    // Each bit of seen0 marks a field present in the decoded data; missing fields get defaults.
    public Achievement(int seen0, int points, String name, String description, String rewardDescription) {
        // Flags are name 1, description 2, points 4 and rewardDescription 8, even though points
        // comes first among the value arguments; seen0 = 5 keeps name and points and defaults the
        // other two.
        if ((seen0 & 1) == 0) {
            this.name = "Название ачивки TODO_SAF";
        } else {
            this.name = name;
        }
        if ((seen0 & 2) == 0) {
            this.description = "Описание ачивки TODO_SAF";
        } else {
            this.description = description;
        }
        if ((seen0 & 4) == 0) {
            this.points = Random.Default.nextInt(0, 100);
        } else {
            this.points = points;
        }
        if ((seen0 & 8) == 0) {
            this.rewardDescription = "Описание награды TODO_SAF";
        } else {
            this.rewardDescription = rewardDescription;
        }
    }
}
