package com.sellatia.nexo.ui.components

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.FileProvider
import java.io.File

/** Launchers for taking a photo with the camera or picking one from the gallery. */
class PhotoPickers(
    val takePhoto: () -> Unit,
    val pickFromGallery: () -> Unit,
)

/**
 * Camera and gallery launchers that both hand the chosen image's Uri to [onPicked]. The camera
 * writes into a temp file in the cache dir, shared through the app's FileProvider.
 */
@Composable
fun rememberPhotoPickers(context: Context, onPicked: (Uri) -> Unit): PhotoPickers {
    val currentOnPicked by rememberUpdatedState(onPicked)
    // Saved so the target survives the activity being recreated while the camera is open.
    var cameraUri by rememberSaveable { mutableStateOf<Uri?>(null) }
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val uri = cameraUri
        if (ok && uri != null) currentOnPicked(uri)
    }
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) currentOnPicked(uri)
    }
    return remember(camera, gallery) {
        PhotoPickers(
            takePhoto = {
                val file = File.createTempFile("camera_", ".jpg", context.cacheDir)
                val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
                cameraUri = uri
                camera.launch(uri)
            },
            pickFromGallery = {
                gallery.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            },
        )
    }
}

/** Dropdown offering camera or gallery; each entry closes the menu before launching. */
@Composable
fun PhotoSourceMenu(expanded: Boolean, onDismiss: () -> Unit, pickers: PhotoPickers) {
    DropdownMenu(expanded = expanded, onDismissRequest = onDismiss) {
        DropdownMenuItem(
            text = { Text("Tomar foto") },
            onClick = { onDismiss(); pickers.takePhoto() },
        )
        DropdownMenuItem(
            text = { Text("Elegir de galería") },
            onClick = { onDismiss(); pickers.pickFromGallery() },
        )
    }
}
