/*
 * Builds the Preview settings card as a lazy-list item, reading the settings UI state and sending
 * access requests to the view model. It shows exactly one of three messages: access granted, a
 * request pending, or an invitation with a request button. Granted access wins over a pending
 * request because canPreview is checked first.
 */
package com.sellatia.nexo.ui.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.sellatia.nexo.ui.components.ErrorText
import com.sellatia.nexo.ui.components.PrimaryButton
import com.sellatia.nexo.ui.theme.textSecondary60
import com.sellatia.nexo.ui.theme.textSecondary70

@Composable
internal fun LazyItemScope.PreviewItem(uiState: State<SettingsUiState>, vm: SettingsViewModel) {
    SettingsCard("Preview") {
        if (uiState.value.canPreview) {
            Text(
                "Ya tienes acceso al canal Preview: la app también te ofrecerá sus actualizaciones, además de las estables.",
                style = MaterialTheme.typography.labelSmall,
                color = textSecondary70
            )
        } else if (uiState.value.previewRequested) {
            Text(
                "Solicitud enviada. Un administrador tiene que aprobarla desde Solicitudes.",
                style = MaterialTheme.typography.labelSmall,
                color = textSecondary70
            )
        } else {
            Text(
                "Prueba las novedades antes de que lleguen a todos, con el riesgo de que algo falle. " +
                    "Un administrador tiene que aprobar el acceso.",
                style = MaterialTheme.typography.labelSmall,
                color = textSecondary60
            )
            // Only this third branch shows the error and the button, so once access is granted or
            // a request is pending, the user has nothing left to send.
            Spacer(Modifier.height(10.dp))
            ErrorText(uiState.value.previewRequestError)
            // While isRequestingPreview is true, the button is disabled and reads "Enviando…", so
            // a second tap cannot call requestPreviewAccess while a request is already in
            // progress.
            PrimaryButton(
                if (uiState.value.isRequestingPreview) "Enviando…" else "Solicitar acceso a Preview",
                { vm.requestPreviewAccess() },
                enabled = !uiState.value.isRequestingPreview
            )
        }
    }
}
