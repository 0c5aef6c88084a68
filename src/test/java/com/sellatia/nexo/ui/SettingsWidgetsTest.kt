/*
 * Robolectric tests for the profile, settings, update and widget features, run against the
 * StubServer inherited from AppTestBase and the app's container. UI tests sign ana in before
 * launch and drive Compose nodes by their Spanish texts. They then read server.store to check what
 * actually reached the backend, not only what the screen shows. Widget tests skip the home screen:
 * they store the per-widget choice with WidgetConfigStore, then call the repository, or Glance for
 * one rendered widget, with what was stored. The two update tests stop the default server, start
 * one offering version 65 and switch the API base through a system property before anything else
 * talks to it.
 */
package com.sellatia.nexo.ui

import android.Manifest
import android.app.Activity
import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.glance.ExperimentalGlanceApi
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.compose
import androidx.test.core.app.ActivityScenario
import androidx.work.WorkManager
import com.sellatia.nexo.data.models.AddItemRequest
import com.sellatia.nexo.data.repository.ApiResult
import com.sellatia.nexo.stub.StubServer
import com.sellatia.nexo.ui.session.SessionState
import com.sellatia.nexo.update.UpdateViewModel
import com.sellatia.nexo.widget.CALENDAR_WIDGET_PREFIX
import com.sellatia.nexo.widget.ListWidget
import com.sellatia.nexo.widget.ListWidgetReceiver
import com.sellatia.nexo.widget.NOTES_WIDGET_PREFIX
import com.sellatia.nexo.widget.RefreshListWidgetAction
import com.sellatia.nexo.widget.TASKS_WIDGET_PREFIX
import com.sellatia.nexo.widget.TasksWidgetConfigActivity
import com.sellatia.nexo.widget.WidgetConfigStore
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsWidgetsTest : AppTestBase() {

    /**
     * A getter, so every read looks ana up again in the server's store and sees the state left by
     * the latest request; first() throws NoSuchElementException until signedIn has registered her.
     */
    private val ana get() = server.store.users.values.first { it.username == "ana" }
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Registers ana on the server and stores a session for her; done before launch, it makes the
     * app open on the home screen rather than the login screen.
     */
    private fun signedIn() {
        registerUser("ana")
        storeSession("ana")
    }

    /**
     * The cast throws ClassCastException when the repository returns anything but Success, which
     * stops the test at the failing setup call; the result is the new list's id, created with a
     * fixed emoji and colour.
     */
    private fun newList(name: String, type: String): String = runBlocking {
        (container.repository.createList(name, type, "📝", "violet") as ApiResult.Success).data.list.id
    }

    /**
     * dueDate is year-month-day text as LocalDate.toString() writes it; a date the server cannot
     * parse makes it refuse the item, and the cast then fails.
     */
    private fun addItem(listId: String, label: String, dueDate: String? = null) = runBlocking {
        (container.repository.addItem(listId, AddItemRequest(label = label, dueDate = dueDate)) as ApiResult.Success).data.item
    }

    /**
     * Waiting for a known text before each click keeps the click from running while the previous
     * screen is still loading.
     */
    private fun openProfile() {
        waitForText("Todos los módulos")
        click("A")
        waitForText("Perfil")
    }

    private fun openSettings() {
        waitForText("Todos los módulos")
        click("Ajustes")
        waitForText("Avisos de actualizaciones")
    }

    @Test
    fun themeColourIsSavedAndTheAccentFollows() {
        signedIn()
        launch()
        openProfile()
        // The swatches are the clickable dots without text: rose, emerald, amber, violet, sky.
        val noText = SemanticsMatcher("no text") {
            !it.config.contains(SemanticsProperties.Text) && !it.config.contains(SemanticsProperties.ContentDescription)
        }
        // Index 1 is emerald in the swatch order above. Leaving out nodes with a set-text action
        // keeps the profile's text fields out of the count, so the index depends only on clickable
        // nodes with no text or description.
        rule.onAllNodes(hasClickAction() and noText and !hasSetTextAction())[1].performClick()
        // Polls the server's copy of ana, so it passes once the theme request has reached the
        // server; the assertion after it checks that the app's own session user took the same
        // colour.
        rule.waitUntil(10_000) { ana.themeColor == "emerald" }
        assertEquals("emerald", (sessionState() as SessionState.LoggedIn).user.themeColor)
    }

    @Test
    fun changePasswordRefusesAWrongCurrentOne() {
        signedIn()
        launch()
        openProfile()
        // With hasClickAction, the matcher picks only the button even if other text shares its
        // words; onNode fails when more than one node matches.
        val button = hasText("Cambiar contraseña") and hasClickAction()
        // All three fields are filled before the first click, so the refusal can only come from
        // the wrong current password, not from missing or mismatched new ones.
        rule.type("Contraseña actual", "equivocada")
        rule.type("Nueva contraseña", "nuevaClave9")
        rule.type("Repetir nueva contraseña", "nuevaClave9")
        rule.onNode(button).performScrollTo().performClick()
        waitForText("La contraseña actual no es correcta.")
        // secreto1 is the password ana logs in with in the other tests, so this second try passes
        // the current-password check.
        rule.replace("Contraseña actual", "secreto1")
        rule.onNode(button).performScrollTo().performClick()
        waitForText("Contraseña actualizada.")
        // Logging in through the repository with the new password proves that the server changed
        // the password, not only the screen.
        assertTrue(runBlocking { container.repository.login("ana", "nuevaClave9") } is ApiResult.Success)
    }

    @Test
    fun feedbackIsSent() {
        signedIn()
        launch()
        openSettings()
        // onNode needs the settings screen to hold exactly one editable field, the feedback box;
        // it is scrolled into view before typing.
        rule.onNode(hasSetTextAction()).performScrollTo().performTextInput("Más colores, por favor")
        click("Enviar feedback")
        waitForText("¡Gracias! Tu sugerencia se ha enviado.")
        // Comparing the whole list also catches a second submission: exactly one pair of ana's id
        // and the message may be stored.
        assertEquals(listOf(ana.id to "Más colores, por favor"), server.store.feedback)
    }

    @Test
    fun previewAccessIsRequested() {
        signedIn()
        launch()
        openSettings()
        click("Solicitar acceso a Preview")
        // substring = true because the confirmation goes on after these words.
        waitForText("Solicitud enviada", substring = true)
        // The flag is read from the server's user, so it shows the request was sent, not just that
        // a message appeared.
        assertTrue(ana.previewRequested)
    }

    @Test
    fun notificationsToggleRegistersAndUnregistersThePushToken() {
        signedIn()
        // Granted before launch, so the app already holds the notification permission when the
        // switch is turned on.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        launch()
        openSettings()
        // Read from the same token store the app uses, so the server's set can be compared with
        // the exact token the app registers.
        val token = runBlocking { container.tokenStore.currentFcmToken() }
        // Only enabled toggles match; the bare onNode(switch) below requires exactly one of them
        // on screen, and isOff and isOn pick its state.
        val switch = isToggleable() and isEnabled()
        rule.onNode(switch and isOff()).performClick()
        // Waits for the switch to show on; by then the registration must have reached the server,
        // whose set must hold this one token and no other.
        rule.waitUntil(10_000) { rule.onAllNodes(switch and isOn()).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(setOf(token), ana.fcmTokens)
        // Turning it off must undo both sides: the server drops the token and the local setting
        // reads false.
        rule.onNode(switch).performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(switch and isOff()).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(ana.fcmTokens.isEmpty())
        assertFalse(runBlocking { container.tokenStore.notificationsEnabled() })
    }

    @Test
    fun updateIsOfferedOnlyWhenTheServerHasOne() {
        // Stops the default server, so only the offering server started below answers.
        server.stop()
        val apk = File.createTempFile("nexo", ".apk").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }
        // Offers version code 65 with a three-byte APK; the download test later compares those
        // bytes.
        val offering = StubServer(updateVersionCode = 65, updateApk = apk).start()
        // Set before signedIn, the view model and launch, so everything below talks to the
        // offering server.
        System.setProperty("nexo.apiBaseUrl", offering.baseUrl)
        try {
            signedIn()
            // Built with 65 as the installed version. The server offers an update only while the
            // installed code is below the offered one, and 65 is not below 65, so this view
            // model's available stays null while the launched app is offered 65.
            val upToDate = UpdateViewModel(container, 65).also { it.checkNow() }
            launch()
            waitForText("Nueva versión disponible")
            // The server sends the version code as the version name too, which is why the text
            // shows (65).
            waitForText("Hay una versión más reciente de Nexo (65).")
            assertNull(upToDate.uiState.value.available)
            click("Más tarde")
            // An absence has to be polled: the check passes once no node carries the dialog title
            // after Más tarde.
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("Nueva versión disponible")).fetchSemanticsNodes().isEmpty() }
        } finally {
            // Stopped in finally so its port is released even when an assertion fails.
            offering.stop()
        }
    }

    @Test
    fun acceptedUpdateIsDownloadedAndHandedToTheInstaller() {
        server.stop()
        val apk = File.createTempFile("nexo", ".apk").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }
        val offering = StubServer(updateVersionCode = 65, updateApk = apk).start()
        System.setProperty("nexo.apiBaseUrl", offering.baseUrl)
        try {
            signedIn()
            launch()
            // Accepts the update from the dialog the launched app shows for the offer.
            click("Actualizar")
            // The application's shadow records activities started through it; each
            // nextStartedActivity call takes the next one off that record, or gives null while
            // there is none.
            val app = shadowOf(RuntimeEnvironment.getApplication())
            var install: Intent? = null
            // The download runs off the main thread; idling lets the view model go on to install.
            for (i in 1..100) {
                rule.waitForIdle()
                install = app.nextStartedActivity
                if (install != null) break
                Thread.sleep(100)
            }
            // ACTION_VIEW with the APK MIME type is the intent that hands the downloaded file to
            // the package installer.
            assertEquals(Intent.ACTION_VIEW, install!!.action)
            assertEquals("application/vnd.android.package-archive", install!!.type)
            // The downloaded copy sits in the cache directory as nexo-update.apk and must hold the
            // three bytes the server offered.
            assertArrayEquals(byteArrayOf(1, 2, 3), File(RuntimeEnvironment.getApplication().cacheDir, "nexo-update.apk").readBytes())
        } finally {
            offering.stop()
        }
    }

    @Test
    fun summaryWidgetLoadsTheCounts() {
        signedIn()
        val shopping = newList("Compras", "list")
        addItem(shopping, "Pan")
        val bought = addItem(shopping, "Leche")
        runBlocking { container.repository.toggleItem(shopping, bought.id, true) }
        addItem(newList("Agenda", "calendar"), "Dentista", LocalDate.now().plusDays(1).toString())
        val summary = (runBlocking { container.repository.widgetSummary() } as ApiResult.Success).data
        // Worked through: two unarchived containers give total 2. Pending counts only list and
        // tasks containers, so Compras's 2 items minus 1 done give 1. No item was given a minimum
        // quantity, so lowStock is 0. Dentista is undone and due tomorrow, inside the server's
        // today-to-seven-days window, so upcomingEvents is 1.
        assertEquals(listOf(2, 1, 0, 1), summary.counts.run { listOf(total, pendingItems, lowStock, upcomingEvents) })
        assertEquals(setOf("Compras", "Agenda"), summary.lists.map { it.name }.toSet())
    }

    @Test
    fun listTasksAndCalendarWidgetsLoadTheirConfiguredList() {
        signedIn()
        // One pass per widget type: list widgets use the literal list_widget prefix and the others
        // their constants, each paired with a list of the matching type.
        for ((prefix, type) in listOf("list_widget" to "list", TASKS_WIDGET_PREFIX to "tasks", CALENDAR_WIDGET_PREFIX to "calendar")) {
            val listId = newList("Mi $type", type)
            val done = addItem(listId, "Hecho")
            addItem(listId, "Pendiente")
            runBlocking {
                container.repository.toggleItem(listId, done.id, true)
                // Stored and read back under widget id 7; the list is then loaded by the id read
                // back, not by listId, so the stored value is what gets tested.
                WidgetConfigStore.setListId(context, prefix, 7, listId)
                val configured = WidgetConfigStore.getListId(context, prefix, 7)!!
                val data = (container.repository.getListWidgetData(configured) as ApiResult.Success).data
                assertEquals("Mi $type", data.list.name)
                // The widget data carries every item; filtering out the done one must leave only
                // Pendiente.
                assertEquals(listOf("Pendiente"), data.items.filter { !it.done }.map { it.label })
            }
        }
    }

    @OptIn(ExperimentalGlanceApi::class)
    @Test
    fun listWidgetRefreshRendersTheNewItem() {
        signedIn()
        val listId = newList("Mercado", "list")
        // Registers widget id 5 in the shadow AppWidgetManager as bound to ListWidgetReceiver, as
        // a placed widget would be, so Glance can resolve it to a GlanceId.
        val placed = AppWidgetProviderInfo().apply { provider = ComponentName(context, ListWidgetReceiver::class.java) }
        shadowOf(AppWidgetManager.getInstance(context)).addBoundWidget(5, placed)
        runBlocking {
            WidgetConfigStore.setListId(context, "list_widget", 5, listId)
            // Added after the widget was configured and before the refresh, so Tomates can only
            // appear if the refresh and the render read current data.
            addItem(listId, "Tomates")
            val glanceId = GlanceAppWidgetManager(context).getGlanceIdBy(5)
            // The refresh action is run directly for that GlanceId, with empty parameters.
            RefreshListWidgetAction().onAction(context, glanceId, actionParametersOf())
            // Applied as a launcher's widget host applies it: its lists show only there.
            val views = ListWidget().compose(context, glanceId).apply(context, AppWidgetHostView(context))
            assertTrue("Tomates" in texts(views))
            // The refresh's session would go on composing after the test, as on a device for a while.
            WorkManager.getInstance(context).cancelAllWork().result.get()
        }
        // The main looper runs what the compositions posted (snapshot apply notifications among
        // them), which would otherwise be dropped at the test's end and keep later tests from idling.
        rule.waitForIdle()
    }

    /**
     * Collects texts depth first. A TextView gives its own text. An AdapterView's rows are built
     * by its adapter, one getView per position, because those rows are not among its child views.
     * Other groups recurse into their children. AdapterView is itself a ViewGroup, so its branch
     * must come before the ViewGroup one.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is AdapterView<*> -> (0 until view.adapter.count).flatMap { texts(view.adapter.getView(it, null, view)) }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun connectingAServiceTurnsOnlyItsButton() {
        signedIn()
        launch()
        openSettings()
        // Scrolls the first scrollable node until Last.fm is composed, so the service rows and
        // their buttons are in the tree for the lookups below.
        rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Last.fm"))
        // A button matches under either label, since its text flips on each click.
        val buttons = hasClickAction() and (hasText("Conectar") or hasText("Desconectar"))
        // Reads each button's Text; single() fails if a button carries more than one text.
        fun labels() = rule.onAllNodes(buttons).fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].single().text }
        // [1] is the second service in tree order: connecting it must flip only its own label to
        // Desconectar and leave the other three on Conectar.
        rule.onAllNodes(buttons)[1].performClick()
        rule.waitForIdle()
        assertEquals(listOf("Conectar", "Desconectar", "Conectar", "Conectar"), labels())
        // Clicking the same button again disconnects it, so all four read Conectar.
        rule.onAllNodes(buttons)[1].performClick()
        rule.waitForIdle()
        assertEquals(List(4) { "Conectar" }, labels())
    }

    @Test
    fun notesWidgetLoadsTheConfiguredNote() {
        signedIn()
        val board = newList("Ideas", "notes")
        runBlocking {
            val note = (container.repository.createNote(board, "Viaje", "Lisboa en mayo", "amber") as ApiResult.Success).data.note
            WidgetConfigStore.setListId(context, NOTES_WIDGET_PREFIX, 3, board)
            WidgetConfigStore.setNoteId(context, NOTES_WIDGET_PREFIX, 3, note.id)
            val listId = WidgetConfigStore.getListId(context, NOTES_WIDGET_PREFIX, 3)!!
            val noteId = WidgetConfigStore.getNoteId(context, NOTES_WIDGET_PREFIX, 3)
            // Resolves the stored ids in turn: the board by its list id, then its notes, where
            // exactly one must carry the stored note id.
            val list = (container.repository.getList(listId) as ApiResult.Success).data.list
            val notes = (container.repository.getNotes(listId) as ApiResult.Success).data.notes
            assertEquals("Ideas", list.name)
            assertEquals("Lisboa en mayo", notes.single { it.id == noteId }.body)
        }
    }

    @Test
    fun widgetPickerListsContainersOfItsTypeAndStoresTheChoice() {
        signedIn()
        val tasks = newList("Recados", "tasks")
        newList("Compras", "list")
        // Started the way a widget host starts a configuration activity, with the widget id in
        // EXTRA_APPWIDGET_ID; launchActivityForResult lets the test read the result code.
        val intent = Intent(context, TasksWidgetConfigActivity::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42)
        val scenario = ActivityScenario.launchActivityForResult<TasksWidgetConfigActivity>(intent)
        waitForText("Elige unas tareas")
        waitForText("Recados")
        // Compras is a plain list, so the tasks picker must not offer it.
        assertTrue(rule.onAllNodes(hasText("Compras")).fetchSemanticsNodes().isEmpty())
        click("Recados")
        // The choice is saved from the activity's lifecycleScope: let the main looper run it.
        rule.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            var finishing = false
            // onActivity runs the block on the main thread and returns after it, so finishing is
            // set before it is read.
            scenario.onActivity { finishing = it.isFinishing }
            finishing
        }
        assertEquals(tasks, runBlocking { WidgetConfigStore.getListId(context, TASKS_WIDGET_PREFIX, 42) })
        // The picker must finish with RESULT_OK; a widget host does not keep a widget whose
        // configuration activity returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        scenario.close()
    }
}
