package com.sellatia.nexo.update

import android.content.Context
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.textPrimary
import com.sellatia.nexo.ui.theme.textSecondary70

/**
 * Dialog de actualización.
 *  - `mandatory = true`  → sin "Más tarde" (no se puede cerrar tocando fuera).
 *  - `mandatory = false` → modal estándar con "Actualizar" / "Más tarde".
 */
@Composable
fun UpdateDialog(vm: UpdateViewModel) {
    val state by vm.uiState.collectAsState()
    // Nothing renders unless an update is available; a null `available` hides the dialog entirely.
    val info = state.available ?: return
    val ctx = LocalContext.current
    val c = LocalNexoColors.current

    // Outside taps and back are ignored while downloading or when the update is mandatory.
    AlertDialog(
        onDismissRequest = { if (!state.isDownloading && !state.mandatory) vm.dismiss() },
        containerColor = c.surface,
        title = {
            Text(
                text = if (state.mandatory) "Actualización obligatoria"
                       else "Nueva versión disponible",
                color = textPrimary,
            )
        },
        text = {
            val text = buildString {
                // The mandatory text never shows release notes; only the optional one does.
                if (state.mandatory) {
                    append("Tu acceso al canal Preview ha sido revocado. ")
                    append("Actualiza a la versión estable (${info.versionName}) para seguir usando Nexo.")
                } else {
                    append("Hay una versión más reciente de Nexo (${info.versionName}).")
                    if (info.notes.isNotBlank()) {
                        append("\n\n")
                        append(info.notes)
                    }
                }
                // Any error is appended below the body text in both modes.
                state.error?.let {
                    append("\n\n")
                    append(it)
                }
            }
            Text(text, color = textSecondary70)
        },
        confirmButton = {
            TextButton(
                onClick = { vm.downloadAndInstall(ctx) },
                enabled = !state.isDownloading,
            ) {
                // Label and enabled state both follow isDownloading, so this button cannot start a
                // second download while one runs.
                Text(if (state.isDownloading) "Descargando…" else "Actualizar", color = c.accent400)
            }
        },
        dismissButton = if (state.mandatory) null else {
            { TextButton(onClick = vm::dismiss, enabled = !state.isDownloading) { Text("Más tarde") } }
        },
    )
}
