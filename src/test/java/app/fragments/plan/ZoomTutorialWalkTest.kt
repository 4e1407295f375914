package app.fragments.plan

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import app.api.LocalServer
import app.billing.AppActions
import app.fragments.GameScreens
import app.fragments.plan.guide.ZoomTutorialFragment
import app.layouts.LabelBox
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The Zoom guide before a lesson with a teacher (ZoomTutorialFragment, opened from the intro
 * lesson card): without Zoom the first step's button opens Zoom's store page, and its eleven
 * steps then lead to the end, where the guide closes.
 */
@RunWith(RobolectricTestRunner::class)
class ZoomTutorialWalkTest {
    private val server = LocalServer()
    private val screens = GameScreens(server)

    @After
    fun tearDown() {
        AppActions.activity = null
        server.close()
    }

    @Test
    fun theGuideOpensTheStoreAndRunsToItsEnd() {
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=us.zoom.videomeetings"))
        shadowOf(screens.activity.packageManager).addResolveInfoForIntent(store, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "Store" } })
        val guide = ZoomTutorialFragment.newInstance()
        screens.open(guide)

        screens.views<LabelBox>(guide.layout).first().performClick()
        assertEquals(store.data, shadowOf(screens.activity).nextStartedActivity.data)
        // steps 2 to 11: the first button goes on (on step 6 the second one would close the guide)
        repeat(10) { screens.views<LabelBox>(guide.layout).first().performClick() }
        screens.idle()
        assertTrue(screens.activity.supportFragmentManager.fragments.none { it === guide })
    }
}
