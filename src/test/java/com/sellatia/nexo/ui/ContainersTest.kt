/*
 * Tests containers end to end through the UI against the StubServer. Each test signs in as ana,
 * seeds lists and items through the repository, and launches MainActivity. It then checks both
 * what the screen shows and what server.store holds afterwards. The tests cover creating from
 * Home, a widget deep link, the container menu actions, the Home summaries, the modules panel, the
 * Today screen and search.
 */
package com.sellatia.nexo.ui

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.sellatia.nexo.data.models.AddItemRequest
import com.sellatia.nexo.widget.mainActivityIntent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Containers: creating from Home, the container menu, and the Home, Todo, Today and search screens. */
@RunWith(RobolectricTestRunner::class)
class ContainersTest : ContainerTestBase() {

    @Test
    fun createContainerFromTheHomeSheet() {
        signIn()
        launch()
        waitForText("Todos los módulos")
        // The Nuevo button on Home opens a sheet of container types; picking Tareas gives the type
        // tasks checked below.
        rule.onNodeWithContentDescription("Nuevo").performClick()
        click("✅ Tareas")
        rule.type("Nombre", "Casa")
        click("🏠")
        click("Crear")
        waitForText("🏠  Casa")
        // single fails unless exactly one list exists, so a create sent twice fails the test.
        val c = server.store.lists.values.single()
        assertEquals(listOf("Casa", "tasks", "🏠"), listOf(c.name, c.type, c.emoji))
        // The new tasks container is empty, so opening it shows its empty-state text.
        click("🏠  Casa")
        waitForText("Sin tareas todavía")
    }

    @Test
    fun widgetDeepLinkOpensItsContainerAndBackGoesHome() {
        signIn()
        val id = newList("Obra cocina", "tasks")
        addItem(id, AddItemRequest("Comprar azulejos"))
        // The intent carries the route list-loader/<id>/tasks, so the app opens straight into that
        // container.
        launch(mainActivityIntent(RuntimeEnvironment.getApplication(), id, "tasks"))
        waitForText("Comprar azulejos")
        // Back from a container opened by deep link lands on Home rather than leaving the app.
        back()
        waitForText("Todos los módulos")
        gone("Comprar azulejos")
    }

    @Test
    fun editDetailsFromTheContainerMenu() {
        signIn()
        newList("Compra")
        openFromHome("Compra")
        menu("Editar detalles")
        // hasSetTextAction limits the match to the editable name field, since the name can also
        // appear as plain text.
        rule.onNode(hasSetTextAction() and hasText("Compra")).performTextReplacement("Súper")
        click("🎉")
        click("Guardar")
        // The save runs asynchronously, so the server is polled for the new name; the emoji is
        // only checked once that has arrived.
        serverHas { server.store.lists.values.single().name == "Súper" }
        assertEquals("🎉", server.store.lists.values.single().emoji)
    }

    @Test
    fun duplicateAndArchiveFromTheContainerMenu() {
        signIn()
        val id = newList("Compra")
        addItem(id, AddItemRequest("Leche"))
        openFromHome("Compra")
        waitForText("Leche")
        menu("Duplicar")
        // The home lists reload after a duplicate; archiving waits for that reload.
        rule.waitUntil(10_000) { dashboardLists().size == 2 }
        // The copy is the list with the other id, and its items must have been carried over.
        val copy = server.store.lists.values.first { it.id != id }
        assertEquals(listOf("Leche"), copy.items.map { it.label })
        // After archiving, the same menu offers Reactivar, which must undo the archive on the
        // server.
        menu("Archivar")
        serverHas { server.store.lists.getValue(id).archived }
        menu("Reactivar")
        serverHas { !server.store.lists.getValue(id).archived }
    }

    @Test
    fun deleteFromTheContainerMenuReturnsHome() {
        signIn()
        val id = newList("Compra")
        openFromHome("Compra")
        menu("Eliminar")
        // Eliminar asks for confirmation first; Borrar confirms, after which the app must be back
        // on Home.
        click("Borrar")
        waitForText("Todos los módulos")
        serverHas { id !in server.store.lists }
    }

    @Test
    fun homeSummariesShowCountsNextEventsAndToday() {
        signIn()
        val compra = newList("Compra")
        addItem(compra, AddItemRequest("Leche", done = true))
        addItem(compra, AddItemRequest("Pan"))
        val casa = newList("Casa", "tasks")
        addItem(casa, AddItemRequest("Pagar luz", dueDate = day(0)))
        val agenda = newList("Agenda", "calendar")
        addItem(agenda, AddItemRequest("Dentista", dueDate = day(1), dueTime = "10:00"))
        val despensa = newList("Despensa", "inventory")
        addItem(despensa, AddItemRequest("Arroz", quantity = 1, minQuantity = 2))
        launch()
        // Compra has one item done out of two.
        waitForText("1 de 2 completados")
        // A due date of day(0) shows as Hoy, and day(1) shows as Mañana with its time.
        waitForText("Próxima: Hoy · Pagar luz")
        waitForText("Próximo: Mañana 10:00 · Dentista")
        // Arroz has quantity 1 against a minimum of 2, so the one item carries one warning.
        waitForText("1 artículo · ⚠ 1")
        // Only Pagar luz is a task due today; the calendar event for tomorrow is not counted.
        waitForText("Tienes 1 tarea hoy")
    }

    @Test
    fun modulesPanelOpensTheOnlyContainerOrTheChoiceAndAllOfType() {
        signIn()
        newList("Compra")
        val casa = newList("Casa", "tasks")
        addItem(casa, AddItemRequest("Barrer", dueDate = day(0)))
        val jardin = newList("Jardín", "tasks")
        addItem(jardin, AddItemRequest("Regar"))
        launch()
        waitForText("Todos los módulos")
        click("Todo")
        // Barrer and Regar are the two undone tasks, spread over Casa and Jardín.
        waitForText("2 tareas")
        // Only one container of type list exists, so Listas opens it directly, and it is empty.
        click("Listas")
        waitForText("Sin items todavía")
        rule.onNodeWithContentDescription("Volver").performClick()
        // Two tasks containers exist, so Tareas shows a choice instead of opening one of them.
        click("Tareas")
        waitForText("Jardín")
        waitForText("2 pendientes")
        // The all-tasks view groups by due date: Regar has no date and Barrer is due today.
        click("Todas las tareas")
        waitForText("SIN FECHA LÍMITE")
        waitForText("HOY ·", substring = true)
        // Tapping a task ticks it on the server and removes it from this view of undone tasks.
        click("Barrer")
        serverHas { server.store.lists.getValue(casa).items.single().done }
        gone("Barrer")
    }

    @Test
    fun todayScreenListsTodaysTasksAndEventsAndTicksTasks() {
        signIn()
        val casa = newList("Casa", "tasks")
        addItem(casa, AddItemRequest("Pagar luz", dueDate = day(0), dueTime = "09:00"))
        addItem(casa, AddItemRequest("Regar", dueDate = day(1)))
        val agenda = newList("Agenda", "calendar")
        addItem(agenda, AddItemRequest("Dentista", dueDate = day(0), dueTime = "18:00"))
        launch()
        click("Ver Hoy")
        waitForText("Pagar luz")
        waitForText("Evento · 📝 Agenda", substring = true)
        // Regar is due tomorrow, so it must not appear on the Today screen.
        assertEquals(0, rule.onAllNodes(hasText("Regar")).fetchSemanticsNodes().size)
        // Choosing Agenda keeps only that calendar's entries, which hides the Pagar luz task.
        click("Agenda")
        gone("Pagar luz")
        rule.onNode(hasText("Todo") and !hasContentDescription("Todo")).performClick()
        // Ticking a task removes it from the Today list and marks it done on the server.
        click("Pagar luz")
        gone("Pagar luz")
        assertEquals(true, server.store.lists.getValue(casa).items.first { it.label == "Pagar luz" }.done)
    }

    @Test
    fun searchFindsItemsAndOpensTheirContainer() {
        signIn()
        val compra = newList("Compra")
        addItem(compra, AddItemRequest("Leche entera"))
        newList("Casa", "tasks")
        launch()
        waitForText("Todos los módulos")
        rule.onNodeWithContentDescription("Buscar").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        // A lowercase partial query has to find Leche entera.
        rule.onNode(hasSetTextAction()).performTextInput("lech")
        // Each result names its container and the module it belongs to.
        waitForText("Compra · Listas")
        click("Leche entera")
        // Opening the result shows the Compra container, with one item and none of it done.
        waitForText("0 de 1 completados")
    }
}
