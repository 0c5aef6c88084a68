/*
 * Renders ForgotPasswordScreen with the shared container. It turns the screen's two callbacks into
 * back-stack actions: the first pops the current entry, and the second navigates to the "reset"
 * route.
 */
package com.sellatia.nexo.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.ui.auth.ForgotPasswordScreen

class ForgotPasswordDestination(
    private val container: AppContainer,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The arguments are positional, so their order must match the screen's parameter order.
        ForgotPasswordScreen(
            container,
            { navController.popBackStack() },
            { navController.navigate("reset") },
        )
    }
}
