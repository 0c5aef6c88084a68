/*
 * Owns the one AppContainer, built on first use, and gives Coil its OkHttp client so image loads
 * carry the bearer header.
 */
package com.sellatia.nexo

import android.app.Application
import coil.ImageLoader
import coil.ImageLoaderFactory

class NexoApplication : Application(), ImageLoaderFactory {

    val container by lazy { AppContainer(this) }

    /** Photos and receipts are fetched with the session token, like every other call. */
    override fun newImageLoader(): ImageLoader =
        ImageLoader.Builder(this).okHttpClient(container.httpClient).build()
}
