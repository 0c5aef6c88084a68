package com.sellatia.nexo.ui.nav

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.ListSummaryDto
import com.sellatia.nexo.data.models.UserDto
import com.sellatia.nexo.ui.dashboard.DashboardViewModel

/**
 * Implements the builder function type, so an instance can be passed directly as a NavHost
 * graph-building lambda; the constructor holds the state every destination shares.
 */
internal class NavGraphRoutes(
    private val navController: NavHostController,
    private val dashboardVm: DashboardViewModel,
    private val user: UserDto,
    private val contactRequestsCount: MutableState<Int>,
    private val container: AppContainer,
    private val editingList: MutableState<ListSummaryDto?>,
    private val listToDelete: MutableState<ListSummaryDto?>,
    private val fabTapCount: MutableState<Int>,
    private val onThemeChanged: (String) -> Unit,
    private val onLogout: () -> Unit,
) : (NavGraphBuilder) -> Unit {
    override fun invoke(navHost: NavGraphBuilder) {
        // Built once per graph build and shared by every destination that opens a list, so they
        // all navigate the same way.
        val openList = onOpenList(navController)
        navHost.composable("home") {
            // launchSingleTop keeps repeated taps on the requests panel from stacking duplicate
            // "requests" entries.
            HomeScreen(
                vm = dashboardVm,
                user = user,
                onOpenList = openList,
                pendingRequestCount = contactRequestsCount,
                onOpenRequestsPanel = { navController.navigate("requests") { launchSingleTop = true } },
            )
        }
        navHost.composable("search") {
            SearchScreen(container = container, onOpenList = openList, navController = navController)
        }
        navHost.composable("today") {
            TodayScreen(
                container = container,
                dashboardVm = dashboardVm,
                navController = navController,
            )
        }
        navHost.composable("modules") {
            ModulesScreen(vm = dashboardVm, navController = navController, onOpenList = openList)
        }
        // requireNotNull throws IllegalArgumentException if the entry has no arguments bundle; a
        // missing "type" falls back to "generic".
        navHost.composable(
            route = "choice/{type}",
            arguments = listOf(navArgument("type") { type = NavType.StringType }),
        ) { backStack ->
            val type = requireNotNull(backStack.arguments).getString("type") ?: "generic"
            ChoiceScreen(
                vm = dashboardVm,
                type = type,
                onOpenList = openList,
                onOpenAll = { itemType ->
                    navController.navigate("choice/$itemType/all") { launchSingleTop = true }
                },
            )
        }
        // Told apart from "choice/{type}" by the trailing "/all" segment; opened single-top, so
        // repeated taps don't stack copies.
        navHost.composable(
            route = "choice/{type}/all",
            arguments = listOf(navArgument("type") { type = NavType.StringType }),
        ) { backStack ->
            val type = requireNotNull(backStack.arguments).getString("type") ?: "generic"
            ChoiceAllScreen(
                vm = dashboardVm,
                type = type,
                container = container,
                navController = navController,
            )
        }
        // Offsets equal the full height, so the loader slides up from the bottom edge and leaves
        // downward, fading as it moves.
        navHost.composable(
            route = "list-loader/{listId}/{type}",
            arguments = listOf(
                navArgument("listId") { type = NavType.StringType },
                navArgument("type") { type = NavType.StringType },
            ),
            enterTransition = { slideInVertically(initialOffsetY = { it }) + fadeIn() },
            exitTransition = { slideOutVertically(targetOffsetY = { it }) + fadeOut() },
        ) {
            ListLoaderScreen(container = container, user = user, navController = navController)
        }
        // Six string path segments in this fixed order; each value must fill exactly one segment,
        // so one containing "/" would not match this route. canEdit also travels as a string, not
        // a boolean.
        navHost.composable(
            route = "container/{type}/{listId}/{name}/{emoji}/{color}/{canEdit}",
            arguments = listOf(
                navArgument("type") { type = NavType.StringType },
                navArgument("listId") { type = NavType.StringType },
                navArgument("name") { type = NavType.StringType },
                navArgument("emoji") { type = NavType.StringType },
                navArgument("color") { type = NavType.StringType },
                navArgument("canEdit") { type = NavType.StringType },
            ),
        ) {
            ContainerScreen(
                dashboardVm = dashboardVm,
                container = container,
                navController = navController,
                editingList = editingList,
                listToDelete = listToDelete,
                fabTapCount = fabTapCount,
                user = user,
            )
        }
        navHost.composable(
            route = "recipe/{listId}/{recipeId}/{canEdit}",
            arguments = listOf(
                navArgument("listId") { type = NavType.StringType },
                navArgument("recipeId") { type = NavType.StringType },
                navArgument("canEdit") { type = NavType.StringType },
            ),
        ) {
            RecipeScreen(container = container, navController = navController)
        }
        navHost.composable("profile") {
            ProfileScreen(
                container = container,
                user = user,
                onThemeChanged = onThemeChanged,
                navController = navController,
            )
        }
        navHost.composable("requests") {
            RequestsScreen(container = container, user = user)
        }
        navHost.composable("settings") {
            SettingsScreen(container = container, user = user, onLogout = onLogout)
        }
    }
}
