/*
 * Prepares picked images for upload. uriToTempFile copies the URI into a cache temp file, and
 * compressImageFile downscales that file to fit within 1600 px and re-encodes it as JPEG. Both
 * return null on any failure instead of throwing.
 */
package com.sellatia.nexo.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File

fun uriToTempFile(context: Context, uri: Uri, mimeType: String?): File? {
    return try {
        // Only PNG keeps its own extension. Every other type, including null, is named .jpg.
        val ext = when (mimeType) {
            "image/png" -> "png"
            else -> "jpg"
        }
        val file = File.createTempFile("upload_", ".$ext", context.cacheDir)
        context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { output -> input.copyTo(output) }
        }
        file
    } catch (e: Exception) {
        null
    }
}

fun compressImageFile(context: Context, file: File): File? {
    return try {
        val original = BitmapFactory.decodeFile(file.absolutePath) ?: return null
        val maxSize = 1600
        // The smaller ratio bounds both sides. For example, 3200x2400 gives min(0.5, 0.667) = 0.5
        // and becomes 1600x1200. Images already within 1600 px get a scale of 1 or more and are
        // not enlarged.
        val scale = minOf(maxSize.toFloat() / original.width, maxSize.toFloat() / original.height)
        val scaled = if (scale < 1f) {
            Bitmap.createScaledBitmap(
                original,
                (original.width * scale).toInt(),
                (original.height * scale).toInt(),
                true
            )
        } else {
            original
        }
        val out = File.createTempFile("upload_", ".jpg", context.cacheDir)
        out.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        if (scaled !== original) original.recycle()
        scaled.recycle()
        // The input file is deleted only after the JPEG has been written, so callers must use the
        // returned file from then on.
        file.delete()
        out
    } catch (e: Exception) {
        null
    }
}
