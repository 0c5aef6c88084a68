/*
 * Registers the app's navigation destinations on a NavGraphBuilder and connects each screen's
 * callbacks to navigations or back-stack pops on one NavHostController. NavGraphRoutes is a
 * function object: the graph builder invokes it, and each destination reads its path arguments
 * from its back stack entry. It passes the shared dashboard view model, app container, user and
 * MutableState holders down to the screens. Lists open in two steps: the list-loader route loads
 * the list, then replaces itself with the container route, which carries the loaded name, emoji,
 * color and edit flag.
 */
package com.sellatia.nexo.ui.nav

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.ListSummaryDto
import com.sellatia.nexo.data.models.UserDto
import com.sellatia.nexo.ui.dashboard.DashboardViewModel
import com.sellatia.nexo.ui.home.AllOfTypeScreen
import com.sellatia.nexo.ui.home.HomeScreen
import com.sellatia.nexo.ui.home.ModuleChoiceScreen
import com.sellatia.nexo.ui.home.ModuleTarget
import com.sellatia.nexo.ui.home.ModulesPanelScreen
import com.sellatia.nexo.ui.home.TodayScreen
import com.sellatia.nexo.ui.home.resolveModuleTarget
import com.sellatia.nexo.ui.profile.ProfileScreen
import com.sellatia.nexo.ui.recipes.RecipeDetailScreen
import com.sellatia.nexo.ui.requests.RequestsScreen
import com.sellatia.nexo.ui.search.SearchScreen
import com.sellatia.nexo.ui.settings.SettingsScreen

/** Opens a list by id and type through the list-loader route, as the widgets' deep links do. */
internal fun listOpener(navController: NavHostController): (String, String) -> Unit =
    { listId, type -> navController.navigate("list-loader/$listId/$type") }

/**
 * The MutableState fields are kept as holders, not values. Reading contactRequestsCount.value
 * inside the home composable makes that screen recompose when the count changes, and the three
 * list-related holders go to ContainerScreen unread.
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
    /**
     * One openList lambda is built per invocation and captured by the home, search, modules,
     * choice and recipe destinations, so each of them opens lists through the list-loader route.
     */
    override fun invoke(navHost: NavGraphBuilder) {
        val openList = listOpener(navController)
        // The forward navigations here use launchSingleTop, so a repeated tap on a destination
        // already on top does not push a second copy.
        navHost.composable("home") {
            HomeScreen(
                vm = dashboardVm,
                user = user,
                contactRequestsCount = contactRequestsCount.value,
                onOpenToday = { navController.navigate("today") { launchSingleTop = true } },
                onOpenChoice = { type -> navController.navigate("choice/$type") { launchSingleTop = true } },
                onOpenAllModules = { navController.navigate("modules") { launchSingleTop = true } },
                onOpenList = openList,
                onOpenProfile = { navController.navigate("profile") { launchSingleTop = true } },
                onOpenSearch = { navController.navigate("search") { launchSingleTop = true } },
            )
        }
        navHost.composable("search") {
            SearchScreen(container = container, onBack = { navController.popBackStack() }, onOpenList = openList)
        }
        // collectAsState subscribes to the view model's flow, so this screen recomposes with the
        // latest today value. The modules callback below reads uiState.value once, at tap time.
        navHost.composable("today") {
            TodayScreen(
                container = container,
                today = dashboardVm.uiState.collectAsState().value.today,
                onBack = { navController.popBackStack() },
            )
        }
        navHost.composable("modules") {
            ModulesPanelScreen(vm = dashboardVm, onBack = { navController.popBackStack() }, onOpenModule = { type ->
                when (val t = resolveModuleTarget(type, dashboardVm.uiState.value.lists)) {
                    is ModuleTarget.Container -> openList(t.id, t.type)
                    // When resolveModuleTarget finds no container for the type, the original type
                    // string goes to the choice route; a Container result opens that list through
                    // the loader instead.
                    ModuleTarget.Choice -> navController.navigate("choice/$type") { launchSingleTop = true }
                }
            })
        }
        // The type argument is declared as a string; the graph's other declared arguments are also
        // strings, including canEdit, which is compared as text.
        navHost.composable(
            route = "choice/{type}",
            arguments = listOf(navArgument("type") { type = NavType.StringType }),
        ) { backStack ->
            val type = requireNotNull(backStack.arguments).getString("type") ?: "generic"
            ModuleChoiceScreen(
                type = type,
                vm = dashboardVm,
                onBack = { navController.popBackStack() },
                onOpenList = openList,
                onOpenAll = { itemType ->
                    navController.navigate("choice/$itemType/all") { launchSingleTop = true }
                },
            )
        }
        // The literal /all segment keeps this pattern apart from choice/{type}; for example,
        // "choice/recipe/all" matches here with type "recipe".
        navHost.composable(
            route = "choice/{type}/all",
            arguments = listOf(navArgument("type") { type = NavType.StringType }),
        ) { backStack ->
            val type = requireNotNull(backStack.arguments).getString("type") ?: "generic"
            // Only lists whose type equals the route type and that are not archived are shown.
            // Because the state is collected, a list archived elsewhere drops out on the next
            // emission.
            AllOfTypeScreen(
                type = type,
                container = container,
                containers = dashboardVm.uiState.collectAsState().value.lists.filter { it.type == type && !it.archived },
                onBack = { navController.popBackStack() },
            )
        }
        navHost.composable(
            route = "list-loader/{listId}/{type}",
            arguments = listOf(
                navArgument("listId") { type = NavType.StringType },
                navArgument("type") { type = NavType.StringType },
            ),
            enterTransition = { slideInVertically(initialOffsetY = { it }) + fadeIn() },
            exitTransition = { slideOutVertically(targetOffsetY = { it }) + fadeOut() },
        ) { backStack ->
            val args = requireNotNull(backStack.arguments)
            // orEmpty turns a missing listId or type into an empty string rather than throwing, so
            // ListLoaderScreen receives empty values in that case.
            val listId = args.getString("listId").orEmpty()
            val type = args.getString("type").orEmpty()
            // Once loaded, the container replaces the loader, so back returns to where the list
            // was opened from.
            ListLoaderScreen(container, listId, type, user.id) { name, emoji, color, canEdit ->
                navController.navigate(containerRoute(listId, type, name, emoji, color, canEdit)) {
                    // backStack.destination.id is the loader's own destination, and inclusive =
                    // true pops it as well.
                    popUpTo(backStack.destination.id) { inclusive = true }
                }
            }
        }
        // This block reads none of its six path arguments itself; it hands ContainerScreen the
        // navController together with the shared state holders.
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
            // requireNotNull fails fast when the entry has no arguments; individual missing keys
            // become empty strings.
            val args = requireNotNull(it.arguments)
            // canEdit is true only for the exact string "true", so "false", "1" or a missing value
            // all give read-only. Deleting and going back both pop one entry, and linked lists
            // always open with the type "list".
            RecipeDetailScreen(
                container = container,
                listId = args.getString("listId").orEmpty(),
                recipeId = args.getString("recipeId").orEmpty(),
                canEdit = args.getString("canEdit") == "true",
                onBack = { navController.popBackStack() },
                onDeleted = { navController.popBackStack() },
                onOpenList = { id -> openList(id, "list") },
            )
        }
        navHost.composable("profile") {
            ProfileScreen(
                container = container,
                user = user,
                onThemeChanged = onThemeChanged,
                onBack = { navController.popBackStack() },
            )
        }
        // Unlike the other destinations, requests and settings receive no back callback; settings
        // instead receives onLogout, passed through unchanged.
        navHost.composable("requests") {
            RequestsScreen(container = container, user = user)
        }
        navHost.composable("settings") {
            SettingsScreen(container = container, user = user, onLogout = onLogout)
        }
    }
}
