/*
 * Turns the container route's string arguments into one typed screen. It decodes name, emoji and
 * colour, looks up the matching summary in the dashboard state, and builds a members slot and a
 * menu slot that every screen receives. Duplicate and archive call the dashboard view model
 * directly. Edit and delete only write the summary into the caller-owned editingList and
 * listToDelete states. The fab tap count is read on each recomposition and passed down, so the
 * active screen sees every new tap.
 */
package com.sellatia.nexo.ui.nav

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.ListSummaryDto
import com.sellatia.nexo.data.models.UserDto
import com.sellatia.nexo.ui.calendar.CalendarScreen
import com.sellatia.nexo.ui.components.ContainerMenuButton
import com.sellatia.nexo.ui.dashboard.DashboardViewModel
import com.sellatia.nexo.ui.expenses.ExpensesSection
import com.sellatia.nexo.ui.files.FilesScreen
import com.sellatia.nexo.ui.inventory.InventoryScreen
import com.sellatia.nexo.ui.lists.ListScreen
import com.sellatia.nexo.ui.members.ListMembersSheet
import com.sellatia.nexo.ui.notes.NotesScreen
import com.sellatia.nexo.ui.recipes.RecipeAlbumScreen

/**
 * The open container: reads the container route's arguments and shows the screen for its type,
 * with the members card and the container menu (edit, duplicate, archive, delete) that every type
 * shares. Edit and delete go through the sheets NexoMainNavHost shows for [editingList] and
 * [listToDelete].
 */
@Composable
internal fun ContainerScreen(
    dashboardVm: DashboardViewModel,
    container: AppContainer,
    navController: NavHostController,
    editingList: MutableState<ListSummaryDto?>,
    listToDelete: MutableState<ListSummaryDto?>,
    fabTapCount: MutableState<Int>,
    user: UserDto,
) {
    // Read once: while another route animates in, the current entry is no longer this one.
    val args = remember { requireNotNull(navController.currentBackStackEntry?.arguments) }
    // A missing argument becomes an empty string, so a route without a type falls through to the
    // default list screen below.
    val type = args.getString("type").orEmpty()
    val listId = args.getString("listId").orEmpty()
    // Name, emoji and colour arrive percent-encoded in the route and are decoded here; for example
    // "Mi%20lista" becomes "Mi lista".
    val name = Uri.decode(args.getString("name").orEmpty())
    val emoji = Uri.decode(args.getString("emoji").orEmpty())
    val color = Uri.decode(args.getString("color").orEmpty())
    // Only the exact text "true" grants edit rights; any other value, including a missing one,
    // means read-only.
    val canEdit = args.getString("canEdit") == "true"
    val dashboard by dashboardVm.uiState.collectAsState()
    // Null until the dashboard's lists contain this id, for example before the first load; the
    // menu button stays hidden while it is null.
    val summary = dashboard.lists.firstOrNull { it.id == listId }
    val onBack: () -> Unit = { navController.popBackStack() }
    // Leaving the list refreshes the dashboard and pops back to the home route, keeping home
    // itself on the stack.
    val membersSlot: @Composable () -> Unit = {
        ListMembersSheet(
            container = container,
            listId = listId,
            editPermissionsApply = true,
            onLeft = {
                dashboardVm.refresh()
                navController.popBackStack("home", inclusive = false)
            },
        )
    }
    // The menu needs ownership and archived state from the summary, so nothing is drawn until the
    // summary is found.
    val menuSlot: @Composable () -> Unit = {
        if (summary != null) {
            ContainerMenuButton(
                isOwner = summary.isOwner,
                archived = summary.archived,
                onEdit = { editingList.value = summary },
                onDuplicate = { dashboardVm.duplicate(listId) },
                onToggleArchive = { dashboardVm.toggleArchive(summary) },
                onDelete = { listToDelete.value = summary },
            )
        }
    }
    // Reading the value here subscribes this composable, so each tap recomposes it and hands the
    // new count to the active screen.
    val taps = fabTapCount.value
    // Only "list" gets the expenses section and only "tasks" sets isTasks; every other unknown
    // type shows a plain list.
    when (type) {
        "notes" -> NotesScreen(container, listId, name, emoji, color, onBack, membersSlot, taps, menuSlot)
        "recipes" -> RecipeAlbumScreen(
            container, listId, name, emoji, color, canEdit, onBack,
            onOpenRecipe = { recipeId -> navController.navigate("recipe/$listId/$recipeId/$canEdit") },
            membersSlot = membersSlot, fabTapCount = taps, menuSlot = menuSlot,
        )
        "files" -> FilesScreen(container, listId, name, emoji, color, canEdit, onBack, membersSlot, taps, menuSlot)
        "inventory" -> InventoryScreen(container, listId, name, emoji, color, onBack, membersSlot, taps, menuSlot)
        "calendar" -> CalendarScreen(container, listId, name, emoji, color, onBack, membersSlot, taps, menuSlot)
        else -> ListScreen(
            container, listId, name, emoji, color, isTasks = type == "tasks", onBack = onBack,
            membersSlot = membersSlot,
            expensesSlot = { if (type == "list") ExpensesSection(container, listId, user.id) },
            fabTapCount = taps, menuSlot = menuSlot,
        )
    }
}
