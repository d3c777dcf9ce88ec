/*
 * Shows a full-screen update prompt that compares the running version with the offered one, lists
 * up to eight changelog entries, and on request downloads and installs the new APK through
 * AppUpdate. onCreate builds the view and wires the buttons. startUpdate either sends the user to
 * the install-permission settings or starts a download coroutine in scope that writes its progress
 * into progressView. Returning from settings is caught in onStart, which onWindowFocusChanged also
 * calls, and that resumes startUpdate. A force flag in info removes the ways to dismiss the
 * dialog.
 */
package com.brivirix.tv.webview.update

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.brivirix.tv.webview.BuildConfig
import com.brivirix.tv.webview.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * TV-style update dialog: shows current and latest version, the changelog,
 * and downloads and installs the update on request.
 */
class UpdateDialog(
    context: Context,
    private val info: UpdateInfo,
    private val baseUrl: String,
) : Dialog(context) {

    /**
     * The running download; it is cancelled before a new one starts, in onStop and in dismiss.
     */
    private var job: Job? = null
    /**
     * Set only when the user is sent to the permission settings, so onStart knows to re-check on
     * return.
     */
    private var awaitingPermission = false
    private lateinit var progressView: TextView
    private lateinit var updateBtn: View
    private lateinit var laterBtn: View
    /**
     * A var because dismiss cancels it and startUpdate must then build a fresh one.
     */
    private var scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_update)

        // "Current" is the APK you're actually running; "Latest" the remote target.
        findViewById<TextView>(R.id.updCurrentVersion).text = "v${BuildConfig.VERSION_NAME}"
        findViewById<TextView>(R.id.updLatestVersion).text =
            if (info.versionName.isNotBlank()) "v${info.versionName}" else "-"

        // Changelog as a bullet list, max 8 items; falls back to a default note.
        val notesBox = findViewById<LinearLayout>(R.id.updNotesBox)
        notesBox.removeAllViews()
        // For example, twelve notes give eight rows, and zero notes give one row with the default
        // text.
        val notes = info.notes.take(8).ifEmpty { listOf(context.getString(R.string.upd_default_note)) }
        notes.forEachIndexed { index, note ->
            val row = bulletRow(note)
            // The first row gets no top margin. The cast holds because bulletRow always assigns
            // LinearLayout.LayoutParams.
            if (index > 0) {
                (row.layoutParams as LinearLayout.LayoutParams).topMargin = dp(6)
            }
            notesBox.addView(row)
        }

        // Subtitle shows the APK file size when it is known.
        val sizeLabel = AppUpdate.formatSize(info.size)
        // A blank label leaves the subtitle with its layout text.
        if (sizeLabel.isNotBlank()) {
            findViewById<TextView>(R.id.updSubtitle).text = context.getString(
                R.string.upd_subtitle_size, sizeLabel,
            )
        }

        progressView = findViewById(R.id.updProgress)
        updateBtn = findViewById(R.id.updUpdateBtn)
        laterBtn = findViewById(R.id.updLaterBtn)

        // Force update: the box is mandatory — hide dismissal paths.
        if (info.force) {
            laterBtn.visibility = View.GONE
            findViewById<View>(R.id.updCloseBtn).visibility = View.GONE
        }

        updateBtn.setOnClickListener { startUpdate() }
        laterBtn.setOnClickListener { dismiss() }
        findViewById<View>(R.id.updCloseBtn).setOnClickListener {
            if (!info.force) dismiss()
        }

        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // In force mode this blocks cancelling by touching outside the dialog. onKeyDown
        // separately consumes Back.
        setCancelable(!info.force)

        // Posted so focus is requested after layout, and the D-pad starts on the update button.
        updateBtn.post { updateBtn.requestFocus() }
    }

    private fun startUpdate() {
        // Installing an APK needs the "install unknown apps" permission first.
        if (!AppUpdate.canInstall(context)) {
            // The buttons stay enabled here; the flow resumes from onStart once permission is
            // granted.
            awaitingPermission = true
            progressView.visibility = View.VISIBLE
            progressView.text = context.getString(R.string.upd_need_install_permission)
            AppUpdate.openInstallSettings(context)
            return
        }

        updateBtn.isEnabled = false
        laterBtn.isEnabled = false
        progressView.visibility = View.VISIBLE
        progressView.text = context.getString(R.string.upd_downloading, 0)

        // Only one download runs at a time.
        job?.cancel()
        // After dismiss has cancelled the scope, a launch in it would never run, so a new scope
        // replaces it.
        if (scope.coroutineContext[Job]?.isActive != true) scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        job = scope.launch {
            try {
                val file = withContext(Dispatchers.IO) {
                    AppUpdate.download(context, baseUrl, info) { read, total ->
                        val pct = if (total > 0) ((read * 100) / total).toInt() else -1
                        // The callback runs on the IO dispatcher, so the text update is posted to
                        // the main thread through scope.
                        scope.launch {
                            progressView.text = if (pct >= 0) {
                                context.getString(R.string.upd_downloading, pct)
                            } else {
                                context.getString(R.string.upd_downloading_unknown)
                            }
                        }
                    }
                }
                // withContext has returned, so this runs on the main thread again.
                progressView.text = context.getString(R.string.upd_opening_installer)
                AppUpdate.install(context, file)
                // In force mode the dialog stays open after the installer opens.
                if (!info.force) dismiss()
            } catch (e: CancellationException) {
                // A download stopped by dismiss() or onStop() is not a failure to report.
                throw e
            } catch (e: Exception) {
                progressView.text = context.getString(
                    R.string.upd_download_failed,
                    e.message ?: context.getString(R.string.upd_unknown_error),
                )
                // Re-enabled so the user can retry or leave after a failure.
                updateBtn.isEnabled = true
                laterBtn.isEnabled = true
            }
        }
    }

    /** One changelog entry: a bullet followed by the entry text. */
    private fun bulletRow(text: String): LinearLayout {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        }
        val bullet = TextView(context).apply {
            setText(R.string.upd_bullet)
            setTextColor(context.getColor(R.color.upd_brand))
            textSize = 14f
        }
        val body = TextView(context).apply {
            this.text = text
            setTextColor(context.getColor(R.color.upd_body))
            textSize = 14f
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply { marginStart = dp(8) }
        }
        row.addView(bullet)
        row.addView(body)
        return row
    }

    /**
     * Pixels are truncated toward zero. With density 2.0, dp(6) is 12; with density 1.5, dp(3) is
     * 4.
     */
    private fun dp(v: Int): Int = (v * context.resources.displayMetrics.density).toInt()

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!info.force) dismiss()
            // Back is always consumed, so in force mode it does nothing.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onStart() {
        super.onStart()
        // Coming back from the "install unknown apps" settings screen.
        if (awaitingPermission) {
            // Cleared first, so repeated calls from focus changes re-check only once. If
            // permission is still missing, the user must press update again.
            awaitingPermission = false
            if (AppUpdate.canInstall(context)) {
                progressView.visibility = View.GONE
                startUpdate()
            } else {
                progressView.text = context.getString(R.string.upd_need_install_permission)
            }
        }
    }

    // A dialog gets no onStart when its activity comes back from another screen, but its window
    // gets focus again, so the permission check above runs then too.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) onStart()
    }

    override fun onStop() {
        // Only the job is cancelled, so the scope stays usable for a later startUpdate.
        job?.cancel()
        super.onStop()
    }

    override fun dismiss() {
        job?.cancel()
        // Also stops any progress-text updates still queued in the scope.
        scope.cancel()
        super.dismiss()
    }
}
