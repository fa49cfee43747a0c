/*
 * Robolectric tests of what launching MainActivity does: the analytics start, the consent dialog,
 * the storage permission request and its toasts, and the options menu. Every launch() builds a new
 * activity, while the StartAppAd and StartAppSDK counters live in companion and object fields that
 * keep their values within a test, so each check compares against a value read just before the
 * action.
 */
package horror.skins.creepypasta.mcpe

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.widget.Button
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.StartAppSDK
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The start, the consent dialog, the storage permission and the main menu.
 */
@RunWith(RobolectricTestRunner::class)
class AppTest
{
    // setup() takes the activity through create, start, resume and visible.
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun startActivatesAnalytics()
    {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is Metrics)
        // The activated library starts its service.
        waitFor { shadowOf(app).peekNextStartedService() != null }
        // waitFor gives up silently, so a service that never starts ends here with a null intent
        // and an exception.
        assertEquals("com.yandex.metrica.IMetricaService", shadowOf(app).nextStartedService.action)
    }

    @Test
    fun consentIsAskedOnFirstLaunchOnly()
    {
        var activity = launch()
        // Cancel runs first, so consent is false at the first check and must change to true at the
        // second.
        for((button, consent) in listOf(R.id.cancel to false, R.id.ok to true))
        {
            // getPreferences is keyed by the activity class, so clearing it through the old
            // instance drops the gdpr_dialog flag for the next launch.
            activity.getPreferences(0).edit().clear().commit()
            activity = launch()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            val ads = StartAppAd.adsShown
            dialog.findViewById<Button>(button).performClick()
            // consentAtInit is the consent held when init ran, so after ok it is true only if the
            // answer reached the SDK before init; otherwise it keeps the false left by cancel.
            assertEquals(consent, StartAppSDK.consentAtInit)
            assertTrue(activity.getPreferences(0).getBoolean("gdpr_dialog", false))
            assertFalse(dialog.isShowing)
            assertEquals(ads + 1, StartAppAd.adsShown)
        }
        val dialogs = ShadowDialog.getShownDialogs().size
        val ads = StartAppAd.adsShown
        launch()
        // With the flag kept, a third launch opens no dialog yet still shows one ad.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals(ads + 1, StartAppAd.adsShown)
    }

    @Test
    fun permissionAnswersToast()
    {
        val activity = launch()
        val permissions = arrayOf(WRITE_EXTERNAL_STORAGE)
        assertArrayEquals(permissions, shadowOf(activity).lastRequestedPermission.requestedPermissions)
        // Grant result 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        activity.onRequestPermissionsResult(10, permissions, intArrayOf(0))
        assertEquals("Permissions Granted", ShadowToast.getTextOfLatestToast())
        val packageManager = shadowOf(activity.packageManager)
        // For a denial the toast depends on the rationale flag: true gives Permission denied,
        // false sends the user to settings.
        packageManager.setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true)
        activity.onRequestPermissionsResult(10, permissions, intArrayOf(-1))
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast())
        packageManager.setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false)
        activity.onRequestPermissionsResult(10, permissions, intArrayOf(-1))
        assertEquals("Go to settings and enable the permission", ShadowToast.getTextOfLatestToast())
        // Once granted, a launch thanks the user and asks nothing.
        shadowOf(activity.application).grantPermissions(WRITE_EXTERNAL_STORAGE)
        val later = launch()
        assertEquals("Thank you for choosing our app!", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(later).lastRequestedPermission)
    }

    @Test
    fun mainMenuOpensPages()
    {
        val activity = launch()
        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)
        val pages = mapOf(R.id.menu_rate to "https://play.google.com/store/apps/details?id=horror.skins.creepypasta.mcpe",
            R.id.menu_dev_page to "https://play.google.com/store/apps/dev?id=1234567890123456789&hl=en",
            R.id.privacy_policy to "https://policy.example/privacy")
        // Each item must be consumed and start an ACTION_VIEW intent with exactly this data
        // string.
        for((id, page) in pages)
        {
            assertTrue(activity.onOptionsItemSelected(menu.findItem(id)))
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(page, intent.dataString)
        }
    }
}
