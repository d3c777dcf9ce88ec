package com.brivirix.tv.webview

import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.brivirix.tv.webview.update.UpdateDialog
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
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainWebActivityTest {

    private val app = RuntimeEnvironment.getApplication() as WebViewApp

    private fun launch() = Robolectric.buildActivity(MainWebActivity::class.java).setup().get()

    private fun request(mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse("http://127.0.0.1/x")
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private fun opensSettings(activity: MainWebActivity) =
        shadowOf(activity).nextStartedActivity?.component?.className == SettingsActivity::class.java.name

    @Test
    fun launchLoadsTheHomeUrlWithTheSpinnerShown() {
        var activity = launch()
        assertEquals("https://streaming-portal.example/", shadowOf(activity.findViewById<WebView>(R.id.web)).lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.findViewById<WebView>(R.id.web).settings.mixedContentMode)

        app.serverConfig.baseUrl = "http://127.0.0.1:8788/"
        val controller = Robolectric.buildActivity(MainWebActivity::class.java).setup()
        activity = controller.get()
        val web = activity.findViewById<WebView>(R.id.web)
        assertEquals("http://127.0.0.1:8788/", shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loading).visibility)

        // A page opened on the site is still there when the screen comes back.
        web.loadUrl("http://127.0.0.1:8788/movies/1")
        controller.pause().stop().restart().start().resume()
        assertEquals("http://127.0.0.1:8788/movies/1", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun mainFrameFailureShowsTheErrorPanelAndRetryLoadsHomeAgain() {
        val activity = launch()
        val web = activity.findViewById<WebView>(R.id.web)
        val panel = activity.findViewById<View>(R.id.errorPanel)

        shadowOf(web).webViewClient.onReceivedError(web, request(mainFrame = false), null)
        assertEquals(View.GONE, panel.visibility)

        shadowOf(web).webViewClient.onReceivedError(web, request(mainFrame = true), null)
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(activity.getString(R.string.connection_fail), activity.findViewById<TextView>(R.id.errorMsg).text)

        web.loadUrl("about:blank")
        activity.findViewById<View>(R.id.btnRetry).performClick()
        assertEquals(View.GONE, panel.visibility)
        assertEquals("https://streaming-portal.example/", shadowOf(web).lastLoadedUrl)

        activity.findViewById<View>(R.id.btnSettings).performClick()
        assertTrue(opensSettings(activity))
    }

    @Test
    fun remoteKeysReachThePageOrOpenSettings() {
        val activity = launch()
        val web = shadowOf(activity.findViewById<WebView>(R.id.web))

        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("window.MovieBoxBack ? window.MovieBoxBack() : false", web.lastEvaluatedJavascript)
        web.lastEvaluatedJavascriptCallback.onReceiveValue("true")
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        web.lastEvaluatedJavascriptCallback.onReceiveValue("null")
        assertTrue(activity.isFinishing)

        mapOf(
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE to "playpause", KeyEvent.KEYCODE_HEADSETHOOK to "playpause",
            KeyEvent.KEYCODE_MEDIA_PLAY to "play", KeyEvent.KEYCODE_MEDIA_PAUSE to "pause",
            KeyEvent.KEYCODE_MEDIA_STOP to "pause", KeyEvent.KEYCODE_MEDIA_NEXT to "next",
            KeyEvent.KEYCODE_MEDIA_PREVIOUS to "prev", KeyEvent.KEYCODE_MEDIA_FAST_FORWARD to "ff",
            KeyEvent.KEYCODE_MEDIA_REWIND to "rw",
        ).forEach { (key, name) ->
            assertTrue(activity.onKeyDown(key, KeyEvent(KeyEvent.ACTION_DOWN, key)))
            assertEquals("window.MovieBoxMedia ? window.MovieBoxMedia('$name') : false", web.lastEvaluatedJavascript)
        }

        for (key in listOf(KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_INFO, KeyEvent.KEYCODE_PROG_RED, KeyEvent.KEYCODE_PROG_GREEN)) {
            assertTrue(activity.onKeyDown(key, KeyEvent(KeyEvent.ACTION_DOWN, key)))
            assertTrue(opensSettings(activity))
        }
    }

    @Test
    fun theCheckAfterAFreshStartOffersOnlyANewerVersion() {
        for (versionCode in listOf(8, 9)) {
            val server = startBackend(versionCode)
            app.serverConfig.baseUrl = server.url
            launch()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_200))
            if (versionCode == 9) {
                idleUntil { ShadowDialog.getLatestDialog() is UpdateDialog }
            } else {
                Thread.sleep(1_000)
                shadowOf(Looper.getMainLooper()).idle()
                assertNull(ShadowDialog.getLatestDialog())
            }
            server.stop(0)
        }
    }
}
