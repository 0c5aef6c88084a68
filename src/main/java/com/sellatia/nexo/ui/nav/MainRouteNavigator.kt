/*
 * Acts as a plain route-to-Unit function that navigates to a route after clearing the entries
 * above "home".
 */
package com.sellatia.nexo.ui.nav

import androidx.navigation.NavHostController

class MainRouteNavigator(
    private val navController: NavHostController,
) : (String) -> Unit {
    override fun invoke(route: String) {
        navController.navigate(route) {
            // With inclusive false, home stays. For example, home→a→b followed by invoke("c")
            // gives home→c.
            popUpTo("home") { inclusive = false }
            // Avoids a second copy when the route is already on top.
            launchSingleTop = true
        }
    }
}
