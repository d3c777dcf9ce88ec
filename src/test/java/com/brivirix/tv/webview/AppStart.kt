package com.brivirix.tv.webview

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The app's start here (see README): Robolectric is its host. It opens the activity that a TV
 * launcher would, with the server setting pointed at the stand-in backend from stubs/ on 127.0.0.1,
 * lets the delayed update check run and prints what the screen shows. Not a test: surefire leaves
 * it out unless asked for with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val server = startBackend(9, notes = listOf("Smoother playback", "Remote keys for the player"))
        val app = RuntimeEnvironment.getApplication() as WebViewApp
        app.serverConfig.baseUrl = server.url

        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, launch).setup().get()

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_200))
        // No dialog by the time idleUntil gives up means the server offered no newer version.
        runCatching { idleUntil { ShadowDialog.getLatestDialog() != null } }

        println("activity: $name")
        println("loaded: " + shadowOf(activity.findViewById<WebView>(R.id.web)).lastLoadedUrl)
        println("error panel shown: " + (activity.findViewById<View>(R.id.errorPanel).visibility == View.VISIBLE))
        val dialog = ShadowDialog.getLatestDialog()
        println("update dialog: " + if (dialog == null) "none" else texts(dialog.window!!.decorView).joinToString(" | "))
        server.stop(0)
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
