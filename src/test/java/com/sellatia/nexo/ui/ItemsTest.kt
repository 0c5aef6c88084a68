/*
 * Drives the item screens of each container type (shopping list, tasks, calendar, inventory)
 * through the Compose test rule under Robolectric, checking both the rendered text and the
 * server's in-memory store. Each test signs in, creates a container of one type, may seed items
 * through addItem, opens the container from Home and then acts on rows. rowControl finds a row's
 * checkbox or icon by its vertical distance to a label, because every row shows controls with the
 * same description. Assertions read server.store.lists directly, so they see exactly what the UI's
 * calls wrote.
 */
package com.sellatia.nexo.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.sellatia.nexo.data.models.AddItemRequest
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Items inside shopping lists, task lists, calendars and inventories. */
@RunWith(RobolectricTestRunner::class)
class ItemsTest : ContainerTestBase() {

    /**
     * getValue throws NoSuchElementException for an id the store does not hold, so call this only
     * with an id returned by newList.
     */
    private fun items(listId: String) = server.store.lists.getValue(listId).items

    /** The row control (checkbox, or an icon by its description) nearest to the label's row. */
    private fun rowControl(label: String, description: String? = null): SemanticsNodeInteraction {
        waitForText(label)
        // onNode needs exactly one node with this text, so the label must be unique on screen when
        // this runs.
        val y = rule.onNode(hasText(label)).fetchSemanticsNode().boundsInRoot.center.y
        // With no description it matches toggleable nodes (the row checkboxes); with one it
        // matches icons by content description.
        val controls = rule.onAllNodes(if (description == null) isToggleable() else hasContentDescription(description))
        val nodes = controls.fetchSemanticsNodes()
        // Picks the matching control whose vertical centre is closest to the label's. For example,
        // a label at y=300 and controls at y=120, 305 and 490 give index 1. minBy throws when
        // nothing matches, and a tie goes to the lower index.
        return controls[nodes.indices.minBy { abs(nodes[it].boundsInRoot.center.y - y) }]
    }

    @Test
    fun addAndEditItemsInAShoppingList() {
        signIn()
        val id = newList("Compra")
        openFromHome("Compra")
        fab()
        rule.type("Nombre", "Leche")
        rule.type("Cantidad", "2")
        click("Añadir item")
        // The row shows the label and the quantity joined by " · ".
        waitForText("Leche · 2")
        assertEquals(2, items(id).single().quantity)
        rowControl("Leche · 2", "Editar").performClick()
        // The edit field is matched as editable and holding the current label, so the row's own
        // "Leche · 2" text is not selected.
        rule.onNode(hasSetTextAction() and hasText("Leche")).performTextReplacement("Leche entera")
        click("Guardar")
        waitForText("Leche entera · 2")
        assertEquals("Leche entera", items(id).single().label)
    }

    @Test
    fun toggledItemsGoToCompletedAndAreCleared() {
        signIn()
        val id = newList("Compra")
        addItem(id, AddItemRequest("Leche"))
        addItem(id, AddItemRequest("Pan"))
        openFromHome("Compra")
        rowControl("Leche").performClick()
        // Toggling the single item moves it out of the open rows, and the completed header counts
        // it as (1).
        waitForText("▸ Ver completados (1)")
        serverHas { items(id).first { it.label == "Leche" }.done }
        click("▸ Ver completados (1)")
        click("Limpiar")
        // After the first "Limpiar", a second node with that text appears; the last one is clicked
        // to confirm the clearing.
        rule.onAllNodes(hasText("Limpiar")).onLast().performClick()
        serverHas { items(id).map { it.label } == listOf("Pan") }
        gone("Leche")
    }

    @Test
    fun deletedItemComesBackWithUndo() {
        signIn()
        val id = newList("Compra")
        addItem(id, AddItemRequest("Leche", quantity = 3))
        openFromHome("Compra")
        rowControl("Leche · 3", "Borrar").performClick()
        // The icon only asks; this text button confirms the delete, and the undo snackbar then
        // appears.
        click("Borrar")
        waitForText("Se eliminó «Leche»")
        serverHas { items(id).isEmpty() }
        click("Deshacer")
        waitForText("Leche · 3")
        // Undo restores both the label and the quantity of 3, not just the name.
        serverHas { items(id).map { it.label to it.quantity } == listOf("Leche" to 3) }
    }

    @Test
    fun sectionsHoldItemsAndAreRemoved() {
        signIn()
        val id = newList("Compra")
        addItem(id, AddItemRequest("Manzanas"))
        // Added through the repository: under Robolectric the "Nueva sección" dialog's text field
        // keeps the dialog measuring without end.
        runBlocking { container.repository.addSection(id, "Fruta") }
        openFromHome("Compra")
        // The header shows the section name in upper case, while the stored name stays "Fruta".
        waitForText("FRUTA")
        rowControl("Manzanas", "Editar").performClick()
        // In the edit dialog the section is chosen by tapping its name.
        click("Fruta")
        click("Guardar")
        serverHas { items(id).single().section == "Fruta" }
        // The delete icon can be outside the visible area, so it is scrolled into view first.
        rule.onNodeWithContentDescription("Eliminar sección").performScrollTo().performClick()
        gone("FRUTA")
        serverHas { server.store.lists.getValue(id).sections.isEmpty() }
        // Removing a section keeps its items and leaves their section null.
        assertNull(items(id).single().section)
    }

    @Test
    fun draggingAnItemReordersTheList() {
        signIn()
        val id = newList("Compra")
        addItem(id, AddItemRequest("Leche"))
        addItem(id, AddItemRequest("Pan"))
        openFromHome("Compra")
        waitForText("Pan")
        // The drag handle of the "Pan" row is found by its "Mover" description.
        rowControl("Pan", "Mover").performTouchInput {
            down(center)
            // Holding for 1,000 ms of event time before moving turns the touch into a long-press
            // drag rather than a scroll.
            advanceEventTime(1_000)
            // Twenty steps of -10 px move the row 200 px up, past "Leche", so the stored order
            // becomes Pan, Leche.
            repeat(20) { moveBy(Offset(0f, -10f)) }
            up()
        }
        serverHas { items(id).map { it.label } == listOf("Pan", "Leche") }
    }

    @Test
    fun tasksTakeADueDateAndAPriority() {
        signIn()
        val id = newList("Casa", "tasks")
        openFromHome("Casa")
        fab()
        rule.type("Nombre", "Pagar luz")
        rule.type("Fecha (AAAA-MM-DD)", "2031-05-04")
        rule.type("Hora (HH:MM)", "09:30")
        click("Añadir tarea")
        // The row shows the due date and time joined by ", ".
        waitForText("2031-05-04, 09:30")
        rowControl("Pagar luz", "Editar").performClick()
        click("Alta")
        click("Guardar")
        // An exact match, including the two trailing spaces after the priority label.
        waitForText("● Alta  ")
        val task = items(id).single()
        // The "Alta" choice is stored as "high", and the date and time are stored as they were
        // typed.
        assertEquals(listOf("2031-05-04", "09:30", "high"), listOf(task.dueDate, task.dueTime, task.priority))
    }

    @Test
    fun calendarSortsUpcomingPastAndCompletedEvents() {
        signIn()
        val id = newList("Agenda", "calendar")
        addItem(id, AddItemRequest("Cena", dueDate = day(-2)))
        addItem(id, AddItemRequest("Cine", dueDate = day(-1), done = true))
        openFromHome("Agenda")
        // Of the two seeded events, only the undone "Cena" counts as past; "Cine" is done.
        waitForText("▸ Pasados (1)")
        fab()
        rule.type("Nombre", "Dentista")
        rule.type("Fecha (AAAA-MM-DD)", day(3))
        rule.type("Hora (HH:MM)", "10:00")
        click("Añadir evento")
        waitForText("${day(3)}, 10:00")
        // Only the new event counts as upcoming.
        waitForText("1 evento(s) próximo(s)")
        click("▸ Pasados (1)")
        waitForText("Cena")
        rowControl("Dentista").performClick()
        // Toggling "Dentista" brings the completed count to 2: "Cine" and "Dentista".
        waitForText("▸ Completados (2)")
        serverHas { items(id).first { it.label == "Dentista" }.done }
    }

    @Test
    fun inventoryCountsStockAndFlagsLowStock() {
        signIn()
        val id = newList("Despensa", "inventory")
        openFromHome("Despensa")
        fab()
        rule.type("Nombre", "Arroz")
        rule.type("Unidad (kg, L…)", "kg")
        rule.type("Stock mínimo (alerta ⚠)", "1")
        click("Añadir artículo")
        // No quantity was typed, yet the row shows "1 kg". A stock of 1 with a minimum of 1 is
        // flagged in the summary as "⚠ 1".
        waitForText("1 artículo(s) · ⚠ 1")
        waitForText("1 kg")
        // The row is anchored on its stock text, because the name is not the visible label that
        // rowControl measures against.
        rowControl("1 kg", "Añadir").performClick()
        waitForText("2 kg")
        waitForText("1 artículo(s)")
        // At 2 the stock is above the minimum, and the summary text drops the warning.
        serverHas { items(id).single().quantity == 2 }
        rowControl("2 kg", "Quitar").performClick()
        // "Quitar" takes the stock back to the minimum, and the warning returns.
        waitForText("1 artículo(s) · ⚠ 1")
        serverHas { items(id).single().quantity == 1 }
        assertEquals(1, items(id).single().minQuantity)
    }
}
