package com.brivirix.tv.webview.update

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
     * True only when versionCode is strictly greater than 8; equal counts as not newer.
     */
    val isNewerThanInstalled: Boolean
        get() = versionCode > 8
}
