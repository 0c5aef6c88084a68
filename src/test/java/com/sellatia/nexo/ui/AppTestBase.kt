/*
 * Base class for UI tests that run MainActivity under Robolectric against a StubServer. Each test
 * instance starts its own server and points nexo.apiBaseUrl at it. Before each test it clears
 * FileProvider's cached roots and runs the manifest providers. Helpers seed data through the app's
 * own repository, launch the activity, and read view-model state from inside the activity. They
 * also wait on the compose rule for text or for server state. stopServer closes the activity
 * scenario, then stops the server and clears the property.
 */
package com.sellatia.nexo.ui

import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.sellatia.nexo.MainActivity
import com.sellatia.nexo.NexoApplication
import com.sellatia.nexo.data.models.ListSummaryDto
import com.sellatia.nexo.data.repository.ApiResult
import com.sellatia.nexo.host.startManifestProviders
import com.sellatia.nexo.stub.StubServer
import com.sellatia.nexo.ui.dashboard.DashboardViewModel
import com.sellatia.nexo.ui.session.SessionViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.RuntimeEnvironment

/** Each test gets a fresh stand-in backend and the app's own container pointed at it. */
abstract class AppTestBase {
    val server = StubServer().start().also { System.setProperty("nexo.apiBaseUrl", it.baseUrl) }

    // Effects resume on the main looper, as on Android: opening a container navigates from a
    // LaunchedEffect once the list loads, which must not run on the OkHttp thread that answered.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule: ComposeTestRule = createEmptyComposeRule(MainLooperTestDispatcher())

    /**
     * Null until launch is called; back, sessionState and dashboardLists unwrap it with !! and so
     * fail when nothing has been launched.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    /**
     * Read from the application on every access, so it is the same container the launched activity
     * uses.
     */
    val container get() = (RuntimeEnvironment.getApplication() as NexoApplication).container

    /** FileProvider keeps each authority's roots in a static cache, which would still point at an earlier test's cache dir. */
    @Before
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** A device runs the manifest's startup initializers before the app; Robolectric does not. */
    @Before
    fun startProcess() = startManifestProviders()

    @After
    fun stopServer() {
        // Closes the activity before the server stops; when launch was never called the scenario
        // is null and the close is skipped.
        scenario?.close()
        server.stop()
        System.clearProperty("nexo.apiBaseUrl")
    }

    /**
     * By default the intent carries no deep-link route; tests pass a mainActivityIntent to start
     * inside a container.
     */
    fun launch(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) {
        scenario = ActivityScenario.launch(intent)
    }

    /**
     * Presses back through the activity's dispatcher, so the app's own back handlers decide where
     * it goes.
     */
    fun back() = scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    fun sessionState(): Any? {
        var state: Any? = null
        // onActivity runs the block on the main thread and returns after it, so the value read
        // there is handed out through the local variable.
        scenario!!.onActivity { state = ViewModelProvider(it)[SessionViewModel::class.java].state.value }
        return state
    }

    fun dashboardLists(): List<ListSummaryDto> {
        var lists = emptyList<ListSummaryDto>()
        // A snapshot of the dashboard's lists at this moment, taken the same way; it does not wait
        // for a load to finish.
        scenario!!.onActivity { lists = ViewModelProvider(it)[DashboardViewModel::class.java].uiState.value.lists }
        return lists
    }

    /** Registers through the app's repository; the first account is the active admin. */
    fun registerUser(username: String, password: String = "secreto1") = runBlocking {
        container.repository.register("$username@example.com", username, password)
    }

    /** Signs in through the repository and keeps the token, as the login screen does. */
    fun storeSession(username: String, password: String = "secreto1") = runBlocking {
        // The cast fails the test at once if the login is refused.
        val r = container.repository.login(username, password) as ApiResult.Success
        container.tokenStore.saveToken(r.data.token)
        r.data.user
    }

    /** Waits for the server to hold what the app sent, letting the app's main thread run meanwhile. */
    fun serverHas(condition: () -> Boolean) = rule.waitUntil(10_000) { rule.waitForIdle(); condition() }

    /**
     * Polls for up to 10 seconds. With substring set, the text may sit inside a longer label, as
     * tile names with leading characters do.
     */
    fun waitForText(text: String, substring: Boolean = false) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * type appends to what the field already holds; replace below overwrites it.
     */
    fun SemanticsNodeInteractionsProvider.type(label: String, value: String) =
        onNodeWithText(label).performTextInput(value)

    fun SemanticsNodeInteractionsProvider.replace(label: String, value: String) =
        onNodeWithText(label).performTextReplacement(value)

    /** Clicks the text, scrolling a list to it first where it is not on screen yet. */
    fun click(text: String) {
        // Gives the text three seconds to appear without scrolling; runCatching turns a timeout
        // into false.
        val shown = runCatching { rule.waitUntil(3_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() } }.isSuccess
        if (!shown) {
            // Only the first scrollable container on screen is searched for the text.
            rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text))
        }
        // Brings a partly hidden node fully into view. Any failure is ignored, for example when
        // the node has no scrollable parent.
        runCatching { rule.onNodeWithText(text).performScrollTo() }
        // onNodeWithText expects exactly one match, so a text shown twice fails here.
        rule.onNodeWithText(text).performClick()
    }
}
