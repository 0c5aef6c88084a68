/*
 * Hosts the app's whole Compose UI in one activity and picks what to show from the session state:
 * a spinner while loading, the sign-in flow when logged out, or the main app when logged in. Both
 * view models are built from the application's shared container. The session view model's state
 * decides the visible host and the theme accent, and it triggers the update check. The deep-link
 * route is read once from the launching intent and reaches the main host only after login.
 */
package com.sellatia.nexo

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.sellatia.nexo.ui.nav.NexoAuthNavHost
import com.sellatia.nexo.ui.nav.NexoMainNavHost
import com.sellatia.nexo.ui.session.SessionState
import com.sellatia.nexo.ui.session.SessionViewModel
import com.sellatia.nexo.ui.theme.NexoTheme
import com.sellatia.nexo.ui.theme.ColorBg
import com.sellatia.nexo.update.UpdateDialog
import com.sellatia.nexo.update.UpdateViewModel

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = (application as NexoApplication).container
        // La ruta deep-link la recibe NexoMainNavHost.
        val deepLinkRoute = intent?.getStringExtra("deepLinkRoute")

        setContent {
            // viewModel() keeps the instance across configuration changes, so the factory lambda
            // runs only when no SessionViewModel exists yet for this activity.
            val sessionVm: SessionViewModel = viewModel(
                factory = viewModelFactory { initializer { SessionViewModel(container) } },
            )
            // Each new session state recomposes this block, which re-evaluates the accent below
            // and the screen chosen by the when.
            val state by sessionVm.state.collectAsState()
            val updateVm: UpdateViewModel = viewModel(
                factory = viewModelFactory { initializer { UpdateViewModel(container, BuildConfig.VERSION_CODE) } },
            )
            // Una vez que hay sesión, revisa si existe una versión nueva disponible.
            LaunchedEffect(state) {
                // The effect is keyed on state, so it restarts on every new state value, and a
                // check runs whenever a LoggedIn value arrives, not just once per launch.
                if (state is SessionState.LoggedIn) updateVm.checkNow()
            }
            // El color de realce es por usuario.
            val accent = (state as? SessionState.LoggedIn)?.user?.themeColor
            // The accent is null whenever the session is not LoggedIn.
            NexoTheme(themeColor = accent) {
                // Status/nav bar del color de fondo con iconos oscuros.
                LaunchedEffect(Unit) {
                    // LaunchedEffect(Unit) runs this once when it enters composition, not on every
                    // recomposition.
                    window.statusBarColor = ColorBg.toArgb()
                    window.navigationBarColor = ColorBg.toArgb()
                    val ctrl = WindowInsetsControllerCompat(window, window.decorView)
                    // Light appearance gives dark icons, matching the ColorBg background.
                    ctrl.isAppearanceLightStatusBars = true
                    ctrl.isAppearanceLightNavigationBars = true
                }
                Surface(modifier = Modifier.fillMaxSize()) {
                    // Binding state to s lets the LoggedIn branch smart-cast and read s.user,
                    // which the delegated property alone cannot do.
                    when (val s = state) {
                        is SessionState.Loading -> Box(Modifier.fillMaxSize()) {
                            CircularProgressIndicator(Modifier.align(Alignment.Center))
                        }
                        is SessionState.LoggedOut -> NexoAuthNavHost(
                            container = container,
                            onLoggedIn = { user -> sessionVm.onLoggedIn(user) },
                        )
                        is SessionState.LoggedIn -> NexoMainNavHost(
                            container = container,
                            user = s.user,
                            deepLinkRoute = deepLinkRoute,
                            onLogout = { sessionVm.logout() },
                            onThemeChanged = { sessionVm.updateThemeColor(it) },
                        )
                    }
                    // It is placed after the when, so the update dialog is composed in every
                    // session state.
                    UpdateDialog(updateVm)
                }
            }
        }
    }
}
