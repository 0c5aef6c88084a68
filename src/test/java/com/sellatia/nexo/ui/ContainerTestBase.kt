/*
 * Extends AppTestBase with the steps container tests repeat. These are signing in as ana, creating
 * lists and items through the repository, and building dates relative to today. They also cover
 * opening a container from its Home tile and reaching the container's overflow menu. The helpers
 * that create data cast the result to Success, so a refused request fails the test at once.
 */
package com.sellatia.nexo.ui

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.sellatia.nexo.data.models.AddItemRequest
import com.sellatia.nexo.data.repository.ApiResult
import java.time.LocalDate
import kotlinx.coroutines.runBlocking

/** Set-up and navigation shared by ContainersTest and ItemsTest. */
abstract class ContainerTestBase : AppTestBase() {

    fun signIn() {
        registerUser("ana")
        storeSession("ana")
    }

    fun newList(name: String, type: String = "list") = runBlocking {
        (container.repository.createList(name, type) as ApiResult.Success).data.list.id
    }

    fun addItem(listId: String, req: AddItemRequest) = runBlocking {
        (container.repository.addItem(listId, req) as ApiResult.Success).data.item
    }

    /**
     * An ISO date offset from today, in yyyy-MM-dd form: 0 is today, 1 is tomorrow.
     */
    fun day(offset: Long) = LocalDate.now().plusDays(offset).toString()

    fun gone(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

    /** Launches and opens the container from its Recientes tile. */
    fun openFromHome(name: String) {
        launch()
        // The two spaces match the separator that comes before the name in the tile's label.
        waitForText("  $name", substring = true)
        rule.onNode(hasText("  $name", substring = true)).performClick()
        // The container screen counts as open once its Más opciones button is there.
        waitForMenu()
    }

    private fun waitForMenu() =
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Más opciones").fetchSemanticsNodes().isNotEmpty() }

    /** Lets queued effects (the route the bottom bar reads) catch up before tapping the FAB. */
    fun fab() {
        rule.mainClock.advanceTimeBy(500)
        rule.onNodeWithContentDescription("Nuevo").performClick()
    }

    fun menu(entry: String) {
        waitForMenu()
        rule.onNodeWithContentDescription("Más opciones").performClick()
        // Goes through click, so an entry low in a long menu is scrolled to first.
        click(entry)
    }
}
