/*
 * Builds intents that open MainActivity, adding a route in the EXTRA_DEEP_LINK_ROUTE extra when
 * one is given. The list overload only formats the list-loader route and delegates to the plain
 * builder.
 */
package com.sellatia.nexo.widget

import android.content.Context
import android.content.Intent
import com.sellatia.nexo.MainActivity

const val EXTRA_DEEP_LINK_ROUTE = "deepLinkRoute"

/**
 * Builds an Intent that opens MainActivity and forwards a Nexo deep link route.
 */
fun mainActivityIntent(context: Context, route: String?): Intent =
    Intent(context, MainActivity::class.java).apply {
        // A null route adds no extra at all, rather than an extra holding null.
        if (route != null) putExtra(EXTRA_DEEP_LINK_ROUTE, route)
    }

/** Deep link to the list-loader route for [listId] and [type]. */
fun mainActivityIntent(context: Context, listId: String?, type: String): Intent {
    // Null listId gives no route, so MainActivity opens plainly; e.g. "abc", "tasks" yields
    // "list-loader/abc/tasks".
    val route = listId?.let { "list-loader/$it/$type" }
    return mainActivityIntent(context, route)
}
