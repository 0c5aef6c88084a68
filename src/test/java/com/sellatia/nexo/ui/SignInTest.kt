/*
 * Robolectric tests of the session gate and the auth screens against the stub server. Each test
 * prepares users and the token store before launch, then drives the login, registration and
 * password-recovery screens by their Spanish labels. Afterwards it checks sessionState() and the
 * stored token. For registration and recovery it also reads the server's store, where the pending
 * account and the issued reset code are kept.
 */
package com.sellatia.nexo.ui

import androidx.compose.ui.test.hasText
import com.sellatia.nexo.ui.session.SessionState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest : AppTestBase() {

    @Test
    fun withoutTokenTheLoginScreenShows() {
        // Cleared first so that launch starts with no stored token.
        runBlocking { container.tokenStore.clearToken() }
        launch()
        waitForText("Inicia sesión")
        assertEquals(SessionState.LoggedOut, sessionState())
    }

    @Test
    fun storedTokenOpensTheMainScreenAsThatUser() {
        registerUser("ana")
        // storeSession returns the user it stored, so LoggedIn(ana) checks that the session holds
        // that same user.
        val ana = storeSession("ana")
        launch()
        waitForText("Todos los módulos")
        assertEquals(SessionState.LoggedIn(ana), sessionState())
    }

    @Test
    fun tokenTheServerRefusesLeadsBackToLogin() {
        // A token the server never issued, so the server refuses it; the null check at the end
        // shows the app dropped the token rather than only showing login.
        runBlocking { container.tokenStore.saveToken("caducado") }
        launch()
        waitForText("Inicia sesión")
        assertNull(runBlocking { container.tokenStore.currentToken() })
    }

    @Test
    fun loginByUsernameOrEmailAndItsErrors() {
        registerUser("ana")
        runBlocking { container.tokenStore.clearToken() }
        launch()
        // The first click has both fields empty.
        click("Entrar")
        waitForText("Completa todos los campos.")
        // Logs in by email: the server looks the identifier up as an email first, then as a
        // username.
        rule.type("Email o nombre de usuario", "ana@example.com")
        rule.type("Contraseña", "equivocada")
        click("Entrar")
        waitForText("Usuario o contraseña incorrectos.")
        // Replaced, not appended, so the field holds only secreto1, the password that lets ana in.
        rule.replace("Contraseña", "secreto1")
        click("Entrar")
        waitForText("Todos los módulos")
        assertTrue(sessionState() is SessionState.LoggedIn)
        assertTrue(runBlocking { container.tokenStore.currentToken() } != null)
    }

    @Test
    fun withoutConnectionTheNetworkMessageShowsAndTheTokenStays() {
        registerUser("ana")
        storeSession("ana")
        // Stopped after the session is stored, so nothing answers the app's requests from here on.
        server.stop()
        launch()
        waitForText("Inicia sesión")
        rule.type("Email o nombre de usuario", "ana")
        rule.type("Contraseña", "secreto1")
        click("Entrar")
        waitForText("No se pudo conectar con el servidor.")
        // Unlike the refused token above, a failed connection leaves the stored token in place.
        assertTrue(runBlocking { container.tokenStore.currentToken() } != null)
    }

    @Test
    fun registerRefusesMismatchedPasswordsThenWaitsForApproval() {
        // admin is registered first and so becomes the server's active admin; bea, the second
        // account, is left pending.
        registerUser("admin")
        runBlocking { container.tokenStore.clearToken() }
        launch()
        click("¿No tienes cuenta? Regístrate")
        waitForText("Crea tu cuenta")
        rule.type("Email", "bea@example.com")
        rule.type("Nombre de usuario", "bea")
        rule.type("Contraseña", "secreto1")
        rule.type("Repite la contraseña", "secreto2")
        click("Crear cuenta")
        waitForText("Las contraseñas no coinciden.")
        // Only the repeat field is corrected; the other three keep their text.
        rule.replace("Repite la contraseña", "secreto1")
        click("Crear cuenta")
        // substring = true: only part of the approval notice is matched.
        waitForText("administrador", substring = true)
        assertEquals("pending", server.store.users.values.first { it.username == "bea" }.status)
    }

    @Test
    fun forgotPasswordThenResetWithTheToken() {
        registerUser("ana")
        runBlocking { container.tokenStore.clearToken() }
        launch()
        click("¿Olvidaste tu contraseña?")
        waitForText("Recupera tu contraseña")
        rule.type("Email", "ana@example.com")
        click("Enviar enlace")
        waitForText("te enviamos un token", substring = true)
        click("Ya tengo un token")
        waitForText("Restablece tu contraseña")
        // The reset code is taken from the server's store; single() also checks that the request
        // issued exactly one code.
        val token = server.store.resetTokens.keys.single()
        rule.type("Token de recuperación", token)
        rule.type("Nueva contraseña", "nuevaClave9")
        click("Cambiar contraseña")
        waitForText("Contraseña cambiada", substring = true)
        // The first Volver al login leads back to the recovery screen and the second to login, as
        // the waits on either side show.
        click("Volver al login")
        waitForText("Recupera tu contraseña")
        click("Volver al login")
        // Waits for the recovery title to vanish, so the typing below goes into the login fields.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Recupera tu contraseña")).fetchSemanticsNodes().isEmpty() }
        rule.type("Email o nombre de usuario", "ana")
        rule.type("Contraseña", "nuevaClave9")
        click("Entrar")
        waitForText("Todos los módulos")
    }

    @Test
    fun logoutClearsTheTokenAndReturnsToLogin() {
        registerUser("ana")
        storeSession("ana")
        launch()
        click("Ajustes")
        click("Cerrar sesión")
        waitForText("Inicia sesión")
        assertNull(runBlocking { container.tokenStore.currentToken() })
    }

    @Test
    fun accentFollowsTheSignedInUsersThemeColor() {
        registerUser("ana")
        storeSession("ana")
        // Changed through the repository with the stored session before launch, so the app must
        // take the colour from the server's user when it starts.
        runBlocking { container.repository.updateTheme("emerald") }
        launch()
        waitForText("Todos los módulos")
        assertEquals("emerald", (sessionState() as SessionState.LoggedIn).user.themeColor)
    }
}
