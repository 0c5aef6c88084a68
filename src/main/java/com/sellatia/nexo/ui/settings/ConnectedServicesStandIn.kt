// Stand-in for connecting an outside service (MyAnimeList, Trakt, Steam, Last.fm): that is a
// sign-in on the service's own site, which can't be had here, and the backend has no route for it.
// Connecting marks the service connected and disconnecting clears it, for as long as the app runs.
package com.sellatia.nexo.ui.settings

import com.sellatia.nexo.data.models.ConnectedServiceType

/**
 * Kept in a process-wide object in memory, so every screen sees the same map, and a new process
 * starts with it empty.
 */
internal object ConnectedServicesStandIn {
    /** Only an explicit true is a connected service. */
    var connectionByService: Map<ConnectedServiceType, Boolean> = emptyMap()
        private set

    fun setConnected(service: ConnectedServiceType, connected: Boolean) {
        // Each change builds a new map, so a map already read never changes underneath its reader;
        // setting false for a service overwrites an earlier true.
        connectionByService = connectionByService + (service to connected)
    }
}
