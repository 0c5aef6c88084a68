package com.sellatia.nexo.ui.expenses

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sellatia.nexo.ui.components.rememberPhotoPickers
import com.sellatia.nexo.ui.theme.NexoColors
import com.sellatia.nexo.util.compressImageFile
import com.sellatia.nexo.util.documentDisplayName
import com.sellatia.nexo.util.uriToDocumentFile
import com.sellatia.nexo.util.uriToTempFile
import java.io.File
import java.util.Locale

// ─── Helpers euros ────────────────────────────────────────────────────────────

private fun formatEuros(cents: Int): String = String.format(Locale("es", "ES"), "%,.2f €", cents / 100.0)

// Acepta "12", "12.5", "12,5", "12.50" → céntimos.
private fun parseAmountToCents(value: String): Int? {
    // Turning a comma into a dot lets "12,5" and "12.5" both parse to 1250 cents. "1.234,50" still
    // fails the pattern.
    val norm = value.trim().replace(',', '.')
    // Math.round absorbs binary float error, e.g. "0.29" gives 28.999… before rounding and 29
    // after. Zero amounts give null, as do signs, thousands separators and more than two decimals.
    return if (norm.matches(Regex("^\\d+(\\.\\d{1,2})?$"))) Math.round(norm.toDouble() * 100).toInt().takeIf { it > 0 } else null
}

// ─── Adjuntar comprobante (cámara / galería / archivo) ────────────────────────

@Composable
private fun ReceiptAttachButton(
    compact: Boolean = false,
    onPicked: (java.io.File, String) -> Unit,
) {
    val context = LocalContext.current
    var menuOpen by remember { mutableStateOf(false) }

    // Imagen (cámara o galería) → comprimir a JPEG
    val picker = rememberPhotoPickers(context) { uri ->
        val mimeRaw = context.contentResolver.getType(uri) ?: "image/jpeg"
        // If the copy fails, the pick is dropped and onPicked is never called.
        val raw = uriToTempFile(context, uri, mimeRaw) ?: return@rememberPhotoPickers
        // When compression succeeds the MIME type is always reported as JPEG. Otherwise the
        // uncompressed copy keeps the resolver's type.
        val compressed = compressImageFile(context, raw)
        if (compressed != null) onPicked(compressed, "image/jpeg")
        else onPicked(raw, mimeRaw)
    }

    // Documento PDF/imagen → copia fiel con nombre real
    val documentLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument(),
    ) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        val name = documentDisplayName(context, uri)
        // A type the resolver cannot report is treated as PDF, the only non-image type this picker
        // allows.
        val mime = context.contentResolver.getType(uri) ?: "application/pdf"
        // The copy keeps the display name. A failed copy drops the pick and nothing is reported.
        val file = uriToDocumentFile(context, uri, name) ?: return@rememberLauncherForActivityResult
        onPicked(file, mime)
    }

    Box {
        if (compact) {
            IconButton(onClick = { menuOpen = true }, modifier = Modifier.size(28.dp)) {
                Icon(Icons.Filled.AttachFile, contentDescription = null,
                    tint = NexoColors.InkDim,
                    modifier = Modifier.heightIn(min = 28.dp).widthIn(min = 28.dp).size(28.dp),
                )
            }
        } else {
            OutlinedButton(
                onClick = { menuOpen = true },
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp),
            ) {
                Icon(Icons.Filled.AttachFile, contentDescription = null,
                    tint = NexoColors.InkDim,
                    modifier = Modifier.heightIn(min = 18.dp).widthIn(min = 18.dp).size(18.dp),
                )
                Spacer(Modifier.width(8.dp))
                Text("Comprobante", color = NexoColors.InkDim, fontSize = 13.sp)
            }
        }
        // Each item closes the menu before launching, so it is not still open when the result
        // comes back.
        DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
            DropdownMenuItem(
                text = { Text("Tomar foto") },
                onClick = { menuOpen = false; picker.launchCamera() },
            )
            DropdownMenuItem(
                text = { Text("Elegir de galería") },
                onClick = { menuOpen = false; picker.launchGallery() },
            )
            DropdownMenuItem(
                text = { Text("Elegir archivo (PDF / imagen)") },
                onClick = {
                    menuOpen = false
                    documentLauncher.launch(arrayOf("image/*", "application/pdf"))
                },
            )
        }
    }
}
