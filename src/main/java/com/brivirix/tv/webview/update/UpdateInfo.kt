package com.brivirix.tv.webview.update

import com.brivirix.tv.webview.BuildConfig

/**
 * Immutable update descriptor; equality compares every field.
 */
data class UpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val notes: List<String>,
    val url: String,
    val force: Boolean,
    val size: Long,
    val sha256: String
) {
    /**
     * True only when versionCode is above the installed one; equal counts as not newer.
     */
    val isNewerThanInstalled: Boolean
        get() = versionCode > BuildConfig.VERSION_CODE
}
