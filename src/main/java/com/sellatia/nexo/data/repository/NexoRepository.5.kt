package com.sellatia.nexo.data.repository

import com.sellatia.nexo.data.models.ClearRecipeCoverRequest
import com.sellatia.nexo.data.models.CreateFolderRequest
import com.sellatia.nexo.data.models.FileEntryResponse
import com.sellatia.nexo.data.models.FileFoldersResponse
import com.sellatia.nexo.data.models.FolderResponse
import com.sellatia.nexo.data.models.MoveFileRequest
import com.sellatia.nexo.data.models.MoveFolderRequest
import com.sellatia.nexo.data.models.PhotoUploadResponse
import com.sellatia.nexo.data.models.RecipeResponse
import com.sellatia.nexo.data.models.RenameFileRequest
import com.sellatia.nexo.data.models.RenameFolderRequest
import com.sellatia.nexo.data.models.ReorderRequest
import com.sellatia.nexo.data.models.SuccessResponse
import com.sellatia.nexo.data.models.UpdateRecipeRequest
import com.sellatia.nexo.data.network.ApiService
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Every method runs its ApiService request inside call, so callers receive an ApiResult instead of
 * the raw response.
 */
class NexoRepository(private val api: ApiService) {

    suspend fun updateRecipe(listId: String, id: String, req: UpdateRecipeRequest): ApiResult<RecipeResponse> =
        call { api.updateRecipe(listId, id, req) }

    suspend fun clearRecipeCover(listId: String, id: String, name: String): ApiResult<RecipeResponse> =
        call { api.clearRecipeCover(listId, id, ClearRecipeCoverRequest(name)) }

    suspend fun deleteRecipe(listId: String, id: String): ApiResult<SuccessResponse> =
        call { api.deleteRecipe(listId, id) }

    /**
     * orderedIds is sent whole and in list order.
     */
    suspend fun reorderRecipes(listId: String, orderedIds: List<String>): ApiResult<SuccessResponse> =
        call { api.reorderRecipes(listId, ReorderRequest(orderedIds)) }

    suspend fun uploadPhoto(listId: String, file: File, mimeType: String): ApiResult<PhotoUploadResponse> =
        call {
            // The part goes out under the form field name "photo", while uploadFile uses "file". A
            // mime type OkHttp cannot parse becomes null, so the part is sent without a content
            // type rather than failing here.
            val part = MultipartBody.Part.createFormData(
                "photo", file.name,
                file.asRequestBody(mimeType.toMediaTypeOrNull())
            )
            // The file body is read when the request is written, not when the part is built, so
            // the file must still exist until this call finishes.
            api.uploadPhoto(listId, part)
        }

    // ── Archivos ──────────────────────────────────────────────────────────────

    suspend fun getFiles(listId: String): ApiResult<FileFoldersResponse> =
        call { api.getFiles(listId) }

    /**
     * A null parentId is passed into the request unchanged.
     */
    suspend fun createFolder(listId: String, name: String, parentId: String? = null): ApiResult<FolderResponse> =
        call { api.createFolder(listId, CreateFolderRequest(name, parentId)) }

    suspend fun renameFolder(listId: String, id: String, name: String): ApiResult<FolderResponse> =
        call { api.renameFolder(listId, id, RenameFolderRequest(name)) }

    suspend fun moveFolder(listId: String, id: String, parentId: String?): ApiResult<FolderResponse> =
        call { api.moveFolder(listId, id, MoveFolderRequest(parentId)) }

    suspend fun deleteFolder(listId: String, id: String): ApiResult<SuccessResponse> =
        call { api.deleteFolder(listId, id) }

    suspend fun uploadFile(listId: String, folderId: String?, file: File, mimeType: String): ApiResult<FileEntryResponse> =
        call {
            // This is built the same way as in uploadPhoto, but under the field name "file".
            val part = MultipartBody.Part.createFormData(
                "file", file.name,
                file.asRequestBody(mimeType.toMediaTypeOrNull())
            )
            // A null folderId is passed on as is.
            api.uploadFile(listId, folderId, part)
        }

    suspend fun renameFile(listId: String, id: String, name: String): ApiResult<FileEntryResponse> =
        call { api.renameFile(listId, id, RenameFileRequest(name)) }

    suspend fun moveFile(listId: String, id: String, folderId: String?): ApiResult<FileEntryResponse> =
        call { api.moveFile(listId, id, MoveFileRequest(folderId)) }
}
