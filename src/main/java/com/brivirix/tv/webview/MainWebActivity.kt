/*
 * Hosts a full-screen WebView that shows the configured server's home page and passes TV remote
 * input into it. onCreate configures the WebView, wires the retry and settings buttons and back
 * handling, loads the home URL and schedules a one-off update check. onResume reloads only when
 * ServerConfig's home URL differs from loadedHome. Page callbacks switch the loading and error
 * panels. Back and media keys go to JavaScript hooks the page may define, and menu-type keys open
 * SettingsActivity.
 */
package com.brivirix.tv.webview

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.brivirix.tv.webview.databinding.ActivityMainWebBinding
import com.brivirix.tv.webview.update.AppUpdate
import com.brivirix.tv.webview.update.UpdateDialog

class MainWebActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainWebBinding

    /** The home URL last loaded, so onResume reloads only when the server has changed. */
    private var loadedHome: String? = null

    /**
     * Read on each access rather than cached, so a server saved in SettingsActivity is seen by the
     * next onResume.
     */
    private val config: ServerConfig get() = (application as WebViewApp).serverConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupWebView()
        binding.btnRetry.setOnClickListener { loadHome() }
        binding.btnSettings.setOnClickListener { openSettings() }

        // Back goes through handleBack so the page can consume it before the activity finishes.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBack()
            }
        })

        // Sets loadedHome, so the onResume that follows onCreate finds it equal and does not load
        // the page a second time.
        loadHome()

        // Cek update 1.2 dtk setelah dibuka, hanya saat activity baru dibuat (bukan saat dipulihkan).
        if (savedInstanceState == null) {
            // Skipped when saved state is restored, so the check runs only on a fresh creation.
            binding.root.postDelayed(::checkUpdate, 1_200L)
        }
    }

    /** Cek update di background, tampilkan dialog kalau ada versi baru. */
    private fun checkUpdate() {
        if (isFinishing || isDestroyed) return
        // Read on the UI thread and captured, so the worker thread and the dialog use the same
        // server even if settings change meanwhile.
        val base = config.baseUrl
        Thread {
            // A null result ends the thread silently, so a failed check shows nothing to the user.
            val manifest = AppUpdate.check(base) ?: return@Thread
            if (!manifest.isNewerThanInstalled) return@Thread
            runOnUiThread {
                // Checked again because the activity may have closed while the network check ran.
                if (isFinishing || isDestroyed) return@runOnUiThread
                UpdateDialog(this, manifest, base).show()
            }
        }.start()
    }

    private fun setupWebView() {
        binding.web.apply {
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                mediaPlaybackRequiresUserGesture = false
                // HTTP subresources are blocked on an HTTPS page.
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                cacheMode = WebSettings.LOAD_DEFAULT
                // Appends a marker to the default user agent, letting the server recognise
                // requests from this WebView.
                userAgentString = userAgentString + " MovieBoxWebView/1.0"
            }
            isFocusable = true
            isFocusableInTouchMode = true

            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    showLoading(true)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    showLoading(false)
                    // Focus returns to the WebView after each load so D-pad input reaches the
                    // page.
                    binding.web.requestFocus()
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    // Only main-frame failures show the error panel, so a failed image or script
                    // leaves the page visible.
                    if (request?.isForMainFrame == true) {
                        showError(getString(R.string.connection_fail))
                    }
                }
            }
        }
    }

    private fun loadHome() {
        showError(null)
        showLoading(true)
        // Hides the spinner after 12 s even if no page callback arrives. The runnable is not
        // cancelled, so it also fires after a load that has already finished.
        binding.root.postDelayed({ showLoading(false) }, 12_000)
        loadedHome = config.homeUrl()
        binding.web.loadUrl(config.homeUrl())
    }

    private fun showLoading(on: Boolean) {
        binding.loading.visibility = if (on) View.VISIBLE else View.GONE
    }

    private fun showError(msg: String?) {
        if (msg == null) {
            binding.errorPanel.visibility = View.GONE
            binding.web.visibility = View.VISIBLE
            binding.loading.visibility = View.GONE
        } else {
            // The title is always the connection-failure string, and only the message line varies.
            binding.errorTitle.text = getString(R.string.connection_fail)
            binding.errorMsg.text = msg
            binding.errorPanel.visibility = View.VISIBLE
            binding.btnRetry.requestFocus()
        }
    }

    private fun handleBack() {
        // The hook's return value comes back JSON-encoded, so only a literal true keeps the
        // activity open. When the hook is missing or returns anything else, such as false or null,
        // the activity finishes.
        binding.web.evaluateJavascript(
            "window.MovieBoxBack ? window.MovieBoxBack() : false"
        ) { result ->
            if (result != "true") {
                finish()
            } else {
                binding.web.requestFocus()
            }
        }
    }

    private fun openSettings() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        val home = config.homeUrl()
        // This compares against the home URL last loaded, so a server changed in settings is loaded
        // on return, while the page the user is on is not reloaded.
        if (loadedHome != home) {
            loadHome()
        } else {
            binding.web.requestFocus()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Stop is sent as pause, and the headset hook is sent as playpause.
        val keyName = when (keyCode) {
            KeyEvent.KEYCODE_HEADSETHOOK -> "playpause"
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> "playpause"
            KeyEvent.KEYCODE_MEDIA_PLAY -> "play"
            KeyEvent.KEYCODE_MEDIA_PAUSE -> "pause"
            KeyEvent.KEYCODE_MEDIA_STOP -> "pause"
            KeyEvent.KEYCODE_MEDIA_NEXT -> "next"
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> "prev"
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> "ff"
            KeyEvent.KEYCODE_MEDIA_REWIND -> "rw"
            else -> null
        }
        if (keyName != null) {
            binding.web.evaluateJavascript(
                "window.MovieBoxMedia ? window.MovieBoxMedia('$keyName') : false", null
            )
            // Mapped keys are consumed even when the page defines no MovieBoxMedia hook.
            return true
        }
        // Menu, info, red and green keys all open settings, so the server can be changed from a
        // remote.
        if (keyCode == KeyEvent.KEYCODE_MENU ||
            keyCode == KeyEvent.KEYCODE_INFO ||
            keyCode == KeyEvent.KEYCODE_PROG_RED ||
            keyCode == KeyEvent.KEYCODE_PROG_GREEN
        ) {
            openSettings()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
