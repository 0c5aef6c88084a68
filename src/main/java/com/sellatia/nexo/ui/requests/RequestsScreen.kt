/*
 * Renders the requests view model's state as one lazy column: the heading and error first, then a
 * loading block, an empty message, or up to four sections of rows. The admin flag is copied from
 * the user into the view model, and the staff sections are gated on the state's own flag. Every
 * row goes through RequestRow, whose accept and reject buttons call the matching respond method
 * with true or false.
 */
package com.sellatia.nexo.ui.requests

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.UserDto
import com.sellatia.nexo.ui.components.EmptyState
import com.sellatia.nexo.ui.components.ErrorText
import com.sellatia.nexo.ui.components.LoadingBlock
import com.sellatia.nexo.ui.components.SectionLabel
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.nexoBackground
import com.sellatia.nexo.ui.theme.nexoBackgroundBrush
import com.sellatia.nexo.ui.theme.surfaceWhite5
import com.sellatia.nexo.ui.theme.textPrimary
import com.sellatia.nexo.ui.theme.textSecondary50

/**
 * Pending contact requests and list invites; staff also see pending registrations and preview
 * access requests. Each reply removes the row at once.
 */
@Composable
fun RequestsScreen(container: AppContainer, user: UserDto) {
    // The factory runs only when no RequestsViewModel exists for this owner yet; later
    // compositions reuse the same instance.
    val vm: RequestsViewModel = viewModel(
        factory = viewModelFactory { initializer { RequestsViewModel(container) } },
    )
    // Keyed on isAdmin, so the flag is sent on first composition and again only when it changes,
    // not on every recomposition.
    LaunchedEffect(user.isAdmin) { vm.setIsAdmin(user.isAdmin) }
    val state by vm.uiState.collectAsState()
    // True when no section would show a row. Staff lists count only when state.isAdmin is set, so
    // a non-admin with leftover pending users still sees the empty message. For example, a single
    // list invite and nothing else gives false.
    val nothingPending = state.contactRequests.isEmpty() && state.listInvites.isEmpty() &&
        (!state.isAdmin || (state.pendingUsers.isEmpty() && state.previewAccessRequests.isEmpty()))

    Box(Modifier.nexoBackground(nexoBackgroundBrush())) {
        LazyColumn(
            Modifier.fillMaxSize().padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Heading and error share the first item, so the error scrolls together with the
            // title.
            item {
                Text(
                    "Solicitudes",
                    style = MaterialTheme.typography.headlineSmall,
                    color = textPrimary,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(vertical = 8.dp),
                )
                ErrorText(state.error)
            }
            // Loading wins: while isLoading is true, neither the empty message nor any existing
            // rows are shown.
            if (state.isLoading) {
                item { LoadingBlock() }
            } else if (nothingPending) {
                item { EmptyState("No tienes solicitudes pendientes.") }
            } else {
                // A section label is added only when its list has rows, so empty sections leave no
                // stray heading.
                if (state.contactRequests.isNotEmpty()) {
                    item { SectionLabel("Solicitudes de contacto") }
                    // Keys are prefixed by kind, so equal ids of different kinds, say contact 7
                    // and invite 7, stay distinct in the lazy list. A blank username falls back to
                    // the email as title.
                    items(state.contactRequests, key = { "contact-${it.id}" }) { r ->
                        RequestRow(
                            title = r.username.ifBlank { r.email },
                            subtitle = r.email,
                            onAccept = { vm.respondContact(r, true) },
                            onReject = { vm.respondContact(r, false) },
                        )
                    }
                }
                if (state.listInvites.isNotEmpty()) {
                    item { SectionLabel("Invitaciones a listas") }
                    // The title joins the list's emoji and name with a space, and the subtitle
                    // names the owner's email.
                    items(state.listInvites, key = { "invite-${it.id}" }) { inv ->
                        RequestRow(
                            title = "${inv.listEmoji} ${inv.listName}",
                            subtitle = "De ${inv.ownerEmail}",
                            onAccept = { vm.respondInvite(inv, true) },
                            onReject = { vm.respondInvite(inv, false) },
                        )
                    }
                }
                // Both staff sections check state.isAdmin again, because the empty check above
                // only decides between the message and these sections.
                if (state.isAdmin && state.pendingUsers.isNotEmpty()) {
                    item { SectionLabel("Registros pendientes") }
                    // Registrations have only an email, so the subtitle is null and RequestRow
                    // shows a single line.
                    items(state.pendingUsers, key = { "user-${it.id}" }) { u ->
                        RequestRow(
                            title = u.email,
                            subtitle = null,
                            onAccept = { vm.respondRegistration(u, true) },
                            onReject = { vm.respondRegistration(u, false) },
                        )
                    }
                }
                if (state.isAdmin && state.previewAccessRequests.isNotEmpty()) {
                    item { SectionLabel("Acceso a Preview") }
                    // Preview access rows show the username as title and the email below it.
                    items(state.previewAccessRequests, key = { "preview-${it.id}" }) { p ->
                        RequestRow(
                            title = p.username,
                            subtitle = p.email,
                            onAccept = { vm.respondPreviewAccess(p, true) },
                            onReject = { vm.respondPreviewAccess(p, false) },
                        )
                    }
                }
            }
            // Trailing space so the last row is not flush against the bottom edge.
            item { Spacer(Modifier.height(24.dp)) }
        }
    }
}

/**
 * One rounded row: the title and optional subtitle take the remaining width, followed by reject
 * and then accept. It holds no state and only forwards the clicks.
 */
@Composable
private fun RequestRow(
    title: String,
    subtitle: String?,
    onAccept: () -> Unit,
    onReject: () -> Unit,
) {
    // The accept colour comes from the theme composition local, so the button follows the current
    // theme colour.
    val colors = LocalNexoColors.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(surfaceWhite5)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text the width left after both buttons, so a long title wraps
        // instead of pushing the buttons off the row.
        Column(Modifier.weight(1f)) {
            Text(title, color = textPrimary)
            // A null subtitle drops the second line entirely rather than showing empty text.
            if (subtitle != null) {
                Text(subtitle, color = textSecondary50, style = MaterialTheme.typography.labelSmall)
            }
        }
        // Reject is placed before accept, and only accept uses the accent colour and a heavier
        // weight.
        TextButton(onClick = onReject) { Text("Rechazar", color = textSecondary50) }
        TextButton(onClick = onAccept) { Text("Aceptar", color = colors.accent600, fontWeight = FontWeight.SemiBold) }
    }
}
