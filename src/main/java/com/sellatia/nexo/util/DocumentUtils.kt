/*
 * Moves documents between content URIs and app files. It reads a URI's display name and copies the
 * URI's bytes into a "files" cache folder under that name. It also hands cache files to other apps
 * through the FileProvider. Copy failures come back as null rather than as exceptions, while the
 * open and share helpers let errors from startActivity propagate.
 */
package com.sellatia.nexo.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import java.io.File

fun documentDisplayName(context: Context, uri: Uri): String {
    val cursor = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
    return cursor?.use {
        val idx = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        // Returns "Archivo" when the column is missing, the cursor has no rows or the query itself
        // returns null.
        if (idx >= 0 && it.moveToFirst()) it.getString(idx) else "Archivo"
    } ?: "Archivo"
}

/**
 * Copia el contenido de [uri] a un archivo en caché cuyo nombre conserva [displayName].
 */
fun uriToDocumentFile(context: Context, uri: Uri, displayName: String): File? {
    return try {
        val dir = File(context.cacheDir, "files").apply { mkdirs() }
        // Keeping only the last path segment of displayName stops directory parts from leaking
        // into the path. The timestamp prefix keeps repeated uploads of the same name apart.
        val baseName = File(displayName).name
        val out = File(dir, "upload_${System.currentTimeMillis()}_$baseName")
        // Returns null unless the resolved file sits directly inside the files folder.
        if (out.canonicalFile.parentFile != dir.canonicalFile) return null
        context.contentResolver.openInputStream(uri)?.use { input ->
            out.outputStream().use { input.copyTo(it) }
        }
        out
    } catch (_: Exception) {
        null
    }
}

/**
 * The authority is the package name plus ".fileprovider". getUriForFile throws if no provider with
 * that authority covers the file's location.
 */
private fun fileProviderUri(context: Context, file: File): Uri =
    FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)

/** Abre el archivo en el visor/app del sistema para su tipo de contenido. */
fun openDocument(context: Context, file: File, mimeType: String) {
    val intent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(fileProviderUri(context, file), mimeType)
        // The read grant lets the receiving app open the content URI. NEW_TASK allows starting the
        // activity from a non-Activity context.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    context.startActivity(intent)
}

/** Abre el selector de compartir del sistema con el archivo adjunto. */
fun shareDocument(context: Context, file: File, mimeType: String) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = mimeType
        putExtra(Intent.EXTRA_STREAM, fileProviderUri(context, file))
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    context.startActivity(Intent.createChooser(intent, "Compartir").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
