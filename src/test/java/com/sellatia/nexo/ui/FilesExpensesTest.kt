/*
 * UI tests for the files and expenses parts of a container, run against the StubServer with a
 * fresh ana account. The file tests upload through the picker and check the viewer intent
 * Robolectric records, along with the bytes behind its FileProvider uri. They then move and delete
 * files and folders through the row menus. The expense tests add amounts and add guests in the
 * Participantes sheet. They then check the totals, the per-person share and the settlement lines
 * as coverage changes, and they take a receipt through attach, view and removal.
 */
package com.sellatia.nexo.ui

import android.content.Intent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.core.content.FileProvider
import com.sellatia.nexo.data.repository.ApiResult
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FilesExpensesTest : AppTestBase() {

    /**
     * Returns the whole list DTO, where ContainerTestBase's newList returns only the id; this
     * class extends AppTestBase directly.
     */
    private fun newContainer(name: String, type: String) = runBlocking {
        (container.repository.createList(name, type) as ApiResult.Success).data.list
    }

    /**
     * Unlike openFromHome, it does not wait for the container's menu; each test waits for its own
     * text instead.
     */
    private fun openContainer(name: String) {
        launch()
        waitForText("  $name", substring = true)
        rule.onNode(hasText("  $name", substring = true)).performClick()
    }

    /** Waits for the server to hold something, letting the main looper run (plain waitUntil only sleeps). */
    private fun waitGone(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

    /** The viewer the app starts for a downloaded file (ACTION_VIEW through the FileProvider). */
    private fun viewerStarted(): Intent {
        // Robolectric's shadow application records the activities the app starts; they are drained
        // below.
        val started = shadowOf(RuntimeEnvironment.getApplication())
        var found: Intent? = null
        // serverHas is used only for its polling loop here, which lets the app's main thread run
        // until the viewer intent appears.
        serverHas {
            // nextStartedActivity hands back recorded intents in order and returns null when none
            // remain, which ends the sequence; intents that are not ACTION_VIEW are consumed and
            // dropped.
            found = generateSequence { started.nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
            found != null
        }
        return found!!
    }

    /** What the viewer gets: the cached file behind the FileProvider uri ("cache" root = cacheDir). */
    private fun contentOf(intent: Intent): String {
        val uri = intent.data!!
        assertEquals("com.sellatia.nexo.fileprovider", uri.authority)
        // For example, a uri path of /cache/a.txt is read from cacheDir/a.txt.
        return File(RuntimeEnvironment.getApplication().cacheDir, uri.path!!.removePrefix("/cache/")).readText()
    }

    // ── Files ──────────────────────────────────────────────────────────────────

    // Folder and file names are set through the repository: the app's name dialogs (AlertDialog
    // holding a text field) never settle under Robolectric (endless measure pass), so they cannot be
    // driven here.

    @Test
    fun fileIsUploadedOpenedMovedAndDeleted() {
        registerUser("ana")
        storeSession("ana")
        val list = newContainer("Papeles", "files")
        // The server-side list; its files, folders and stored bytes are read directly to see what
        // the app sent.
        val store = server.store.lists.getValue(list.id)
        // The folder exists before launch, so it is listed on the first load.
        runBlocking { container.repository.createFolder(list.id, "Facturas") }
        openContainer("Papeles")
        waitForText("Facturas")

        rule.onNodeWithContentDescription("Nuevo").performClick()
        click("Subir archivo")
        answerPickerWith("hola".toByteArray(), ".txt")
        // The four bytes of hola show as 4 B once the upload has finished.
        waitForText("4 B")
        val uploaded = store.files.single()
        // The bytes stored on the server must equal the ones picked.
        assertEquals("hola", String(store.fileData.getValue(uploaded.id).data))

        click(uploaded.name)
        // Opening the file downloads it and starts a viewer whose cached copy holds the same text.
        assertEquals("hola", contentOf(viewerStarted()))

        // onLast takes the bottom-most Más opciones, which has to be the file's row, listed after
        // the Facturas folder.
        rule.onAllNodesWithContentDescription("Más opciones").onLast().performClick()
        click("Mover")
        click("📁 Facturas")
        // Once moved into Facturas, the file leaves the current folder's view.
        waitGone(uploaded.name)
        // The file's folderId must now be the id of the only folder, Facturas.
        serverHas { store.files.single().folderId == store.folders.single().id }
        click("Facturas")
        // Inside Facturas the moved file is listed.
        waitForText(uploaded.name)

        rule.onAllNodesWithContentDescription("Más opciones").onLast().performClick()
        click("Borrar")
        // The first Borrar is the menu entry and the second confirms the delete.
        click("Borrar")
        // Facturas is left empty, so it shows its empty-folder text.
        waitForText("Esta carpeta está vacía.")
        serverHas { store.files.isEmpty() }
    }

    @Test
    fun renamedFolderIsMovedThenDeletedWithWhatItHolds() {
        registerUser("ana")
        storeSession("ana")
        val list = newContainer("Papeles", "files")
        val store = server.store.lists.getValue(list.id)
        // Seeds Casa, plus Viejo renamed to Antiguo, which holds an empty temporary file renamed
        // to notas.txt.
        runBlocking {
            container.repository.createFolder(list.id, "Casa")
            val viejo = (container.repository.createFolder(list.id, "Viejo") as ApiResult.Success).data.folder
            container.repository.renameFolder(list.id, viejo.id, "Antiguo")
            val file = kotlin.io.path.createTempFile(suffix = ".txt").toFile()
            val entry = (container.repository.uploadFile(list.id, viejo.id, file, "text/plain") as ApiResult.Success).data.file
            container.repository.renameFile(list.id, entry.id, "notas.txt")
        }
        openContainer("Papeles")
        click("Antiguo")
        waitForText("notas.txt")
        // Goes back to the container's root, where Casa and Antiguo sit side by side.
        click("📁 Papeles")

        // onLast must land on Antiguo's row for the move below to apply to it.
        rule.onAllNodesWithContentDescription("Más opciones").onLast().performClick()
        click("Mover")
        click("📁 Casa")
        waitGone("Antiguo")
        val casa = store.folders.single { it.name == "Casa" }
        // The move must set Antiguo's parentId to Casa's id.
        serverHas { store.folders.single { it.name == "Antiguo" }.parentId == casa.id }

        click("Casa")
        waitForText("Antiguo")
        rule.onAllNodesWithContentDescription("Más opciones").onLast().performClick()
        click("Borrar")
        // The first Borrar opens the delete, and the second confirms it for Antiguo and its
        // contents.
        click("Borrar")
        waitForText("Esta carpeta está vacía.")
        // Deleting Antiguo also removes the file it held, leaving only Casa and no files.
        serverHas { store.folders.map { it.name } == listOf("Casa") && store.files.isEmpty() }
    }

    // ── Expenses ───────────────────────────────────────────────────────────────

    /** Scrolls the list to the text once the list (and the expenses section in it) is there. */
    private fun scrollTo(text: String) = rule.waitUntil(10_000) {
        // performScrollToNode throws until the scrollable list and the target both exist; each
        // failure just returns false, so waitUntil tries again.
        runCatching { rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text)) }.isSuccess
    }

    private fun addExpense(amount: String, description: String) {
        // The expense form sits further down the container, so it is scrolled into view before
        // typing.
        scrollTo("Importe")
        rule.type("Importe", amount)
        rule.type("Descripción", description)
        // Goes through click, so the Añadir button is scrolled to if needed.
        click("Añadir")
    }

    @Test
    fun expenseTotalsShareGuestsCoverageAndSettlements() {
        registerUser("ana")
        storeSession("ana")
        val list = newContainer("Súper", "list")
        val store = server.store.lists.getValue(list.id)
        openContainer("Súper")
        waitForText("Sin items todavía")
        addExpense("30", "Cena")
        // With ana as the only participant, the share per person equals the whole total.
        waitForText("Total: 30,00 € · Cuota por persona: 30,00 €")
        // The amount is stored in cents, so 30 becomes 3000.
        assertEquals(3000, store.expenses.single().dto.amountCents)

        rule.onNodeWithContentDescription("Participantes").performClick()
        waitForText("Participantes en el reparto")
        for (guest in listOf("Luis", "Marta")) {
            rule.type("Nuevo invitado…", guest)
            rule.onNodeWithContentDescription("Añadir invitado").performClick()
            // Each guest is listed with the invitado mark before the next one is added.
            waitForText("$guest (invitado)")
        }
        // Index 2 is the third Paga su parte toggle, which belongs to Marta, the participant whose
        // share Luis then takes over.
        rule.onAllNodesWithText("Paga su parte")[2].performClick()
        click("Luis")
        waitForText("Cubierto por Luis")
        // Exactly one coverage record is now stored on the server.
        assertEquals(1, store.coverage.size)
        rule.onNodeWithContentDescription("Close sheet").performClick()
        waitGone("Participantes en el reparto")

        scrollTo("Para saldar cuentas:")
        // Three participants split 30,00 €, so each share is 10,00 €.
        waitForText("Total: 30,00 € · Cuota por persona: 10,00 €")
        // ana paid 30 against a share of 10, so she is owed 20.
        waitForText("ana: 30,00 € pagado · le deben 20,00 €")
        // Luis owes his own 10 plus Marta's 10 that he covers, for 20 in all.
        waitForText("Luis (invitado): 0,00 € pagado · debe 20,00 €")
        // Marta's share is covered, so no debt is shown for her.
        waitForText("Marta (invitado): 0,00 € pagado")
        waitForText("Luis debe 20,00 € a ana")

        rule.onNodeWithContentDescription("Participantes").performClick()
        click("Cubierto por Luis")
        // Switching the covered participant back to Paga su parte must delete the coverage on the
        // server.
        rule.onAllNodesWithText("Paga su parte").onLast().performClick()
        serverHas { store.coverage.isEmpty() }
        rule.onNodeWithContentDescription("Close sheet").performClick()
        scrollTo("Para saldar cuentas:")
        // Without coverage, Marta and Luis each owe their own 10,00 €.
        waitForText("Marta debe 10,00 € a ana")
        waitForText("Luis debe 10,00 € a ana")
    }

    @Test
    fun expenseWithReceiptThenReceiptRemovedThenExpenseDeleted() {
        registerUser("ana")
        storeSession("ana")
        val list = newContainer("Súper", "list")
        val store = server.store.lists.getValue(list.id)
        openContainer("Súper")
        waitForText("Sin items todavía")
        scrollTo("Comprobante")
        click("Comprobante")
        click("Elegir archivo (PDF / imagen)")
        answerPickerWith("%PDF-1".toByteArray(), ".pdf")
        // The chosen file is shown as attached before the expense is added.
        waitForText("Archivo", substring = true)
        // The amount uses a decimal comma: 12,5 is stored as 1250 cents.
        addExpense("12,5", "Pan")
        waitForText("Ver ticket")
        val expense = store.expenses.single()
        assertEquals(1250, expense.dto.amountCents)
        assertEquals("application/pdf", expense.dto.receiptMimeType)
        // The receipt's stored bytes must be the ones picked.
        assertEquals("%PDF-1", String(expense.receipt!!.data))

        click("Ver ticket")
        val viewer = viewerStarted()
        // The viewer is given the receipt's PDF type along with its content.
        assertEquals("application/pdf", viewer.type)
        assertEquals("%PDF-1", contentOf(viewer))

        // Removing the attachment keeps the expense but drops its receipt.
        rule.onNodeWithContentDescription("Quitar adjunto").performClick()
        waitGone("Ver ticket")
        // The server must have cleared receiptPath for the expense that is still there.
        assertNull(store.expenses.single().dto.receiptPath)

        rule.onNodeWithContentDescription("Borrar gasto").performClick()
        // Borrar confirms deleting the expense.
        click("Borrar")
        waitForText("Todavía no se ha registrado ningún gasto.")
        // The empty text shows only once the server holds no expenses at all.
        assertTrue(store.expenses.isEmpty())
    }
}
