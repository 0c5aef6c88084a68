/*
 * Renders ResetPasswordScreen with the shared container and a single callback that pops the
 * current entry. That callback goes back one step, for example to the forgot-password entry when
 * reached from it.
 */
package com.sellatia.nexo.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.ui.auth.ResetPasswordScreen

class ResetPasswordDestination(
    private val container: AppContainer,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        ResetPasswordScreen(
            container,
            { navController.popBackStack() },
        )
    }
}
