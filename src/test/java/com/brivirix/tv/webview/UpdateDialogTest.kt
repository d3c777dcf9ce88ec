package com.brivirix.tv.webview

import android.content.Intent
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brivirix.tv.webview.update.AppUpdate
import com.brivirix.tv.webview.update.UpdateDialog
import com.brivirix.tv.webview.update.UpdateInfo
import com.sun.net.httpserver.HttpServer
import org.junit.After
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
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class UpdateDialogTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = startBackend(9, notes = (1..10).map { "Note $it" })

    @After
    fun stopServer() = server.stop(0)

    private fun show(info: UpdateInfo): UpdateDialog {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        return UpdateDialog(activity, info, server.url).apply { show() }
    }

    private fun UpdateDialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun allowInstall(allowed: Boolean) = shadowOf(app.packageManager).setCanRequestPackageInstalls(allowed)

    @Test
    fun showsVersionsNotesAndSize() {
        val info = AppUpdate.check(server.url)!!
        var dialog = show(info)
        assertEquals("v1.0.7", dialog.text(R.id.updCurrentVersion))
        assertEquals("v1.0.8", dialog.text(R.id.updLatestVersion))
        assertEquals(8, dialog.findViewById<LinearLayout>(R.id.updNotesBox).childCount)
        assertEquals("Download size: 293.0 KB", dialog.text(R.id.updSubtitle))

        dialog = show(info.copy(notes = emptyList(), size = 0))
        val notes = dialog.findViewById<LinearLayout>(R.id.updNotesBox)
        assertEquals(1, notes.childCount)
        assertEquals(app.getString(R.string.upd_default_note), ((notes.getChildAt(0) as LinearLayout).getChildAt(1) as TextView).text)
        assertEquals(app.getString(R.string.upd_subtitle), dialog.text(R.id.updSubtitle))
    }

    @Test
    fun updateNowDownloadsWithProgressAndStartsTheInstaller() {
        allowInstall(true)
        val dialog = show(AppUpdate.check(server.url)!!)
        dialog.findViewById<View>(R.id.updUpdateBtn).performClick()
        assertEquals("Downloading… 0%", dialog.text(R.id.updProgress))
        assertFalse(dialog.findViewById<View>(R.id.updUpdateBtn).isEnabled)

        var install: Intent? = null
        idleUntil { shadowOf(app).nextStartedActivity?.also { install = it } != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals("com.brivirix.tv.webview.fileprovider", install!!.data!!.authority)
        assertTrue(install!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertArrayEquals(apkFile.readBytes(), File(app.cacheDir, "update/update.apk").readBytes())
        assertFalse(dialog.isShowing)

        val seen = mutableListOf<Pair<Long, Long>>()
        AppUpdate.download(app, server.url, AppUpdate.check(server.url)!!.copy(url = server.url + "/b/app.apk")) { read, total ->
            seen += read to total
        }
        assertEquals(apkFile.length() to apkFile.length(), seen.last())
        assertTrue(seen.size > 1)
    }

    @Test
    fun aChecksumMismatchShowsTheFailureAndEnablesTheButtonsAgain() {
        allowInstall(true)
        val dialog = show(AppUpdate.check(server.url)!!.copy(sha256 = "0".repeat(64)))
        dialog.findViewById<View>(R.id.updUpdateBtn).performClick()
        idleUntil { dialog.findViewById<View>(R.id.updUpdateBtn).isEnabled }
        assertEquals("Download failed: checksum mismatch", dialog.text(R.id.updProgress))
        assertTrue(dialog.findViewById<View>(R.id.updLaterBtn).isEnabled)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aForcedUpdateCannotBeDismissed() {
        val dialog = show(AppUpdate.check(server.url)!!.copy(force = true))
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.updLaterBtn).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.updCloseBtn).visibility)
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertTrue(dialog.isShowing)
    }

    @Test
    fun withoutInstallPermissionUpdateNowOpensThePermissionScreen() {
        allowInstall(false)
        val dialog = show(AppUpdate.check(server.url)!!)
        dialog.findViewById<View>(R.id.updUpdateBtn).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, intent.action)
        assertEquals("package:com.brivirix.tv.webview", intent.dataString)
        assertEquals(app.getString(R.string.upd_need_install_permission), dialog.text(R.id.updProgress))
    }

    @Test
    fun checkTakesEmptyValuesForMissingFieldsAndNullForFailures() {
        val odd = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        for ((path, status, body) in listOf(Triple("/empty", 200, "{}"), Triple("/bad", 200, "<html>"), Triple("/down", 503, "{}"))) {
            odd.createContext("$path/b/update") { ex ->
                ex.sendResponseHeaders(status, body.length.toLong())
                ex.responseBody.use { it.write(body.toByteArray()) }
            }
        }
        odd.start()
        val base = "http://127.0.0.1:${odd.address.port}"
        assertEquals(UpdateInfo(0, "", emptyList(), "", false, 0, ""), AppUpdate.check("$base/empty/"))
        assertNull(AppUpdate.check("$base/bad"))
        assertNull(AppUpdate.check("$base/down"))
        odd.stop(0)

        assertEquals("", AppUpdate.formatSize(0))
        assertEquals("512 B", AppUpdate.formatSize(512))
        assertEquals("1.5 MB", AppUpdate.formatSize(1_572_864))
    }
}
