/*
 * Settings screen where the user edits the backend base URL, checks that it answers, saves it, and
 * checks for a newer app version. Network calls run on one background thread and post their
 * results back to the main thread, where they update the shared status text. Saving writes to the
 * app-wide ServerConfig held by WebViewApp and closes the screen. The background thread is shut
 * down in onDestroy.
 */
package com.brivirix.tv.webview

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.brivirix.tv.webview.databinding.ActivitySettingsWebBinding
import com.brivirix.tv.webview.update.AppUpdate
import com.brivirix.tv.webview.update.UpdateDialog
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

class SettingsActivity : AppCompatActivity() {

    /**
     * A single thread runs the connection test and the update check one after the other, never at
     * the same time.
     */
    private val io = Executors.newSingleThreadExecutor()
    private lateinit var binding: ActivitySettingsWebBinding
    /**
     * Reads the config through the Application on each access, so this screen and the rest of the
     * app use the same instance.
     */
    private val config: ServerConfig get() = (application as WebViewApp).serverConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.baseInput.setText(config.baseUrl)
        binding.appVersionText.text = getString(R.string.app_version_format, BuildConfig.VERSION_NAME)

        binding.testButton.setOnClickListener { test() }
        binding.saveButton.setOnClickListener { saveAndOpen() }
        binding.checkUpdateButton.setOnClickListener { checkUpdate() }
    }

    /** Asks the backend for a newer app version and offers it in a dialog. */
    private fun checkUpdate() {
        // Uses the saved URL, not the text currently typed in the input field.
        val base = ServerConfig.effective(config.baseUrl)
        binding.healthText.text = getString(R.string.status_checking)
        binding.healthText.setTextColor(getColor(R.color.accent))
        io.execute {
            val update = AppUpdate.check(base)
            // Views may only be touched on the main thread, so results are posted back here, and
            // only while the screen is still open.
            runOnUiThread {
                if (isFinishing || isDestroyed) return@runOnUiThread
                if (update == null) {
                    binding.healthText.text = getString(R.string.update_check_failed)
                    binding.healthText.setTextColor(getColor(R.color.bad))
                } else if (!update.isNewerThanInstalled) {
                    binding.healthText.text = getString(R.string.update_latest, BuildConfig.VERSION_NAME)
                    binding.healthText.setTextColor(getColor(R.color.ok))
                } else {
                    binding.healthText.text = getString(R.string.update_available, update.versionName)
                    binding.healthText.setTextColor(getColor(R.color.accent))
                    UpdateDialog(this, update, base).show()
                }
            }
        }
    }

    /**
     * Null text, or text that is only whitespace, gives an empty string.
     */
    private val url: String get() = binding.baseInput.text?.toString()?.trim().orEmpty()

    private fun test() {
        // Tests the typed value before it is saved, so a bad URL can be caught first.
        val base = ServerConfig.effective(url)
        binding.healthText.text = getString(R.string.status_checking)
        binding.healthText.setTextColor(getColor(R.color.accent))
        io.execute {
            // Only the success flag is used; the status or error text in the pair is dropped.
            val (ok) = ping(base)
            runOnUiThread {
                binding.healthText.text = getString(if (ok) R.string.connection_ok else R.string.connection_fail)
                binding.healthText.setTextColor(getColor(if (ok) R.color.ok else R.color.bad))
            }
        }
    }

    private fun saveAndOpen() {
        val base = url
        // Text that is empty after trimming is rejected, and the screen stays open.
        if (base.isEmpty()) {
            binding.healthText.text = getString(R.string.error_required_fields)
            binding.healthText.setTextColor(getColor(R.color.bad))
            return
        }
        config.baseUrl = base
        finish()
    }

    /** Lightweight reachability probe against the backend health endpoint. */
    private fun ping(base: String): Pair<Boolean, String> {
        return try {
            // Both timeouts are 4000 ms, so an unreachable host fails in a few seconds instead of
            // blocking the thread.
            val conn = URL(ServerConfig.normalize(base) + "/b/health").openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 4000
            conn.readTimeout = 4000
            conn.instanceFollowRedirects = true
            // Reading the response code waits for the reply. Codes 200–399 count as reachable: 301
            // gives true and 404 gives false.
            val code = conn.responseCode
            conn.disconnect()
            (code in 200..399) to "HTTP $code"
        } catch (e: Exception) {
            // A malformed URL, a timeout or a missing network all end up here and report false.
            false to (e.message ?: "error")
        }
    }

    override fun onResume() {
        super.onResume()
        binding.baseInput.requestFocus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tasks already queued still run, but no new tasks are accepted.
        io.shutdown()
    }
}
