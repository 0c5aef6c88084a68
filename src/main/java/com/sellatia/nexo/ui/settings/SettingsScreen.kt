/*
 * Builds the settings screen as one scrolling list of cards, reading everything from a
 * SettingsViewModel's uiState and sending user actions back to it. The view model is built from
 * the container and the signed-in user, and for admins a user-list load starts as soon as the
 * screen appears. Remembered local state holds only what the view model does not: the feedback
 * draft and three pending target users, each of which opens its own ConfirmDialog when set. Role,
 * preview and delete changes take two steps: a row button records the target, and the dialog's
 * confirm calls the view model and clears it.
 */
package com.sellatia.nexo.ui.settings

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.LaunchedEffect
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.BuildConfig
import com.sellatia.nexo.data.models.AdminUserDto
import com.sellatia.nexo.data.models.ConnectedServiceType
import com.sellatia.nexo.data.models.UserDto
import com.sellatia.nexo.ui.components.ConfirmDialog
import com.sellatia.nexo.ui.components.PrimaryButton
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.nexoBackground
import com.sellatia.nexo.ui.theme.nexoBackgroundBrush
import com.sellatia.nexo.ui.theme.surfaceWhite5
import com.sellatia.nexo.ui.theme.textPrimary
import com.sellatia.nexo.ui.theme.textSecondary70

/**
 * Takes the signed-in user both to build the view model and to hide that user from the admin list;
 * onLogout is called only from the account card's button.
 */
@Composable
fun SettingsScreen(
    container: AppContainer,
    user: UserDto,
    onLogout: () -> Unit
) {
    // viewModel() returns the instance already stored for the current owner when one exists, so
    // the initializer runs only the first time and a later different user or container passed here
    // does not rebuild it.
    val vm: SettingsViewModel = viewModel(factory = viewModelFactory {
        initializer { SettingsViewModel(container, user) }
    })
    // Keyed on user.isAdmin, so the load runs on first composition and again only if that flag
    // changes; non-admins never request the list, while the users card itself is shown from
    // state.isAdmin.
    LaunchedEffect(user.isAdmin) { if (user.isAdmin) vm.loadUsers() }
    val state by vm.uiState.collectAsState()
    // The draft lives here rather than in the view model, so it survives recomposition and is
    // cleared only by a successful send.
    var feedbackText by remember { mutableStateOf("") }
    // Each pending-target holder is null while its dialog is closed; setting it from a row button
    // opens the matching ConfirmDialog at the end of this function.
    var userToRemove by remember { mutableStateOf<AdminUserDto?>(null) }
    var userToTogglePreview by remember { mutableStateOf<AdminUserDto?>(null) }
    var userToToggleAdmin by remember { mutableStateOf<AdminUserDto?>(null) }
    val context = LocalContext.current
    // Result callback of the system permission prompt: a grant enables notifications and a denial
    // does nothing, so the switch keeps its view model value.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) vm.enableNotifications()
    }

    Box(Modifier.nexoBackground(nexoBackgroundBrush())) {
        // Every section is its own item, so the admin card can appear or vanish with state.isAdmin
        // without touching the other sections.
        LazyColumn(Modifier.fillMaxSize().padding(horizontal = 20.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            item {
                Text("Ajustes", style = MaterialTheme.typography.headlineSmall, color = textPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.padding(vertical = 8.dp))
            }
            item {
                SettingsCard("Apariencia") {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Text("Tema claro", color = textPrimary, fontWeight = FontWeight.SemiBold)
                        Switch(checked = state.lightThemeEnabled, onCheckedChange = null)
                    }
                }
            }
            item {
                SettingsCard("Notificaciones") {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Column {
                            Text("Avisos de actualizaciones", color = textPrimary, fontWeight = FontWeight.SemiBold)
                            Text("Te avisaremos cuando esté disponible una nueva versión de Nexo.", color = textSecondary70)
                        }
                        // Turning off always goes straight to the view model; turning on branches
                        // on the platform version because POST_NOTIFICATIONS is a runtime
                        // permission only from Android 13 (API 33, TIRAMISU). The switch is
                        // disabled while a toggle is in flight, so a second request cannot start
                        // mid-way.
                        Switch(
                            checked = state.notificationsEnabled,
                            onCheckedChange = { enabled ->
                                if (!enabled) {
                                    vm.disableNotifications()
                                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                    vm.enableNotifications()
                                } else {
                                    // If the permission is already granted, enable directly;
                                    // otherwise ask first and let the launcher callback enable on
                                    // grant.
                                    val granted = ContextCompat.checkSelfPermission(
                                        context,
                                        Manifest.permission.POST_NOTIFICATIONS
                                    ) == PackageManager.PERMISSION_GRANTED
                                    if (granted) vm.enableNotifications()
                                    else notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                                }
                            },
                            enabled = !state.isTogglingNotifications
                        )
                    }
                }
            }
            item {
                SettingsCard("Sobre Nexo") {
                    Column(Modifier.fillMaxWidth()) {
                        Text("Tu lugar para señalar amistades, juegos, música y más.", color = textPrimary, fontWeight = FontWeight.SemiBold)
                        // Version name and code come from the build, so a build with name 1.2.0
                        // and code 14 shows v1.2.0  (build 14).
                        Text("v${BuildConfig.VERSION_NAME}  (build ${BuildConfig.VERSION_CODE})", color = textSecondary70)
                        Text("Desarrollo: Alex Rivera", color = textSecondary70)
                    }
                    Spacer(Modifier.height(10.dp))
                    Text("¿Quieres sugerir cambios?", color = textPrimary, fontWeight = FontWeight.SemiBold)
                    Text("Tu opinión nos ayuda a mejorar la aplicación.", color = textSecondary70)
                    Spacer(Modifier.height(8.dp))
                    // The field is locked while sending, so the text cannot change between
                    // submission and the clear on success; decorationBox draws the placeholder
                    // only while the draft is empty, beneath the inner field.
                    BasicTextField(
                        value = feedbackText,
                        onValueChange = { feedbackText = it },
                        enabled = !state.isSendingFeedback,
                        textStyle = MaterialTheme.typography.bodyLarge.copy(color = textPrimary),
                        modifier = Modifier.fillMaxWidth().height(120.dp).clip(RoundedCornerShape(14.dp)).background(surfaceWhite5).padding(12.dp),
                        decorationBox = { inner ->
                            if (feedbackText.isEmpty()) Text("Escribe tus comentarios o sugerencias...", color = textSecondary70)
                            inner()
                        }
                    )
                    // Error and success lines render independently, so either, both or neither can
                    // show, depending on what uiState holds.
                    state.feedbackError?.let { Text(it, color = Color(0xFFB3261E), modifier = Modifier.padding(top = 6.dp)) }
                    state.feedbackMessage?.let { Text(it, color = LocalNexoColors.current.accent400, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 6.dp)) }
                    Spacer(Modifier.height(8.dp))
                    // An empty draft still reaches sendFeedback; any validation is left to the
                    // view model. The callback clears the draft only when sent is true, so a
                    // failed send keeps the text for a retry.
                    PrimaryButton(
                        text = if (state.isSendingFeedback) "Enviando..." else "Enviar feedback",
                        enabled = !state.isSendingFeedback,
                        onClick = { vm.sendFeedback(feedbackText) { sent -> if (sent) feedbackText = "" } }
                    )
                }
            }
            item {
                SettingsCard("Sincronización") {
                    Text("Conecta tus perfiles para importar listas y sincronizar progreso.", color = textSecondary70)
                    Spacer(Modifier.height(8.dp))
                    // The pairs drive one row per service, in list order. A service missing from
                    // connectionByService counts as disconnected, because only an explicit true
                    // shows Desconectar. All rows share isConnecting, so one request in progress
                    // disables every button.
                    listOf(ConnectedServiceType.MYANIMELIST to "MyAnimeList", ConnectedServiceType.TRAKT to "Trakt", ConnectedServiceType.STEAM to "Steam", ConnectedServiceType.LAST_FM to "Last.fm").forEach { (service, name) ->
                        Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                            Text(name, color = textPrimary)
                            OutlinedButton(onClick = { vm.connectOrDisconnect(service) }, enabled = !state.isConnecting) {
                                Text(if (state.connectionByService[service] == true) "Desconectar" else "Conectar")
                            }
                        }
                    }
                }
            }
            // PreviewItem gets the state flow collected again as a State, plus the view model
            // itself for its actions.
            item { PreviewItem(vm.uiState.collectAsState(), vm) }
            // This card is added to the list only while uiState reports admin.
            if (state.isAdmin) {
                item {
                    SettingsCard("Usuarios") {
                        Text("Gestiona las cuentas:", color = textSecondary70)
                        Spacer(Modifier.height(4.dp))
                        // The signed-in user is filtered out by id, so admins cannot act on their
                        // own account here; a list holding only themselves leaves others empty.
                        val others = state.users.filter { it.id != user.id }
                        when {
                            // Branch order matters: loading wins over the empty check, so an empty
                            // list during a load shows the spinner rather than No hay otros
                            // usuarios.
                            state.isLoadingUsers -> Row(Modifier.padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                                CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
                                Spacer(Modifier.width(8.dp))
                                Text("Cargando...", color = textSecondary70)
                            }
                            others.isEmpty() -> Text("No hay otros usuarios.", color = textSecondary70)
                            else -> Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                others.forEach { target ->
                                    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                                        Column(Modifier.weight(1f)) {
                                            Text(
                                                buildString {
                                                    // For example, a non-admin with username demo and
                                                    // canPreview true shows demo (Usuario) · Preview; an
                                                    // admin never gets the Preview suffix, even with
                                                    // canPreview true.
                                                    append("${target.username} (${if (target.isAdmin) "Admin" else "Usuario"})")
                                                    if (target.canPreview && !target.isAdmin) append(" · Preview")
                                                },
                                                color = textPrimary,
                                                style = MaterialTheme.typography.bodyLarge
                                            )
                                        }
                                        Spacer(Modifier.width(12.dp))
                                        Box(Modifier.padding(end = 8.dp)) {
                                            // Row buttons never call the view model themselves;
                                            // they only stage the target, and the action happens
                                            // on dialog confirm. All three buttons are disabled
                                            // while any admin request is submitting.
                                            OutlinedButton(
                                                onClick = { userToToggleAdmin = target },
                                                enabled = !state.isAdminSubmitting,
                                                modifier = Modifier.width(145.dp).height(48.dp),
                                                border = BorderStroke(1.dp, textPrimary)
                                            ) {
                                                // Fixed button widths with single-line, non-wrapping
                                                // text keep the buttons of every row aligned,
                                                // whichever label is shown.
                                                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                                    Text(
                                                        if (target.isAdmin) "Quitar Admin" else "Hacer Admin",
                                                        color = textPrimary,
                                                        maxLines = 1,
                                                        softWrap = false
                                                    )
                                                }
                                            }
                                        }
                                        Box(Modifier.padding(end = 8.dp)) {
                                            OutlinedButton(
                                                onClick = { userToTogglePreview = target },
                                                enabled = !state.isAdminSubmitting,
                                                modifier = Modifier.width(180.dp).height(48.dp),
                                                colors = ButtonDefaults.outlinedButtonColors(
                                                    contentColor = Color.White,
                                                    disabledContentColor = surfaceWhite5
                                                ),
                                                border = if (target.canPreview) {
                                                    // An accent border marks users who already have
                                                    // preview access; others get the default outlined
                                                    // border, which follows the same enabled flag as the
                                                    // button.
                                                    BorderStroke(1.dp, LocalNexoColors.current.accent500)
                                                } else {
                                                    ButtonDefaults.outlinedButtonBorder(enabled = !state.isAdminSubmitting)
                                                }
                                            ) {
                                                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                                    Text(
                                                        if (target.canPreview) "Quitar acceso Preview" else "Dar acceso Preview",
                                                        color = Color.White,
                                                        maxLines = 1,
                                                        softWrap = false
                                                    )
                                                }
                                            }
                                        }
                                        // Delete has no fixed width and red content; like the
                                        // other two buttons, it only stages the target, here for
                                        // the removal dialog.
                                        OutlinedButton(
                                            onClick = { userToRemove = target },
                                            enabled = !state.isAdminSubmitting,
                                            colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFB3261E))
                                        ) { Text("Eliminar") }
                                    }
                                }
                            }
                        }
                        // error sits below whichever branch rendered, so it also shows during
                        // loading or when the list is empty.
                        state.error?.let { Text(it, color = Color(0xFFB3261E), modifier = Modifier.padding(top = 4.dp)) }
                    }
                }
            }
            item {
                SettingsCard("Cuenta") {
                    // Sign-out goes straight to the caller's callback, with no confirmation step,
                    // unlike the admin actions.
                    PrimaryButton("Cerrar sesión", onClick = { onLogout() })
                }
            }
        }
    }

    // Open state is derived from the pending target. onConfirm reads the target before clearing
    // it, so the view model receives the user that was clicked. That user is the AdminUserDto
    // captured at click time, so a list refresh in the meantime does not change what the dialog
    // shows or removes.
    ConfirmDialog(
        open = userToRemove != null,
        title = "Eliminar usuario",
        message = "Se eliminará la cuenta de ${userToRemove?.username} junto con sus listas.",
        confirmLabel = "Eliminar",
        onConfirm = {
            userToRemove?.let { vm.removeUser(it) }
            userToRemove = null
        },
        onDismiss = { userToRemove = null }
    )

    // The new value is the negation of canPreview on the staged snapshot: a user staged with
    // canPreview true is sent false. Title, message and request all branch on that same flag, so
    // the wording matches the request that is sent.
    ConfirmDialog(
        open = userToTogglePreview != null,
        title = if (userToTogglePreview?.canPreview == true) "Quitar acceso a Preview" else "Dar acceso a Preview",
        message = if (userToTogglePreview?.canPreview == true) {
            "${userToTogglePreview?.username} dejará de poder usar la versión Preview y la próxima vez que abra la app se le forzará a actualizar a la versión Stable."
        } else {
            "${userToTogglePreview?.username} podrá instalar y usar las versiones Preview de la app antes de que salgan a Stable."
        },
        confirmLabel = "Confirmar",
        onConfirm = {
            userToTogglePreview?.let { target ->
                vm.setCanPreview(target, !target.canPreview)
            }
            userToTogglePreview = null
        },
        onDismiss = { userToTogglePreview = null }
    )

    // Same pattern for admin rights: confirming sends !isAdmin for the staged user, and dismissing
    // only clears the target without any call.
    ConfirmDialog(
        open = userToToggleAdmin != null,
        title = if (userToToggleAdmin?.isAdmin == true) "Quitar administrador" else "Hacer administrador",
        message = if (userToToggleAdmin?.isAdmin == true) {
            "${userToToggleAdmin?.username} dejará de poder gestionar usuarios, aprobar solicitudes de acceso o borrar cuentas."
        } else {
            "${userToToggleAdmin?.username} podrá gestionar usuarios (incluido darles/quitarles admin y borrar cuentas) y aprobar solicitudes de acceso a Preview."
        },
        confirmLabel = "Confirmar",
        onConfirm = {
            userToToggleAdmin?.let { target ->
                vm.setAdmin(target, !target.isAdmin)
            }
            userToToggleAdmin = null
        },
        onDismiss = { userToToggleAdmin = null }
    )
}

/**
 * Shared card frame: a rounded, tinted, padded column with the title on top and a 10 dp gap before
 * the caller's content. The content runs in ColumnScope, so its children stack vertically beneath
 * the title and can use column-only modifiers.
 */
@Composable
fun SettingsCard(
    title: String,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(surfaceWhite5)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            color = textPrimary
        )
        Spacer(Modifier.height(10.dp))
        content()
    }
}
