/*
 * Sets up the app's navigation. An auth host moves between login, register, forgot-password and
 * reset screens. A main host wraps a NavHost in a Scaffold with a bottom bar. The main host owns
 * the state for the create sheet, edit sheet, delete dialog and FAB counter, and passes that state
 * into NavGraphRoutes so destinations can open the sheets drawn above the Scaffold. It also
 * refreshes the requests badge on every route change and opens a delivered deep link once the
 * graph exists.
 */
package com.sellatia.nexo.ui.nav

import android.net.Uri
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.ListSummaryDto
import com.sellatia.nexo.data.models.UserDto
import com.sellatia.nexo.data.repository.ApiResult
import com.sellatia.nexo.ui.components.ConfirmDialog
import com.sellatia.nexo.ui.components.LoadingBlock
import com.sellatia.nexo.ui.components.NexoBottomBar
import com.sellatia.nexo.ui.dashboard.CreateListSheet
import com.sellatia.nexo.ui.dashboard.DashboardViewModel
import com.sellatia.nexo.ui.dashboard.EditListSheet
import kotlinx.coroutines.flow.first

/**
 * Used by both hosts so that enter and exit crossfade over the same 160 ms.
 */
private const val NAV_TRANSITION_MS = 160

/** Short fade used for every navigation transition. */
internal val navEnter = fadeIn(tween(NAV_TRANSITION_MS), initialAlpha = 0f)
internal val navExit = fadeOut(tween(NAV_TRANSITION_MS), targetAlpha = 0f)
/**
 * Uri.encode escapes reserved characters, so a name such as "A/B" becomes "A%2FB" and does not
 * split into an extra route segment.
 */
private fun enc(s: String) = Uri.encode(s)

/**
 * Segment order is type, listId, encoded name, emoji and color, then canEdit as "true" or "false".
 * Only the last three text values are encoded, so listId and type must not contain "/". The
 * "container/" prefix is what isOnContainerDetail matches.
 */
internal fun containerRoute(listId: String, type: String, name: String, emoji: String, color: String, canEdit: Boolean) =
    "container/$type/$listId/${enc(name)}/${enc(emoji)}/${enc(color)}/$canEdit"

// ── Auth nav host (login / register / forgot / reset) ─────────────────────────

@Composable
fun NexoAuthNavHost(container: AppContainer, onLoggedIn: (UserDto) -> Unit) {
    // The auth host uses its own controller, separate from the main host's controller.
    val navController = rememberNavController()
    NavHost(
        navController = navController,
        startDestination = "login",
        enterTransition = { navEnter },
        exitTransition = { navExit },
        popEnterTransition = { navEnter },
        popExitTransition = { navExit },
    ) {
        // Each destination factory returns a function that is called with the AnimatedContentScope
        // and the NavBackStackEntry.
        composable("login") { LoginDestination(container, onLoggedIn, navController)(this, it) }

        composable("register") { RegisterDestination(container, navController)(this, it) }

        composable("forgot") { ForgotPasswordDestination(container, navController)(this, it) }

        composable("reset") { ResetPasswordDestination(container, navController)(this, it) }
    }
}

// ── Main nav host (home / settings / requests / container) ───────────────────

@Composable
fun NexoMainNavHost(
    container: AppContainer,
    user: UserDto,
    deepLinkRoute: String? = null,
    onLogout: () -> Unit,
    onThemeChanged: (String) -> Unit = {},
) {
    val navController = rememberNavController()
    val navBackStack by navController.currentBackStackEntryAsState()
    // This holds the route pattern of the top entry and is null until the graph is set. It drives
    // the badge refresh, the bottom-bar selection and the FAB behaviour.
    val currentRoute = navBackStack?.destination?.route

    // Dashboard VM shared by the home graph and the create / edit / delete sheets
    val dashboardVm: DashboardViewModel = viewModel(initializer = { DashboardViewModel(container) })
    var showCreateSheet by remember { mutableStateOf(false) }
    // These are kept as MutableState objects, not only as delegates, so NavGraphRoutes can write
    // them. When a screen sets editingList, for example, the edit sheet below opens.
    val editingListState = remember { mutableStateOf<ListSummaryDto?>(null) }
    var editingList by editingListState
    val listToDeleteState = remember { mutableStateOf<ListSummaryDto?>(null) }
    var listToDelete by listToDeleteState

    // Shared FAB-tap counter — bumped by the central bottom bar FAB while a
    // container is open, instead of opening the create sheet.
    val fabTapCountState = remember { mutableStateOf(0) }
    var fabTapCount by fabTapCountState

    // This is true for every container detail route, whatever its type or list.
    val isOnContainerDetail = currentRoute?.startsWith("container/") == true

    // Badge count for Requests — refreshed whenever the route changes
    var pendingRequestsCount by remember { mutableStateOf(0) }
    val contactRequestsCountState = remember { mutableStateOf(0) }
    var contactRequestsCount by contactRequestsCountState
    // Keyed on the route, so every navigation fetches the requests again. On error the counts keep
    // their last values.
    LaunchedEffect(currentRoute) {
        when (val r = container.repository.getRequests()) {
            is ApiResult.Success -> {
                contactRequestsCount = r.data.contactRequests.size
                // The badge sums all four lists, while contactRequestsCount holds only contact
                // requests. For example, 2 contact requests, 1 invite, 0 pending users and 3
                // preview requests give a badge of 6 and a contact count of 2.
                pendingRequestsCount = r.data.contactRequests.size + r.data.listInvites.size +
                        r.data.pendingUsers.size + r.data.previewAccessRequests.size
            }
            is ApiResult.Error -> {}
        }
    }

    // Navigate to the deep-link route whenever one is delivered.
    LaunchedEffect(deepLinkRoute) {
        if (deepLinkRoute != null) {
            // The NavHost sets its graph while the Scaffold lays out its content, after this
            // effect first runs, so the navigation waits for the graph's first entry.
            navController.currentBackStackEntryFlow.first()
            // Popping up to "home" with saveState, plus launchSingleTop and restoreState, keeps
            // home as the base and avoids stacking duplicate copies of the target.
            navController.navigate(deepLinkRoute) {
                launchSingleTop = true
                popUpTo("home") { saveState = true }
                restoreState = true
            }
        }
    }

    Scaffold(
        bottomBar = {
            NexoBottomBar(
                currentRoute = currentRoute ?: "",
                pendingRequestsCount = pendingRequestsCount,
                onNavigate = { route -> navController.navigate(route) { launchSingleTop = true; restoreState = true } },
                onFabClick = remember(isOnContainerDetail) {
                    {
                        // The remember is keyed on isOnContainerDetail, so the lambda is rebuilt
                        // when that flag changes. Inside a container the tap only bumps the
                        // counter, which the container screen observes through fabTapCountState.
                        if (isOnContainerDetail) {
                            fabTapCount++
                        } else {
                            showCreateSheet = true
                        }
                    }
                },
            )
        },
    ) { padding ->
        NavHost(
            navController = navController,
            startDestination = "home",
            // Only consume bottom inset
            modifier = Modifier.padding(bottom = padding.calculateBottomPadding()),
            enterTransition = { navEnter },
            exitTransition = { navExit },
            popEnterTransition = { navEnter },
            popExitTransition = { navExit },
        ) {
            // NavGraphRoutes returns a builder that is applied to this NavGraphBuilder to register
            // the main destinations.
            NavGraphRoutes(
                navController = navController,
                dashboardVm = dashboardVm,
                user = user,
                contactRequestsCount = contactRequestsCountState,
                container = container,
                editingList = editingListState,
                listToDelete = listToDeleteState,
                fabTapCount = fabTapCountState,
                onThemeChanged = onThemeChanged,
                onLogout = onLogout,
            )(this)
        }
    }

    // Create list sheet — launched from the bottom bar FAB
    if (showCreateSheet) {
        // The sheet closes only when createList calls back with its completion lambda.
        CreateListSheet(
            onDismiss = remember { { showCreateSheet = false } },
            onCreate = { name, type, emoji, color ->
                dashboardVm.createList(name, type, emoji, color) { showCreateSheet = false }
            },
        )
    }

    // Edit list sheet — shown while a list is being edited
    val capturedEditing = editingList
    // The local copy allows a smart cast, and it fixes which list id onSave uses. The sheet closes
    // right after updateList is called, without waiting for the result.
    if (capturedEditing != null) {
        EditListSheet(
            list = capturedEditing,
            onDismiss = remember { { editingList = null } },
            onSave = { name, emoji, color ->
                dashboardVm.updateList(capturedEditing.id, name, emoji, color)
                editingList = null
            },
        )
    }

    // Delete list confirm — shown while a list is marked for deletion
    val onDismissDelete = remember { { listToDelete = null } }
    // The dialog is always composed, and its visibility follows listToDelete. On confirm it
    // deletes the list and clears the mark. If a container is open, it also pops back to "home"
    // and keeps home on the stack.
    ConfirmDialog(
        open = listToDelete != null,
        title = "Borrar contenedor",
        message = "¿Seguro que quieres borrar \"${listToDelete?.name}\" y todo su contenido? Esta acción no se puede deshacer.",
        confirmLabel = "Borrar",
        onConfirm = {
            listToDelete?.let { dashboardVm.delete(it.id) }
            listToDelete = null
            if (isOnContainerDetail) navController.popBackStack("home", inclusive = false)
        },
        onDismiss = onDismissDelete,
    )
}

// ── Loads list metadata and reports it through onLoaded ──────────────────────

@Composable
internal fun ListLoaderScreen(container: AppContainer, listId: String, type: String, currentUserId: String, onLoaded: (String, String, String, Boolean) -> Unit) {
    // Keyed on listId, so the load runs again only when a different list is requested.
    LaunchedEffect(listId) {
        // On error the caller still gets a result: an empty name, a default emoji, "violet" and
        // editable false.
        when (val r = container.repository.getList(listId)) {
            is ApiResult.Success -> {
                val l = r.data.list
                // Editable when the user owns the list, or when a member entry with the current
                // user's id has canEdit true. No matching member gives false.
                val canEdit = l.isOwner || l.members.firstOrNull { it.userId == currentUserId }?.canEdit == true
                onLoaded(l.name, l.emoji, l.color, canEdit)
            }
            is ApiResult.Error -> onLoaded("", "📝", "violet", false)
        }
    }
    // The loading block stays on screen the whole time. Any move away after onLoaded is left to
    // the caller.
    LoadingBlock(Modifier)
}
