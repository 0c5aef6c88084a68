/*
 * Covers contacts, list sharing and admin work across several users, all on one app container
 * whose repository acts as whichever session was stored last. signedInWith registers users and has
 * the admin accept them; contacts and sharedList switch sessions to build mutual contacts and an
 * accepted share before the app is launched. The UI steps wait for async loads through scrollTo,
 * clickLoaded, clickEnabled and confirm, which all poll for up to 10 s. Each test checks the
 * result in server.store.
 */
package com.sellatia.nexo.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import com.sellatia.nexo.data.repository.ApiResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PeopleTest : AppTestBase() {

    /**
     * first throws NoSuchElementException if no user has this username.
     */
    private fun id(username: String) = server.store.users.values.first { it.username == username }.id

    /** ana, the admin, signed in; the others registered and accepted by her. */
    private fun signedInWith(vararg others: String) {
        registerUser("ana")
        others.forEach { registerUser(it) }
        storeSession("ana")
        // The admin session is stored before these calls, so each registration is accepted by the
        // admin.
        runBlocking { others.forEach { container.repository.respondRegistration(id(it), true) } }
    }

    /** ana and bea become contacts: bea asks, ana asks back. */
    private fun contacts() = runBlocking {
        storeSession("bea")
        container.repository.addContact(id("ana"))
        storeSession("ana")
        container.repository.addContact(id("bea"))
    }

    /** ana's list "Compras" shared with bea, who accepted. */
    private fun sharedList(): String = runBlocking {
        contacts()
        val listId = (container.repository.createList("Compras", "list", "🛒", "violet") as ApiResult.Success).data.list.id
        container.repository.shareList(listId, id("bea"))
        storeSession("bea")
        container.repository.respondListInvite(server.store.memberships.single().id, true)
        // Switches back to the admin session, so the app launches as the list's owner.
        storeSession("ana")
        listId
    }

    private fun tab(label: String) = rule.onNodeWithContentDescription(label).performClick()

    private fun confirm(label: String) {
        // Only nodes under a dialog match, so a button with the same text behind the dialog is
        // never tapped.
        val button = hasText(label) and hasAnyAncestor(isDialog())
        rule.waitUntil(10_000) { rule.onAllNodes(button).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(button).performClick()
    }

    /**
     * Waits up to 10 s until no node shows the exact text.
     */
    private fun gone(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

    /** Opens "Compras" from the recent lists on Home (its tile reads "🛒  Compras"). */
    private fun openCompras() {
        waitForText("Compras", substring = true)
        rule.onNode(hasText("Compras", substring = true)).performClick()
    }

    private fun scrollTo(text: String) =
        runCatching { rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text)) }.isSuccess

    /** Clicks [text] in the open container's list once the members card has loaded it. */
    private fun clickLoaded(text: String) {
        rule.waitUntil(10_000) { scrollTo(text) }
        click(text)
    }

    /** Waits out the admin call in flight, which keeps the row buttons disabled. */
    private fun clickEnabled(text: String) {
        rule.waitUntil(10_000) { scrollTo(text) && rule.onAllNodes(hasText(text) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        click(text)
    }

    private fun openProfile() {
        waitForText("Todos los módulos")
        // Taps the node reading "A" on Home, then waits for the Perfil screen.
        click("A")
        waitForText("Perfil")
    }

    @Test
    fun searchSendAndCancelAContactRequest() {
        signedInWith("bea")
        launch()
        openProfile()
        click("Buscar por usuario o email")
        // A partial query of "be" is enough to list the matching user.
        rule.type("Buscar por usuario o email", "be")
        waitForText("(bea@example.com)")
        // The result row's text ends with a space, so it is matched exactly as "bea ".
        click("bea ")
        waitForText("Solicitud enviada.")
        assertEquals("pending", server.store.contacts.single().status)
        click("Cancelar")
        // The sent-requests header goes away once its only request is cancelled.
        gone("SOLICITUDES ENVIADAS")
        serverHas { server.store.contacts.isEmpty() }
    }

    @Test
    fun contactRequestAcceptedInRequestsThenRemoved() {
        signedInWith("bea")
        runBlocking {
            storeSession("bea")
            // The second user sends the request, so the admin sees it as incoming under
            // Solicitudes.
            container.repository.addContact(id("ana"))
            storeSession("ana")
        }
        launch()
        waitForText("Todos los módulos")
        tab("Solicitudes")
        waitForText("SOLICITUDES DE CONTACTO")
        click("Aceptar")
        waitForText("No tienes solicitudes pendientes.")
        serverHas { server.store.contacts.single().status == "accepted" }
        tab("Inicio")
        openProfile()
        click("Buscar por usuario o email")
        waitForText("bea@example.com")
        val noText = SemanticsMatcher("no text") { !it.config.contains(SemanticsProperties.Text) }
        // The contact row's delete button comes after the colour swatches that share its list.
        rule.onAllNodes(hasClickAction() and noText and hasAnySibling(hasText("bea@example.com")))
            .onLast().performScrollTo().performClick()
        // Confirms the removal inside the dialog.
        confirm("Eliminar")
        waitForText("Todavía no tienes contactos", substring = true)
        serverHas { server.store.contacts.isEmpty() }
    }

    @Test
    fun shareAContainerWithAContact() {
        signedInWith("bea")
        contacts()
        runBlocking { container.repository.createList("Compras", "list", "🛒", "violet") }
        launch()
        openCompras()
        clickLoaded("+ Compartir")
        // In the share dialog each contact is listed by username with the email in brackets.
        confirm("bea (bea@example.com)")
        waitForText("invitación pendiente")
        val m = server.store.memberships.single()
        // Sharing creates a pending membership for the contact until they accept.
        assertEquals(id("bea") to "pending", m.userId to m.status)
    }

    @Test
    fun inviteeAcceptsTheInviteInRequests() {
        signedInWith("bea")
        contacts()
        runBlocking {
            val listId = (container.repository.createList("Compras", "list", "🛒", "violet") as ApiResult.Success).data.list.id
            container.repository.shareList(listId, id("bea"))
            // The invitee's session is stored last, so the app launches as the invitee.
            storeSession("bea")
        }
        launch()
        waitForText("Todos los módulos")
        tab("Solicitudes")
        waitForText("INVITACIONES A LISTAS")
        waitForText("De ana@example.com")
        click("Aceptar")
        serverHas { server.store.memberships.single().status == "accepted" }
        tab("Inicio")
        openCompras()
        // Seeing "Salir de la lista" shows the accepted member can open the shared list.
        rule.waitUntil(10_000) { scrollTo("Salir de la lista") }
    }

    @Test
    fun ownerChangesPermissionsAndRemovesAMember() {
        signedInWith("bea")
        sharedList()
        launch()
        openCompras()
        // Tapping the member's row, by its permission text, opens its controls.
        clickLoaded("puede editar")
        // Turns editing off; the row then reads "solo lectura".
        rule.onNodeWithContentDescription("Permiso").performScrollTo().performClick()
        waitForText("solo lectura")
        serverHas { !server.store.memberships.single().canEdit }
        // The row's switches stay disabled until the first change is answered.
        val share = hasContentDescription("Puede compartir") and isEnabled()
        rule.waitUntil(10_000) { rule.onAllNodes(share).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(share).performScrollTo().performClick()
        serverHas { server.store.memberships.single().canShare }
        rule.onNodeWithContentDescription("Quitar").performScrollTo().performClick()
        confirm("Quitar")
        // Removing the member takes the row away along with its permission text.
        gone("solo lectura")
        assertTrue(server.store.memberships.isEmpty())
    }

    @Test
    fun ownerTransfersOwnershipThenLeaves() {
        signedInWith("bea")
        val listId = sharedList()
        launch()
        openCompras()
        clickLoaded("puede editar")
        rule.onNodeWithContentDescription("Transferir propiedad").performClick()
        // After the transfer, the former owner is a plain member and can leave.
        confirm("Transferir")
        serverHas { server.store.lists.getValue(listId).ownerId == id("bea") }
        clickLoaded("Salir de la lista")
        confirm("Salir")
        waitForText("Todos los módulos")
        // Leaving keeps the new owner and removes the last membership.
        assertEquals(id("bea"), server.store.lists.getValue(listId).ownerId)
        assertTrue(server.store.memberships.isEmpty())
    }

    @Test
    fun adminAcceptsRegistrationAndPreviewRequests() {
        signedInWith("carl")
        // Registered but never accepted, so this user shows under pending registrations.
        registerUser("bea")
        runBlocking {
            storeSession("carl")
            // A user who has been accepted asks for preview access, which the admin sees in its
            // own section.
            container.repository.requestPreviewAccess()
            storeSession("ana")
        }
        launch()
        waitForText("Todos los módulos")
        tab("Solicitudes")
        waitForText("REGISTROS PENDIENTES")
        waitForText("ACCESO A PREVIEW")
        // The first "Aceptar" belongs to the pending registration; the email disappearing confirms
        // it.
        rule.onAllNodes(hasText("Aceptar")).onFirst().performClick()
        gone("bea@example.com")
        // The only "Aceptar" left is the preview request.
        click("Aceptar")
        waitForText("No tienes solicitudes pendientes.")
        // Both effects are checked in the server store, since accepting leaves no text to wait
        // for.
        rule.waitUntil(10_000) {
            server.store.users.getValue(id("carl")).canPreview && server.store.users.getValue(id("bea")).status == "active"
        }
    }

    @Test
    fun adminUserListTogglesAdminAndPreviewAndRemoves() {
        signedInWith("bea")
        launch()
        waitForText("Todos los módulos")
        tab("Ajustes")
        clickEnabled("Hacer Admin")
        confirm("Confirmar")
        // Ajustes loads the user list twice on opening, so a late answer can briefly undo the
        // optimistic label; the server is the judge.
        serverHas { server.store.users.getValue(id("bea")).isAdmin }
        clickEnabled("Dar acceso Preview")
        confirm("Confirmar")
        waitForText("Quitar acceso Preview")
        // Reads the user record once; the check that follows polls its fields.
        val bea = server.store.users.getValue(id("bea"))
        serverHas { bea.isAdmin && bea.canPreview }
        // At 411dp the two fixed-width buttons leave "Eliminar" no width, so it is tapped by its action.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Eliminar") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        // The semantics action runs the click directly, with no touch position to hit-test.
        rule.onNodeWithText("Eliminar").performSemanticsAction(SemanticsActions.OnClick)
        confirm("Eliminar")
        waitForText("No hay otros usuarios.")
        serverHas { server.store.users.size == 1 }
    }
}
