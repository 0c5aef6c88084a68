/*
 * Shows one list's files and folders as a tree, built from the flat folder and file lists in the
 * view model's state, and lets editors create, upload, rename, move and delete items. The folder
 * being viewed is held locally as a nullable id, where null means the root; subfolders, files and
 * the breadcrumb are all derived from that id on each recomposition. Row menus do not act
 * directly: each callback stores the chosen item in a nullable state variable, and that variable's
 * presence opens the matching dialog. Confirming a dialog calls the view model and then clears the
 * variable, which closes the dialog. Uploads go through the system document picker and land in
 * whatever folder is current when the result arrives.
 */
package com.sellatia.nexo.ui.files

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.CreateNewFolder
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.compose.runtime.collectAsState
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.FileEntryDto
import com.sellatia.nexo.data.models.FileFolderDto
import com.sellatia.nexo.ui.components.BackTopBar
import com.sellatia.nexo.ui.components.ConfirmDialog
import com.sellatia.nexo.ui.components.EmptyState
import com.sellatia.nexo.ui.components.ErrorText
import com.sellatia.nexo.ui.components.GradientHeaderCard
import com.sellatia.nexo.ui.components.LoadingBlock
import com.sellatia.nexo.ui.theme.LocalNexoColors
import com.sellatia.nexo.ui.theme.surfaceWhite5
import com.sellatia.nexo.ui.theme.textPrimary
import com.sellatia.nexo.ui.theme.textSecondary40
import com.sellatia.nexo.ui.theme.textSecondary50
import com.sellatia.nexo.ui.theme.textSecondary60
import com.sellatia.nexo.ui.theme.nexoBackground
import com.sellatia.nexo.ui.theme.nexoBackgroundBrush
import com.sellatia.nexo.util.documentDisplayName
import com.sellatia.nexo.util.uriToDocumentFile

/**
 * Picks the unit with binary thresholds, so 1023 gives "1023 B", 1536 gives "1.5 KB" and 5242880
 * gives "5.0 MB". String.format uses the default locale, so the decimal separator can be a comma.
 * Negative values fall into the bytes branch.
 */
private fun formatSize(bytes: Int): String = when {
    bytes < 1024 -> "$bytes B"
    bytes < 1024 * 1024 -> "%.1f KB".format(bytes / 1024f)
    else -> "%.1f MB".format(bytes / (1024f * 1024f))
}

/**
 * Editing controls (the menus, the add sheet and its dialogs) appear only when canEdit is true.
 * Opening files and sharing them stay available to everyone. The slots let the caller inject the
 * top-bar actions and a members section without this screen knowing their content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FilesScreen(
    container: AppContainer,
    listId: String,
    listName: String,
    listEmoji: String,
    listColor: String,
    canEdit: Boolean,
    onBack: () -> Unit,
    membersSlot: @Composable () -> Unit = {},
    fabTapCount: Int = 0,
    menuSlot: @Composable () -> Unit = {},
) {
    // Keying by list id gives each list its own FilesViewModel in the owner's store. Without the
    // key, opening another list would return the instance already created for the first list. The
    // factory captures container and listId so the view model can be built on first request.
    val vm: FilesViewModel = viewModel(
        key = "files-$listId",
        factory = viewModelFactory { initializer { FilesViewModel(container, listId) } },
    )
    // Every new state emitted by the view model triggers a recomposition that recomputes the
    // breadcrumb, subfolders and files below.
    val uiState by vm.uiState.collectAsState()
    val context = LocalContext.current
    val colors = LocalNexoColors.current

    // Null means the list root. Plain remember is used rather than rememberSaveable, so the
    // position resets to the root on configuration change or process recreation.
    var currentFolderId by remember { mutableStateOf<String?>(null) }
    var showAddSheet by remember { mutableStateOf(false) }
    // Tap count seen when this list was opened; only later FAB taps open the add sheet.
    val fabBaseline = remember(listId) { fabTapCount }
    var newFolderOpen by remember { mutableStateOf(false) }
    var newFolderName by remember { mutableStateOf("") }
    // renameValue is shared by folder and file renames. Each rename entry point fills it with the
    // item's current name and sets exactly one of these two targets.
    var renamingFolder by remember { mutableStateOf<FileFolderDto?>(null) }
    var renamingFile by remember { mutableStateOf<FileEntryDto?>(null) }
    var renameValue by remember { mutableStateOf("") }
    // Set by a row's Mover entry; while either is non-null the move dialog is shown.
    var movingFolder by remember { mutableStateOf<FileFolderDto?>(null) }
    var movingFile by remember { mutableStateOf<FileEntryDto?>(null) }
    // Pending deletions; each drives the open flag of one ConfirmDialog.
    var folderToDelete by remember { mutableStateOf<FileFolderDto?>(null) }
    var fileToDelete by remember { mutableStateOf<FileEntryDto?>(null) }

    // Runs on first composition and on every later change of the count. On the first run the count
    // equals the baseline, so nothing opens. For example, with a baseline of 3, a parent bump to 4
    // opens the sheet. Read-only users never get it.
    LaunchedEffect(fabTapCount) {
        if (fabTapCount != fabBaseline && canEdit) showAddSheet = true
    }

    // OpenMultipleDocuments returns an empty list when the user cancels, so that case returns
    // early.
    val uploadLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments()
    ) { uris: List<Uri> ->
        if (uris.isEmpty()) return@rememberLauncherForActivityResult
        // URIs for which uriToDocumentFile returns null are dropped, and each remaining file is
        // paired with its MIME type.
        val files = uris.mapNotNull { uri ->
            val name = documentDisplayName(context, uri)
            // The resolver can return null for providers that do not report a type, so a generic
            // binary type is used instead.
            val mime = context.contentResolver.getType(uri) ?: "application/octet-stream"
            uriToDocumentFile(context, uri, name)?.let { it to mime }
        }
        // The upload targets currentFolderId as it stands when the picker returns, and is skipped
        // when every URI was dropped.
        if (files.isNotEmpty()) vm.uploadFiles(currentFolderId, files)
    }

    val folders = uiState.folders
    // Walks from the current folder up through parentId links, inserting each one at the front so
    // the root-most folder comes first. For example, C inside B inside A gives [A, B, C]. If an id
    // is not in the list, for instance after a deletion, the walk stops and shows only the path
    // found so far.
    val breadcrumb = remember(currentFolderId, folders) {
        val path = mutableListOf<FileFolderDto>()
        var id: String? = currentFolderId
        while (id != null) {
            val f = folders.find { it.id == id } ?: break
            path.add(0, f)
            id = f.parentId
        }
        path
    }
    // Only direct children are shown. Items at the root are the ones with a null parentId or
    // folderId.
    val subfolders = folders.filter { it.parentId == currentFolderId }
    val filesHere = uiState.files.filter { it.folderId == currentFolderId }

    Box(modifier = Modifier.nexoBackground(nexoBackgroundBrush())) {
        Column(modifier = Modifier.fillMaxSize()) {
            BackTopBar(title = listName, onBack = onBack, actions = menuSlot)
            Column(modifier = Modifier.weight(1f).padding(horizontal = 20.dp)) {
            // The subtitle counts every file in the list, not only the files in the current
            // folder.
            GradientHeaderCard(
                emoji = listEmoji,
                title = listName,
                subtitle = if (uiState.files.isEmpty()) "Sin archivos todavía" else "${uiState.files.size} archivo(s)",
                colorName = listColor,
            )
            Spacer(Modifier.height(16.dp))
            ErrorText(uiState.error)

            // Read-only users see this notice in place of any editing affordance.
            if (!canEdit) {
                Text(
                    "Solo puedes ver esta carpeta. El propietario no te ha dado permiso para editarla.",
                    color = textSecondary50,
                    style = MaterialTheme.typography.labelSmall,
                )
                Spacer(Modifier.height(8.dp))
            }

            // Breadcrumb
            Row(Modifier.padding(bottom = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                // The root crumb resets navigation to null, the root.
                Text(
                    "📁 $listName",
                    color = textSecondary60,
                    style = MaterialTheme.typography.labelMedium,
                    modifier = Modifier.clickable { currentFolderId = null },
                )
                // Each crumb jumps straight to that ancestor, dropping the deeper levels.
                breadcrumb.forEach { f ->
                    Icon(Icons.Filled.ChevronRight, null, modifier = Modifier.size(14.dp), tint = textSecondary40)
                    Text(
                        f.name,
                        color = textSecondary60,
                        style = MaterialTheme.typography.labelMedium,
                        modifier = Modifier.clickable { currentFolderId = f.id },
                    )
                }
            }

            // The upload notice is shown alongside the content, not in place of it, so browsing
            // continues during uploads.
            if (uiState.isUploading) {
                Text("Subiendo…", color = textSecondary60, style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(bottom = 8.dp))
            }

            // Loading takes precedence. The empty message is based only on the current folder, so
            // a list with content elsewhere can still show it.
            if (uiState.isLoading) {
                LoadingBlock()
            } else if (subfolders.isEmpty() && filesHere.isEmpty()) {
                EmptyState("Esta carpeta está vacía.")
            } else {
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Folders are listed before files. Keys by id keep each row's remembered menu
                    // state attached to its item when the lists change.
                    items(subfolders, key = { it.id }) { folder ->
                        FolderRow(
                            folder = folder,
                            canEdit = canEdit,
                            onOpen = { currentFolderId = folder.id },
                            onRename = { renamingFolder = folder; renameValue = folder.name },
                            onMove = { movingFolder = folder },
                            onDelete = { folderToDelete = folder },
                        )
                    }
                    // Open and share callbacks are built by DownloadAction and ShareAction from
                    // the view model, context and file, and are passed through as plain lambdas.
                    items(filesHere, key = { it.id }) { file ->
                        FileRow(
                            file = file,
                            canEdit = canEdit,
                            onOpen = DownloadAction(vm, context, file),
                            onShare = ShareAction(vm, context, file),
                            onRename = { renamingFile = file; renameValue = file.name },
                            onMove = { movingFile = file },
                            onDelete = { fileToDelete = file },
                        )
                    }
                }
            }

            // Members / guests section below the folder content.
            membersSlot()

            Spacer(Modifier.height(80.dp))
            }
        }
    }

    // Dialogs
    if (newFolderOpen) {
        // The folder is created in the folder that is current when Crear is pressed, using the
        // trimmed name. A blank name closes the dialog without calling the view model, and the
        // field is reset either way.
        AlertDialog(
            onDismissRequest = { newFolderOpen = false },
            confirmButton = {
                TextButton(onClick = {
                    if (newFolderName.isNotBlank()) vm.createFolder(newFolderName.trim(), currentFolderId)
                    newFolderName = ""
                    newFolderOpen = false
                }) { Text("Crear", color = colors.accent400) }
            },
            dismissButton = { TextButton(onClick = { newFolderOpen = false }) { Text("Cancelar") } },
            title = { Text("Nueva carpeta", color = textPrimary) },
            text = {
                OutlinedTextField(
                    value = newFolderName,
                    onValueChange = { newFolderName = it },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                )
            },
            containerColor = colors.surface,
        )
    }

    // One dialog serves both kinds of rename. Whichever target is set is renamed, and both are
    // cleared on confirm or dismiss.
    if (renamingFolder != null || renamingFile != null) {
        AlertDialog(
            onDismissRequest = { renamingFolder = null; renamingFile = null },
            confirmButton = {
                TextButton(onClick = {
                    val v = renameValue.trim()
                    if (v.isNotBlank()) {
                        // Both lets run independently. Since the entry points set only one target,
                        // normally just one rename call is made.
                        renamingFolder?.let { vm.renameFolder(it.id, v) }
                        renamingFile?.let { vm.renameFile(it.id, v) }
                    }
                    renamingFolder = null; renamingFile = null
                }) { Text("Guardar", color = colors.accent400) }
            },
            dismissButton = { TextButton(onClick = { renamingFolder = null; renamingFile = null }) { Text("Cancelar") } },
            title = { Text("Renombrar", color = textPrimary) },
            text = {
                OutlinedTextField(
                    value = renameValue,
                    onValueChange = { renameValue = it },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                )
            },
            containerColor = colors.surface,
        )
    }

    // Only a folder move needs exclusions. For a file, every folder is a valid target.
    if (movingFolder != null || movingFile != null) {
        val moving = movingFolder
        // Excludes the moving folder and its whole subtree, so a folder cannot be moved into
        // itself or one of its descendants.
        val excludeIds = if (moving != null) descendantIds(uiState, moving.id) else emptySet()
        // There is no confirm button: tapping a target performs the move at once and closes the
        // dialog.
        AlertDialog(
            onDismissRequest = { movingFolder = null; movingFile = null },
            confirmButton = { },
            dismissButton = { TextButton(onClick = { movingFolder = null; movingFile = null }) { Text("Cancelar") } },
            title = { Text("Mover \"${moving?.name ?: movingFile?.name}\"", color = textPrimary) },
            text = {
                LazyColumn(modifier = Modifier.heightIn(max = 320.dp)) {
                    // Moving to the root passes no parent id.
                    item {
                        // The root row passes null as the target, the same value that marks root
                        // items in the state.
                        Text(
                            "📁 Raíz",
                            color = textPrimary,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // Only one of the two lets fires, because only one moving
                                    // target is set.
                                    movingFolder?.let { vm.moveFolder(it.id, null) }
                                    movingFile?.let { vm.moveFile(it.id, null) }
                                    movingFolder = null; movingFile = null
                                }
                                .padding(vertical = 10.dp),
                        )
                    }
                    // Folders are listed flat in uiState order, indented by depth. Depth 0 gives
                    // 12 dp and depth 2 gives 44 dp. The item's current parent is not excluded, so
                    // it can be chosen again.
                    items(folders.filter { it.id !in excludeIds }, key = { it.id }) { target ->
                        Text(
                            "📁 " + target.name,
                            color = textPrimary,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    movingFolder?.let { vm.moveFolder(it.id, target.id) }
                                    movingFile?.let { vm.moveFile(it.id, target.id) }
                                    movingFolder = null; movingFile = null
                                }
                                .padding(start = (12 + depthOf(uiState, target) * 16).dp, top = 10.dp, bottom = 10.dp),
                        )
                    }
                }
            },
            containerColor = colors.surface,
        )
    }

    // The folder name is read while the dialog is open. Clearing folderToDelete after the call is
    // what closes it.
    ConfirmDialog(
        open = folderToDelete != null,
        title = "Borrar carpeta",
        message = "¿Seguro que quieres borrar \"${folderToDelete?.name}\" y todo su contenido? Esta acción no se puede deshacer.",
        confirmLabel = "Borrar",
        onConfirm = { folderToDelete?.let { vm.deleteFolder(it.id) }; folderToDelete = null },
        onDismiss = { folderToDelete = null },
    )

    // Same pattern as folder deletion, for a single file.
    ConfirmDialog(
        open = fileToDelete != null,
        title = "Borrar archivo",
        message = "¿Seguro que quieres borrar \"${fileToDelete?.name}\"? Esta acción no se puede deshacer.",
        confirmLabel = "Borrar",
        onConfirm = { fileToDelete?.let { vm.deleteFile(it.id) }; fileToDelete = null },
        onDismiss = { fileToDelete = null },
    )

    // Opened only by the FAB-count effect above, which already requires canEdit.
    if (showAddSheet) {
        ModalBottomSheet(onDismissRequest = { showAddSheet = false }, containerColor = colors.surface) {
            Column(modifier = Modifier.padding(20.dp).padding(bottom = 24.dp)) {
                Text("Añadir a esta carpeta", style = MaterialTheme.typography.titleLarge)
                Spacer(Modifier.height(16.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(surfaceWhite5)
                        .clickable {
                            // The sheet is closed before the picker launches so it is gone when
                            // the user returns.
                            showAddSheet = false
                            uploadLauncher.launch(arrayOf("*/*"))
                        }
                        .padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Filled.Upload, null, tint = colors.accent600)
                    Spacer(Modifier.width(12.dp))
                    Text("Subir archivo", color = textPrimary)
                }
                Spacer(Modifier.height(10.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(surfaceWhite5)
                        .clickable {
                            // Swapping the sheet for the new-folder dialog; the folder is created
                            // in the folder current at confirm time.
                            showAddSheet = false
                            newFolderOpen = true
                        }
                        .padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Filled.CreateNewFolder, null, tint = colors.accent600)
                    Spacer(Modifier.width(12.dp))
                    Text("Nueva carpeta", color = textPrimary)
                }
            }
        }
    }
}

/**
 * Tapping the row opens the folder. The menu state is remembered per row, so only one row's menu
 * reacts to its own button.
 */
@Composable
internal fun FolderRow(
    folder: FileFolderDto,
    canEdit: Boolean,
    onOpen: () -> Unit,
    onRename: () -> Unit,
    onMove: () -> Unit,
    onDelete: () -> Unit,
) {
    var menuOpen by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(surfaceWhite5)
            .clickable { onOpen() }
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.Folder, null, tint = Color(0xFFFBBF24))
        Spacer(Modifier.width(12.dp))
        Text(folder.name, color = textPrimary, modifier = Modifier.weight(1f))
        if (canEdit) {
            Box {
                // The icon button handles its own click, so opening the menu does not also trigger
                // the row's onOpen.
                IconButton(onClick = { menuOpen = true }, modifier = Modifier.size(28.dp)) {
                    Icon(Icons.Filled.MoreVert, contentDescription = "Más opciones", tint = textSecondary60)
                }
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    // Each entry closes the menu before calling back, so the menu is not left open
                    // behind the dialog it opens.
                    DropdownMenuItem(text = { Text("Renombrar") }, onClick = { menuOpen = false; onRename() })
                    DropdownMenuItem(text = { Text("Mover") }, onClick = { menuOpen = false; onMove() })
                    DropdownMenuItem(text = { Text("Borrar") }, onClick = { menuOpen = false; onDelete() })
                }
            }
        }
    }
}

/**
 * Sharing is offered to everyone, while renaming, moving and deleting require canEdit.
 */
@Composable
internal fun FileRow(
    file: FileEntryDto,
    canEdit: Boolean,
    onOpen: () -> Unit,
    onShare: () -> Unit,
    onRename: () -> Unit,
    onMove: () -> Unit,
    onDelete: () -> Unit,
) {
    var menuOpen by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(surfaceWhite5)
            .clickable { onOpen() }
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Any "image/" type gets the image icon and all others the document icon. Only an exact
        // "application/pdf" type gets the distinct tint.
        val icon = if (file.mimeType.startsWith("image/")) Icons.Filled.Image else Icons.Filled.Description
        Icon(
            icon,
            null,
            tint = if (file.mimeType == "application/pdf") Color(0xFFFB7185) else textSecondary60,
        )
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            // A single line keeps long file names from pushing the size text and buttons out of
            // place.
            Text(file.name, color = textPrimary, maxLines = 1)
            Text(formatSize(file.size), color = textSecondary50, style = MaterialTheme.typography.labelSmall)
        }
        // The share button sits outside the canEdit check, so read-only users can share too.
        IconButton(onClick = onShare, modifier = Modifier.size(28.dp)) {
            Icon(Icons.Filled.Share, contentDescription = "Compartir", tint = textSecondary60)
        }
        if (canEdit) {
            Box {
                IconButton(onClick = { menuOpen = true }, modifier = Modifier.size(28.dp)) {
                    Icon(Icons.Filled.MoreVert, contentDescription = "Más opciones", tint = textSecondary60)
                }
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    DropdownMenuItem(text = { Text("Renombrar") }, onClick = { menuOpen = false; onRename() })
                    DropdownMenuItem(text = { Text("Mover") }, onClick = { menuOpen = false; onMove() })
                    DropdownMenuItem(text = { Text("Borrar") }, onClick = { menuOpen = false; onDelete() })
                }
            }
        }
    }
}

/**
 * Breadth-first walk over the flat folder list. The queue is read by index instead of removing
 * items, and the ids check prevents any folder from being added twice. For example, R with
 * children A and B, where A holds C, gives {R, A, B, C}. Each step scans every folder, so the cost
 * grows with the square of the folder count.
 */
private fun descendantIds(uiState: FilesUiState, rootId: String): Set<String> {
    val ids = mutableSetOf<String>(rootId)
    val queue = mutableListOf<String>(rootId)
    var i = 0
    while (i < queue.size) {
        val current = queue[i]
        for (c in uiState.folders.filter { it.parentId == current && it.id !in ids }) {
            ids.add(c.id)
            queue.add(c.id)
        }
        i++
    }
    return ids
}

/**
 * Counts the ancestors found in the folder list: a root-level folder gives 0, and a folder inside
 * one other folder gives 1. A parent id missing from the list ends the count early.
 */
internal fun depthOf(uiState: FilesUiState, folder: FileFolderDto): Int {
    var depth = 0
    // Starts from the parent, not the folder itself, so the folder does not count toward its own
    // depth.
    var current = folder.parentId?.let { parentId -> uiState.folders.find { it.id == parentId } }
    while (current != null) {
        depth++
        current = current.parentId?.let { parentId -> uiState.folders.find { it.id == parentId } }
    }
    return depth
}
