/*
 * Checks that ServerClock gives device time in seconds while its server timestamp is zero. Once
 * the timestamp is set, the clock counts on from it by the uptime elapsed since offsetSeconds.
 */
package app.evsator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ServerClockTest {
    @Test
    public void countsOnFromTheServerTimeOnceItIsKnown() {
        ServerClock clock = ServerClock.getInstance();
        clock.serverInfo.serverTimestamp = 0;
        long device = System.currentTimeMillis() / 1000;
        // Allows for a one-second step between the two reads.
        assertTrue(Math.abs(clock.getServerTime() - device) <= 1);

        // as the server's answer sets it: the time it sent, and the uptime when it came
        clock.serverInfo.serverTimestamp = 1_000_000;
        clock.offsetSeconds = SystemClock.elapsedRealtime() / 1000;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(86_401));
        // Advancing the shadow uptime by 86,401 s moves the result from 1,000,000 to 1,086,401.
        assertEquals(1_086_401, clock.getServerTime());
    }
}
