package com.brivirix.tv.webview

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import stubs.BackendStub
import java.io.File

/** Runs the main looper until [done] holds, while background threads (HTTP, downloads) work. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** The APK-like file the stand-in backend serves. */
val apkFile: File by lazy {
    File.createTempFile("app", ".apk").apply {
        writeBytes(ByteArray(300_000) { it.toByte() })
        deleteOnExit()
    }
}

/** The stand-in backend from stubs/ on a free port of 127.0.0.1, offering version [versionCode]. */
fun startBackend(versionCode: Int, force: Boolean = false, notes: List<String> = listOf("Faster start")): HttpServer =
    BackendStub.start(0, apkFile.toPath(), versionCode, "1.0.8", force, notes)

val HttpServer.url: String get() = "http://127.0.0.1:${address.port}"
