/*
 * Application object that holds one lazily created ServerConfig for the app.
 */
package com.brivirix.tv.webview

import android.app.Application

class WebViewApp : Application() {

    val serverConfig: ServerConfig by lazy { ServerConfig(this) }

    override fun onCreate() {
        super.onCreate()
    }
}
