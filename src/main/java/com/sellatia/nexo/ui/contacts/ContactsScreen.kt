/*
 * Renders a contacts panel backed by ContactsViewModel. Each keystroke in the search field is sent
 * to search, and matching users appear as tappable rows that add a contact and clear the field.
 * Below them, outgoing requests and accepted contacts are drawn from the view model's uiState.
 * Removing a contact goes through a confirmation dialog, driven by a local nullable that holds the
 * pending contact, while cancelling a request runs at once. Every change goes through the view
 * model, and the screen redraws from the state it collects.
 */
package com.sellatia.nexo.ui.contacts

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.ContactDto
import com.sellatia.nexo.ui.components.ConfirmDialog
import com.sellatia.nexo.ui.components.EmptyState
import com.sellatia.nexo.ui.components.ErrorText
import com.sellatia.nexo.ui.components.LoadingBlock
import com.sellatia.nexo.ui.components.SectionLabel
import com.sellatia.nexo.ui.components.SuccessText
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.surfaceWhite5
import com.sellatia.nexo.ui.theme.textPrimary
import com.sellatia.nexo.ui.theme.textSecondary50

@Composable
fun ContactsSection(container: AppContainer, modifier: Modifier = Modifier) {
    // viewModel() returns the instance already stored for the current owner if there is one, so
    // the initializer builds a new ContactsViewModel from the container only when none exists yet.
    val viewModel: ContactsViewModel = viewModel(
        factory = viewModelFactory { initializer { ContactsViewModel(container) } },
    )
    // collectAsState recomposes the section on each uiState emission, so error, notice, loading
    // and the three lists always show the latest state.
    val state by viewModel.uiState.collectAsState()
    // The query text lives in this composable, not in the view model, and plain remember keeps it
    // across recompositions but not across configuration changes.
    var query by remember { mutableStateOf("") }
    // A non-null value both opens the confirmation dialog and names the contact to remove, and
    // null means no dialog is shown.
    var contactToRemove by remember { mutableStateOf<ContactDto?>(null) }
    val colors = LocalNexoColors.current

    Column(modifier) {
        Text("Contactos", style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(12.dp))

        // Each edit updates the visible text and calls search with the full new text, so what an
        // empty query returns is decided by the view model.
        OutlinedTextField(
            value = query,
            onValueChange = {
                query = it
                viewModel.search(it)
            },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Buscar por usuario o email") },
            leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
            singleLine = true,
        )

        // Resultados de búsqueda
        if (state.searchResults.isNotEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(colors.surface),
            ) {
                // A single tap on a result adds it as a contact, with no confirmation step.
                state.searchResults.forEach { result ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                viewModel.addContact(result)
                                // Clearing the query only empties the field and does not call
                                // search, so the results list stays until the view model changes
                                // searchResults itself.
                                query = ""
                            }
                            .padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            Icons.Filled.PersonAdd,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = textSecondary50,
                        )
                        Spacer(Modifier.width(8.dp))
                        // The trailing space separates the username from the parenthesised email
                        // in the next Text.
                        Text("${result.username} ", color = textPrimary)
                        Text(
                            "(${result.email})",
                            color = textSecondary50,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            }
        }

        Spacer(Modifier.height(12.dp))
        // Both texts are composed on every pass with the current values, so showing nothing for an
        // absent error or notice is left to those components.
        ErrorText(state.error)
        SuccessText(state.notice)

        // While loading, only the lists are replaced by LoadingBlock, and the search field and
        // results above stay usable.
        if (state.isLoading) {
            LoadingBlock()
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                if (state.outgoing.isNotEmpty()) {
                    SectionLabel("Solicitudes enviadas")
                    state.outgoing.forEach { request ->
                        ContactRow(request, trailingText = "Cancelar") {
                            viewModel.cancelRequest(request)
                        }
                    }
                }
                // This label always appears, while the outgoing section above it shows only when
                // there are pending requests.
                SectionLabel("Mis contactos")
                if (state.accepted.isEmpty()) {
                    EmptyState("Todavía no tienes contactos. Busca a alguien por su usuario.")
                } else {
                    state.accepted.forEach { contact ->
                        ContactRow(contact, trailingIcon = Icons.Filled.Delete) { contactToRemove = contact }
                    }
                }
            }
        }
    }

    // The dialog is always composed with its open flag tied to contactToRemove, so the message
    // string is also built while no contact is pending.
    ConfirmDialog(
        open = contactToRemove != null,
        title = "Eliminar contacto",
        message = "¿Eliminar a ${contactToRemove?.username} de tus contactos?",
        confirmLabel = "Eliminar",
        onConfirm = {
            contactToRemove?.let { viewModel.removeContact(it) }
            contactToRemove = null
        },
        onDismiss = { contactToRemove = null },
    )
}

/**
 * Shows a rounded row with username and email on the left and at most one action on the right.
 * trailingText wins when both are given, and with neither set no control is drawn, so onAction can
 * never fire.
 */
@Composable
private fun ContactRow(
    item: ContactDto,
    trailingText: String? = null,
    trailingIcon: ImageVector? = null,
    onAction: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(surfaceWhite5)
            .padding(14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column {
            Text(item.username, color = textPrimary)
            Text(item.email, color = textSecondary50, style = MaterialTheme.typography.labelSmall)
        }
        when {
            trailingText != null -> TextButton(onClick = onAction) {
                Text(trailingText, color = textSecondary50)
            }
            trailingIcon != null -> IconButton(onClick = onAction) {
                Icon(trailingIcon, contentDescription = null, tint = textSecondary50)
            }
        }
    }
}
