/*
 * Keeps the server base URL in private shared preferences and derives the home URL from it.
 * MainWebActivity reads homeUrl on create and on each resume.
 */
package com.brivirix.tv.webview

import android.content.Context
import android.content.SharedPreferences

/**
 * URL server WebView — bisa diganti user.
 */
class ServerConfig(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("moviebox_webview_config", Context.MODE_PRIVATE)

    var baseUrl: String
        get() = prefs.getString(KEY_BASE, null) ?: "https://streaming-portal.example"
        set(value) {
            prefs.edit().putString(KEY_BASE, normalize(value)).apply()
        }

    /**
     * True once any value has been saved, even a blank one.
     */
    val hasUserValue: Boolean
        get() = prefs.contains(KEY_BASE)

    fun homeUrl(): String = effective(baseUrl) + "/"

    companion object {
        private const val KEY_BASE = "base_url"

        /** Host mesin dilihat dari emulator. */
        const val DEFAULT_BASE = "http://10.0.2.2:8788"

        fun normalize(url: String): String = url.trim().trimEnd('/')

        fun effective(url: String): String {
            return if (url.isBlank()) DEFAULT_BASE else normalize(url)
        }
    }
}
