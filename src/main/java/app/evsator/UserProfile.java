/*
 * Carries a player's level, experience, name, coin count and rank. The no-argument constructor
 * fills every field with random values or fixed default text. The decoding constructor keeps only
 * the fields whose presence flag is set, and Companion resolves RatingSerializer.
 */
package app.evsator;

import kotlinx.serialization.Serializable;
import kotlin.random.Random;

@Serializable
public final class UserProfile {

    public static final ProfileStatsCompanion Companion = new ProfileStatsCompanion();
    public final int level;
    public final int experience;
    public final String userName;
    public final int coins;
    public final int rank;

    /**
     * nextInt(from, until) excludes the upper bound, so defaults fall in level 1..99, experience
     * 1,000,000..1,999,999, coins 10..9,999 and rank 1..23,486.
     */
    public UserProfile() {
        this.level = Random.Default.nextInt(1,100);
        this.experience = Random.Default.nextInt(1000000,2000000);
        this.userName = "Имя юзера TODO_SAF";
        this.coins = Random.Default.nextInt(10, 10000);
        this.rank = Random.Default.nextInt(1,23487);
    }

    // Each bit of seen0 marks a field present in the decoded data; missing fields get defaults.
    public UserProfile(
            int seen0,
            int level,
            int experience,
            String userName,
            int coins,
            int rank
    ) {
        // Flags run level 1, experience 2, userName 4, coins 8 and rank 0x10. For example, seen0 =
        // 0x0C keeps userName and coins and randomises the other three.
        if ((seen0 & 1) == 0) {
            this.level = Random.Default.nextInt(1,100);
        } else {
            this.level = level;
        }
        if ((seen0 & 2) == 0) {
            this.experience = Random.Default.nextInt(1000000,2000000);
        } else {
            this.experience = experience;
        }
        if ((seen0 & 4) == 0) {
            this.userName = "Имя юзера TODO_SAF";
        } else {
            this.userName = userName;
        }
        if ((seen0 & 8) == 0) {
            this.coins = Random.Default.nextInt(10, 10000);
        } else {
            this.coins = coins;
        }
        if ((seen0 & 0x10) == 0) {
            this.rank = Random.Default.nextInt(1,23487);
        } else {
            this.rank = rank;
        }
    }

}
