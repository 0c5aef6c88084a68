/*
 * Renders LoginScreen, passing the container and the caller's onLoggedIn handler straight through.
 * Its other two callbacks become navigations to the "register" and "forgot" routes.
 */
package com.sellatia.nexo.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.UserDto
import com.sellatia.nexo.ui.auth.LoginScreen

class LoginDestination(
    private val container: AppContainer,
    private val onLoggedIn: (UserDto) -> Unit,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // onLoggedIn is forwarded unchanged, so any back-stack change after a login is left to
        // whoever built this destination.
        LoginScreen(
            container,
            onLoggedIn,
            { navController.navigate("register") },
            { navController.navigate("forgot") },
        )
    }
}
