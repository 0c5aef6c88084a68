// Stand-in host: the part of a process start that a device does and Robolectric does not. The
// system creates the manifest's content providers before the app runs, so androidx.startup's
// InitializationProvider runs the initializers listed under it (WorkManager's among them, which
// Glance's widget updates need). Robolectric creates a provider only when something first asks
// for its authority, and keeps static singletons from one test to the next, where a device starts
// each process with none. Called by StartApp and before each of the tests.
package com.sellatia.nexo.host

import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

fun startManifestProviders() {
    val app = RuntimeEnvironment.getApplication()
    // A device's package manager names the app's process after its package; WorkManager runs work
    // only in that process.
    app.applicationInfo.processName = app.packageName
    // The singletons an earlier test's start left, still bound to that test's application.
    for ((owner, field) in listOf(AppInitializer::class.java to "sInstance", WorkManagerImpl::class.java to "sDefaultInstance", WorkManagerImpl::class.java to "sDelegatedInstance")) {
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
    // Only this provider is created, after the application exists; a device creates every manifest
    // provider of the process before the application's onCreate.
    Robolectric.setupContentProvider(InitializationProvider::class.java)
}
