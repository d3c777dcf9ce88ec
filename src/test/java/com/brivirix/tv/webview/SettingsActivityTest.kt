package com.brivirix.tv.webview

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.brivirix.tv.webview.update.UpdateDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private val app = RuntimeEnvironment.getApplication() as WebViewApp

    private fun launch() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun SettingsActivity.status() = findViewById<TextView>(R.id.healthText).text.toString()

    private fun SettingsActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun saveRequiresAUrlStoresItNormalizedAndTheMainScreenLoadsIt() {
        app.serverConfig.baseUrl = "http://127.0.0.1:8788"
        val main = Robolectric.buildActivity(MainWebActivity::class.java).setup()
        val activity = launch()
        val input = activity.findViewById<EditText>(R.id.baseInput)
        assertEquals("http://127.0.0.1:8788", input.text.toString())
        assertEquals("Version 1.0.7", activity.findViewById<TextView>(R.id.appVersionText).text.toString())

        input.setText("   ")
        activity.click(R.id.saveButton)
        assertEquals(activity.getString(R.string.error_required_fields), activity.status())
        assertFalse(activity.isFinishing)

        input.setText("  http://127.0.0.1:9000//  ")
        activity.click(R.id.saveButton)
        assertTrue(activity.isFinishing)
        assertEquals("http://127.0.0.1:9000", app.serverConfig.baseUrl)

        main.pause().resume()
        assertEquals("http://127.0.0.1:9000/", shadowOf(main.get().findViewById<WebView>(R.id.web)).lastLoadedUrl)
    }

    @Test
    fun testConnectionProbesTheTypedUrl() {
        val server = startBackend(8)
        val activity = launch()
        val input = activity.findViewById<EditText>(R.id.baseInput)

        input.setText(server.url + "/")
        activity.click(R.id.testButton)
        idleUntil { activity.status() == activity.getString(R.string.connection_ok) }
        assertFalse(app.serverConfig.hasUserValue)

        server.stop(0)
        activity.click(R.id.testButton)
        idleUntil { activity.status() == activity.getString(R.string.connection_fail) }
    }

    @Test
    fun checkUpdateReportsNewerLatestAndFailure() {
        val newer = startBackend(9)
        app.serverConfig.baseUrl = newer.url
        var activity = launch()
        activity.click(R.id.checkUpdateButton)
        idleUntil { activity.status() == "Update available: 1.0.8" }
        val shown = ShadowDialog.getLatestDialog()
        assertTrue(shown is UpdateDialog)

        // Leaving the screen before the answer comes shows no dialog on the closed screen.
        val left = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        left.get().click(R.id.checkUpdateButton)
        left.pause().stop().destroy()
        Thread.sleep(1_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(shown, ShadowDialog.getLatestDialog())
        newer.stop(0)

        val same = startBackend(8)
        app.serverConfig.baseUrl = same.url
        activity = launch()
        activity.click(R.id.checkUpdateButton)
        idleUntil { activity.status() == "You have the latest version (1.0.7)" }
        same.stop(0)

        activity.click(R.id.checkUpdateButton)
        idleUntil { activity.status() == activity.getString(R.string.update_check_failed) }
    }
}
