/*
 * Checks under Robolectric that the manifest's application class is PEApplication and that
 * starting it has initialised CarrotSDK.
 */
package app;

import static org.junit.Assert.assertTrue;

import io.jaldafen.android.core.main.CarrotSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PEApplicationTest {
    @Test
    public void startsFromTheManifestAndSetsUpTheSupportChat() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PEApplication);
        // Robolectric creates the application before the test body runs.
        assertTrue(CarrotSDK.isInit());
    }
}
