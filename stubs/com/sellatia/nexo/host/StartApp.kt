// Stand-in host: Robolectric plays the Android device. It starts the stand-in backend on the
// port of the app's setting (manifest API_BASE_URL, 127.0.0.1:8080), launches MainActivity and
// prints the text on its screen. Run by the README's start command; `mvn test` does not run it.
package com.sellatia.nexo.host

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import com.sellatia.nexo.MainActivity
import com.sellatia.nexo.stub.StubServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartApp {
    private val server = StubServer(port = System.getProperty("nexo.port")?.toInt() ?: 8080).start()

    init {
        startManifestProviders()
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        try {
            rule.waitUntil(10_000) { screenText(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).isNotEmpty() }
            println("Nexo is running against the stand-in backend at ${server.baseUrl}. On screen:")
            screenText(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println("  $it") }
        } finally {
            server.stop()
        }
    }

    /**
     * Reads only Text semantics, so what text fields hold (EditableText) is not printed, though a
     * device's screen shows it.
     */
    private fun screenText(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { screenText(it) }
}
