/*
 * Wraps each ApiService endpoint in a suspend method that builds the request model from plain
 * arguments and hands the Retrofit call to the private call helper. Every request takes the same
 * path through call. It runs the request, unwraps a successful body into ApiResult.Success, and
 * turns an empty body, a non-2xx reply, a connection failure or another exception into
 * ApiResult.Error with a message and a code. The class keeps no state besides the injected
 * ApiService, so nothing here forces an order of calls. Upload methods build their multipart parts
 * inside the block given to call, so anything that throws there is mapped like a failed request.
 */
package com.sellatia.nexo.data.repository

import com.sellatia.nexo.data.models.AddContactRequest
import com.sellatia.nexo.data.models.AddExpenseCoverageRequest
import com.sellatia.nexo.data.models.AddExpenseGuestRequest
import com.sellatia.nexo.data.models.AddExpenseRequest
import com.sellatia.nexo.data.models.AddItemRequest
import com.sellatia.nexo.data.models.AddItemsBulkRequest
import com.sellatia.nexo.data.models.AddSectionRequest
import com.sellatia.nexo.data.models.ApiErrorBody
import com.sellatia.nexo.data.models.ArchiveNoteRequest
import com.sellatia.nexo.data.models.ArchiveRequest
import com.sellatia.nexo.data.models.CanEditRequest
import com.sellatia.nexo.data.models.CanShareRequest
import com.sellatia.nexo.data.models.ChangePasswordRequest
import com.sellatia.nexo.data.models.ClearRecipeCoverRequest
import com.sellatia.nexo.data.models.CreateFolderRequest
import com.sellatia.nexo.data.models.CreateListRequest
import com.sellatia.nexo.data.models.CreateNoteRequest
import com.sellatia.nexo.data.models.CreateRecipeRequest
import com.sellatia.nexo.data.models.EditItemRequest
import com.sellatia.nexo.data.models.EditNoteRequest
import com.sellatia.nexo.data.models.FcmTokenRequest
import com.sellatia.nexo.data.models.FeedbackRequest
import com.sellatia.nexo.data.models.FileEntryResponse
import com.sellatia.nexo.data.models.FileFoldersResponse
import com.sellatia.nexo.data.models.FolderResponse
import com.sellatia.nexo.data.models.ForgotPasswordRequest
import com.sellatia.nexo.data.models.ItemResponse
import com.sellatia.nexo.data.models.ItemsResponse
import com.sellatia.nexo.data.models.ListRowResponse
import com.sellatia.nexo.data.models.ListWidgetDataResponse
import com.sellatia.nexo.data.models.LoginRequest
import com.sellatia.nexo.data.models.MemberResponse
import com.sellatia.nexo.data.models.MoveFileRequest
import com.sellatia.nexo.data.models.MoveFolderRequest
import com.sellatia.nexo.data.models.NoteResponse
import com.sellatia.nexo.data.models.NotesResponse
import com.sellatia.nexo.data.models.PhotoUploadResponse
import com.sellatia.nexo.data.models.PinRequest
import com.sellatia.nexo.data.models.QuantityDeltaRequest
import com.sellatia.nexo.data.models.RecipeResponse
import com.sellatia.nexo.data.models.RecipesResponse
import com.sellatia.nexo.data.models.RegisterRequest
import com.sellatia.nexo.data.models.RenameFileRequest
import com.sellatia.nexo.data.models.RenameFolderRequest
import com.sellatia.nexo.data.models.ReorderRequest
import com.sellatia.nexo.data.models.ResetPasswordRequest
import com.sellatia.nexo.data.models.RespondRequest
import com.sellatia.nexo.data.models.SameDayEventsResponse
import com.sellatia.nexo.data.models.SectionsResponse
import com.sellatia.nexo.data.models.SetAdminRequest
import com.sellatia.nexo.data.models.SetCanPreviewRequest
import com.sellatia.nexo.data.models.ShareRequest
import com.sellatia.nexo.data.models.SuccessResponse
import com.sellatia.nexo.data.models.ThemeRequest
import com.sellatia.nexo.data.models.TodayResponse
import com.sellatia.nexo.data.models.ToggleRequest
import com.sellatia.nexo.data.models.TransferOwnershipRequest
import com.sellatia.nexo.data.models.UpdateListRequest
import com.sellatia.nexo.data.models.UpdateRecipeRequest
import com.sellatia.nexo.data.network.ApiService
import java.io.File
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

/**
 * Holds only the ApiService it is given. Each public method returns whatever ApiResult call
 * produces for its request, so callers branch on Success or Error rather than on Retrofit Response
 * objects.
 */
class NexoRepository(private val api: ApiService) {

    // Runs a Retrofit call and maps the response, server error body or thrown exception to an ApiResult.
    private suspend fun <T> call(block: suspend () -> Response<T>): ApiResult<T> {
        // The try covers both the request and the reading of its result. An exception thrown while
        // reading the error body therefore lands in the catch clauses below as well.
        return try {
            val response = block()
            if (response.isSuccessful) {
                // A 2xx reply whose body is null becomes an Error rather than a Success, so
                // Success always carries a non-null value.
                response.body()?.let { ApiResult.Success(it) }
                    ?: ApiResult.Error("Respuesta vacía del servidor.")
            } else {
                // A missing error body leaves bodyText null, and parsing is skipped. The text is
                // read once here and only decoded below.
                val bodyText = response.errorBody()?.string()
                val parsed = bodyText?.let {
                    // runCatching turns a malformed or non-JSON body into null, so a body that
                    // cannot be parsed falls back to the generic message instead of throwing.
                    runCatching { errorJson.decodeFromString(ApiErrorBody.serializer(), it) }.getOrNull()
                }
                // Message and code fall back separately. For example, a 500 with a non-JSON body
                // gives the generic message containing 500 and code UNKNOWN, while a parsed error
                // that lacks a code keeps its message but still gets UNKNOWN.
                ApiResult.Error(
                    message = parsed?.error?.message ?: "Error del servidor (${response.code()}).",
                    code = parsed?.error?.code ?: "UNKNOWN",
                )
            }
        } catch (e: IOException) {
            // IOException must be caught before the general Exception clause. Otherwise connection
            // failures and timeouts would get UNKNOWN instead of NETWORK_ERROR.
            ApiResult.Error("No se pudo conectar con el servidor.", code = "NETWORK_ERROR")
        } catch (e: Exception) {
            // Any other exception thrown by the block keeps its own message when it has one, and
            // otherwise gets a fixed fallback text.
            ApiResult.Error(e.message ?: "Error inesperado.", code = "UNKNOWN")
        }
    }

    // ── Auth ──────────────────────────────────────────────────────────────────

    suspend fun register(email: String, username: String, password: String) =
        call { api.register(RegisterRequest(email, username, password)) }

    /**
     * Sends identifier and password unchanged in a LoginRequest. No local validation happens, so
     * empty strings reach the server and come back as whatever error it returns.
     */
    suspend fun login(identifier: String, password: String) =
        call { api.login(LoginRequest(identifier, password)) }

    /**
     * Takes no arguments and builds no request model; the reply is wrapped by call like every
     * other method.
     */
    suspend fun me() = call { api.me() }

    /**
     * Only the server call is made here; this method clears nothing locally.
     */
    suspend fun logout() = call { api.logout() }

    // ── Password reset ────────────────────────────────────────────────────────

    suspend fun forgotPassword(email: String) =
        call { api.forgotPassword(ForgotPasswordRequest(email)) }

    /**
     * The token is forwarded unchanged together with the new password in a single
     * ResetPasswordRequest.
     */
    suspend fun resetPassword(token: String, password: String) =
        call { api.resetPassword(ResetPasswordRequest(token, password)) }

    // ── Lists ─────────────────────────────────────────────────────────────────

    suspend fun getLists() = call { api.getLists() }

    /**
     * type, emoji and color default to null. A call with only a name therefore sends a
     * CreateListRequest whose other three fields are null.
     */
    suspend fun createList(
        name: String,
        type: String? = null,
        emoji: String? = null,
        color: String? = null,
    ) = call { api.createList(CreateListRequest(name, type, emoji, color)) }

    /**
     * Same ApiResult wrapping as getLists, but for a single list id.
     */
    suspend fun getList(id: String) = call { api.getList(id) }


    /**
     * The return type is declared explicitly here, unlike the inferred ones above. It fixes
     * ApiResult<ListWidgetDataResponse> for callers.
     */
    suspend fun getListWidgetData(id: String): ApiResult<ListWidgetDataResponse> =
        call { api.getListWidgetData(id) }

    /**
     * No arguments are passed. The result type is pinned to ApiResult<TodayResponse>.
     */
    suspend fun getToday(): ApiResult<TodayResponse> =
        call { api.getToday() }

    // ---- List management ----------------------------------------------
    suspend fun updateList(id: String, name: String, emoji: String, color: String): ApiResult<ListRowResponse> =
        call { api.updateList(id, UpdateListRequest(name, emoji, color)) }

    /**
     * Returns SuccessResponse rather than the list row, so callers have no list data left to read
     * after a delete.
     */
    suspend fun deleteList(id: String): ApiResult<SuccessResponse> =
        call { api.deleteList(id) }

    /**
     * The same method archives or restores. The archived flag is the target state, so passing
     * false sends the same request shape to undo archiving.
     */
    suspend fun archiveList(id: String, archived: Boolean): ApiResult<ListRowResponse> =
        call { api.archiveList(id, ArchiveRequest(archived = archived)) }

    /**
     * Only the source list id is sent. The returned ListRowResponse is whatever the server reports
     * for the duplicate.
     */
    suspend fun duplicateList(id: String): ApiResult<ListRowResponse> =
        call { api.duplicateList(id) }

    /**
     * Returns only SuccessResponse. Unlike deleteList it goes through its own ApiService endpoint.
     */
    suspend fun unsubscribeList(id: String): ApiResult<SuccessResponse> =
        call { api.unsubscribeList(id) }

    // ---- Members -------------------------------------------------------
    suspend fun shareList(id: String, contactUserId: String): ApiResult<MemberResponse> =
        call { api.shareList(id, ShareRequest(contactUserId)) }

    /**
     * Both ids are passed as separate arguments, and no request body model is built.
     */
    suspend fun removeMember(listId: String, userId: String): ApiResult<SuccessResponse> =
        call { api.removeMember(listId, userId) }

    /**
     * canEdit is the desired value, not a toggle, so repeating the call with the same value sends
     * the same request.
     */
    suspend fun setMemberCanEdit(listId: String, userId: String, canEdit: Boolean): ApiResult<MemberResponse> =
        call { api.setMemberCanEdit(listId, userId, CanEditRequest(canEdit)) }

    /**
     * Mirrors setMemberCanEdit but wraps the flag in CanShareRequest.
     */
    suspend fun setMemberCanShare(listId: String, userId: String, canShare: Boolean): ApiResult<MemberResponse> =
        call { api.setMemberCanShare(listId, userId, CanShareRequest(canShare)) }

    /**
     * Returns the list row, not a member, because the change is recorded on the list itself.
     */
    suspend fun transferOwnership(listId: String, newOwnerId: String): ApiResult<ListRowResponse> =
        call { api.transferOwnership(listId, TransferOwnershipRequest(newOwnerId)) }


    // ── Invites ────────────────────────────────────────────────────────────

    suspend fun respondToInvite(id: String, accept: Boolean): ApiResult<MemberResponse> =
        call { api.respondToInvite(id, RespondRequest(accept)) }

    // ── Sections ───────────────────────────────────────────────────────────

    suspend fun addSection(listId: String, name: String): ApiResult<SectionsResponse> =
        call { api.addSection(listId, AddSectionRequest(name)) }

    /**
     * Unlike addSection, the name is passed as a plain argument rather than in a request model, so
     * a section is identified here by its name alone.
     */
    suspend fun removeSection(listId: String, name: String): ApiResult<SectionsResponse> =
        call { api.removeSection(listId, name) }

    // ── Items ──────────────────────────────────────────────────────────────

    suspend fun getItems(listId: String): ApiResult<ItemsResponse> =
        call { api.getItems(listId) }

    /**
     * The caller builds the whole AddItemRequest, so every item field is chosen outside this
     * method.
     */
    suspend fun addItem(listId: String, req: AddItemRequest): ApiResult<ItemResponse> =
        call { api.addItem(listId, req) }

    /**
     * All labels travel in one AddItemsBulkRequest. An empty list is forwarded as is, with no
     * local check.
     */
    suspend fun addItemsBulk(listId: String, labels: List<String>): ApiResult<ItemsResponse> =
        call { api.addItemsBulk(listId, AddItemsBulkRequest(labels)) }

    /**
     * Takes a prebuilt EditItemRequest like addItem, plus the item id alongside the list id.
     */
    suspend fun editItem(listId: String, id: String, req: EditItemRequest): ApiResult<ItemResponse> =
        call { api.editItem(listId, id, req) }

    /**
     * delta is relative: for example, -1 asks to lower the quantity by one. No clamping is done
     * here, so going below zero is left to the server.
     */
    suspend fun adjustQuantity(listId: String, id: String, delta: Int): ApiResult<ItemResponse> =
        call { api.adjustQuantity(listId, id, QuantityDeltaRequest(delta)) }

    /**
     * done is the target state, not a flip, so sending the same value twice does not undo the
     * first call.
     */
    suspend fun toggleItem(listId: String, id: String, done: Boolean): ApiResult<ItemResponse> =
        call { api.toggleItem(listId, id, ToggleRequest(done)) }

    /**
     * Returns SuccessResponse only. Callers must drop the item from local state themselves.
     */
    suspend fun deleteItem(listId: String, id: String): ApiResult<SuccessResponse> =
        call { api.deleteItem(listId, id) }

    /**
     * Acts on the whole list, so only listId is sent.
     */
    suspend fun clearCompleted(listId: String): ApiResult<SuccessResponse> =
        call { api.clearCompleted(listId) }

    /**
     * Like clearCompleted, it takes only listId and returns SuccessResponse.
     */
    suspend fun resetItems(listId: String): ApiResult<SuccessResponse> =
        call { api.resetItems(listId) }


    // ── Reorder ────────────────────────────────────────────────────────────

    suspend fun reorderItems(listId: String, orderedIds: List<String>) =
        call { api.reorderItems(listId, ReorderRequest(orderedIds)) }

    // ── Calendar ───────────────────────────────────────────────────────────

    suspend fun sameDayEvents(date: String, excludeId: String? = null) =
        call { api.sameDayEvents(date, excludeId) }

    // ── Notes ──────────────────────────────────────────────────────────────

    suspend fun getNotes(listId: String) =
        call { api.getNotes(listId) }

    /**
     * Creating a note sends no tags. Tags only travel with editNote.
     */
    suspend fun createNote(listId: String, title: String, body: String, color: String) =
        call { api.createNote(listId, CreateNoteRequest(title, body, color)) }

    /**
     * Sends title, body, color and tags together in one EditNoteRequest. A caller that wants to
     * keep the current tags must pass them back, because this method has no way to leave a field
     * out.
     */
    suspend fun editNote(
        listId: String, id: String, title: String, body: String, color: String, tags: List<String>
    ) = call { api.editNote(listId, id, EditNoteRequest(title, body, color, tags)) }

    /**
     * pinned is the target state, sent as given in PinRequest.
     */
    suspend fun pinNote(listId: String, id: String, pinned: Boolean) =
        call { api.pinNote(listId, id, PinRequest(pinned)) }

    /**
     * Uses ArchiveNoteRequest rather than the list-level ArchiveRequest, though both carry an
     * archived flag.
     */
    suspend fun archiveNote(listId: String, id: String, archived: Boolean) =
        call { api.archiveNote(listId, id, ArchiveNoteRequest(archived)) }

    /**
     * Needs both the list id and the note id, like the other note methods.
     */
    suspend fun deleteNote(listId: String, id: String) =
        call { api.deleteNote(listId, id) }

    // ── Recipes ────────────────────────────────────────────────────────────

    suspend fun getRecipes(listId: String) =
        call { api.getRecipes(listId) }

    /**
     * Fetches one recipe by id within the given list.
     */
    suspend fun getRecipe(listId: String, id: String) =
        call { api.getRecipe(listId, id) }

    /**
     * Only a name is sent at creation. Other recipe fields are set later through updateRecipe.
     */
    suspend fun createRecipe(listId: String, name: String) =
        call { api.createRecipe(listId, CreateRecipeRequest(name)) }


    /**
     * The caller builds the whole UpdateRecipeRequest, as with addItem and editItem.
     */
    suspend fun updateRecipe(listId: String, id: String, req: UpdateRecipeRequest): ApiResult<RecipeResponse> =
        call { api.updateRecipe(listId, id, req) }

    /**
     * The recipe name is sent along with the ids inside ClearRecipeCoverRequest.
     */
    suspend fun clearRecipeCover(listId: String, id: String, name: String): ApiResult<RecipeResponse> =
        call { api.clearRecipeCover(listId, id, ClearRecipeCoverRequest(name)) }

    /**
     * Returns SuccessResponse only, like the other delete methods.
     */
    suspend fun deleteRecipe(listId: String, id: String): ApiResult<SuccessResponse> =
        call { api.deleteRecipe(listId, id) }

    /**
     * Reuses ReorderRequest from reorderItems. orderedIds is the full new order exactly as the
     * caller supplies it.
     */
    suspend fun reorderRecipes(listId: String, orderedIds: List<String>): ApiResult<SuccessResponse> =
        call { api.reorderRecipes(listId, ReorderRequest(orderedIds)) }

    /**
     * The file is wrapped rather than read into memory here. Its contents are streamed when the
     * request is written.
     */
    suspend fun uploadPhoto(listId: String, file: File, mimeType: String): ApiResult<PhotoUploadResponse> =
        call {
            // The form field is named photo and the filename is file.name. An unrecognised
            // mimeType makes toMediaTypeOrNull return null, so the part is sent without a content
            // type instead of failing here.
            val part = MultipartBody.Part.createFormData(
                "photo", file.name,
                file.asRequestBody(mimeType.toMediaTypeOrNull())
            )
            // listId is converted to a RequestBody and sent next to the photo part, rather than
            // passed as a plain String like in the other list methods.
            api.uploadPhoto(part, listId.toRequestBody())
        }

    // ── Archivos ──────────────────────────────────────────────────────────────

    suspend fun getFiles(listId: String): ApiResult<FileFoldersResponse> =
        call { api.getFiles(listId) }

    /**
     * parentId defaults to null, which creates the folder with no parent.
     */
    suspend fun createFolder(listId: String, name: String, parentId: String? = null): ApiResult<FolderResponse> =
        call { api.createFolder(listId, CreateFolderRequest(name, parentId)) }

    /**
     * Only the new name is sent; the folder's parent stays as given to the server.
     */
    suspend fun renameFolder(listId: String, id: String, name: String): ApiResult<FolderResponse> =
        call { api.renameFolder(listId, id, RenameFolderRequest(name)) }

    /**
     * parentId has no default here. Callers must pass null explicitly to move the folder to the
     * top level.
     */
    suspend fun moveFolder(listId: String, id: String, parentId: String?): ApiResult<FolderResponse> =
        call { api.moveFolder(listId, id, MoveFolderRequest(parentId)) }

    /**
     * Returns SuccessResponse only, like the other delete methods.
     */
    suspend fun deleteFolder(listId: String, id: String): ApiResult<SuccessResponse> =
        call { api.deleteFolder(listId, id) }

    /**
     * folderId is optional, while listId is passed as a plain String, unlike uploadPhoto.
     */
    suspend fun uploadFile(listId: String, folderId: String?, file: File, mimeType: String): ApiResult<FileEntryResponse> =
        call {
            // The same multipart construction as uploadPhoto, but the form field is named file.
            val part = MultipartBody.Part.createFormData(
                "file", file.name,
                file.asRequestBody(mimeType.toMediaTypeOrNull())
            )
            // A null folderId sends no folderId part.
            api.uploadFile(listId, part, folderId?.toRequestBody())
        }

    /**
     * Wraps the new name in RenameFileRequest; the file stays in its folder.
     */
    suspend fun renameFile(listId: String, id: String, name: String): ApiResult<FileEntryResponse> =
        call { api.renameFile(listId, id, RenameFileRequest(name)) }

    /**
     * A null folderId is sent inside MoveFileRequest rather than dropped.
     */
    suspend fun moveFile(listId: String, id: String, folderId: String?): ApiResult<FileEntryResponse> =
        call { api.moveFile(listId, id, MoveFileRequest(folderId)) }

    /**
     * Return types for this and downloadFile are inferred from the ApiService methods.
     */
    suspend fun deleteFile(listId: String, id: String) = call { api.deleteFile(listId, id) }
    /**
     * The download result goes through call like JSON replies, so an empty body also becomes an
     * Error.
     */
    suspend fun downloadFile(listId: String, id: String) = call { api.downloadFile(listId, id) }

    /**
     * Fetches all expenses of the list; no filter is passed.
     */
    suspend fun getExpenses(listId: String) = call { api.getExpenses(listId) }
    /**
     * The amount is an integer number of cents, for example 1250 for 12.50. description defaults
     * to null.
     */
    suspend fun addExpense(listId: String, amountCents: Int, description: String? = null) = call {
        api.addExpense(listId, AddExpenseRequest(amountCents, description))
    }
    /**
     * Deletes by expense id within the given list.
     */
    suspend fun deleteExpense(listId: String, id: String) = call { api.deleteExpense(listId, id) }

    /**
     * Attaches a receipt file to an existing expense identified by id.
     */
    suspend fun uploadExpenseReceipt(listId: String, id: String, file: File, mimeType: String) =
        call {
            // The form field is named receipt. The same null content-type fallback applies as in
            // uploadPhoto.
            val part = MultipartBody.Part.createFormData("receipt", file.name, file.asRequestBody(mimeType.toMediaTypeOrNull()))
            api.uploadExpenseReceipt(listId, id, part)
        }

    /**
     * Takes only ids; no file is involved.
     */
    suspend fun removeExpenseReceipt(listId: String, id: String) = call { api.removeExpenseReceipt(listId, id) }
    /**
     * As with downloadFile, an empty successful body turns into an Error through call.
     */
    suspend fun downloadExpenseReceipt(listId: String, id: String) = call { api.downloadExpenseReceipt(listId, id) }

    /**
     * Takes only the list id; participants come back as the server lists them.
     */
    suspend fun getExpenseParticipants(listId: String) = call { api.getExpenseParticipants(listId) }
    /**
     * Guests are added by name only.
     */
    suspend fun addExpenseGuest(listId: String, name: String) = call {
        api.addExpenseGuest(listId, AddExpenseGuestRequest(name))
    }
    /**
     * guestId is passed on its own, not inside a request model.
     */
    suspend fun removeExpenseGuest(listId: String, guestId: String) = call { api.removeExpenseGuest(listId, guestId) }
    /**
     * Kinds and ids are plain Strings. Their allowed values are not checked here.
     */
    suspend fun addExpenseCoverage(
        listId: String,
        coveredKind: String,
        coveredId: String,
        coveredByKind: String,
        coveredById: String,
    ) = call {
        // The pairs go into AddExpenseCoverageRequest in this order: covered kind and id first,
        // then covering kind and id. Swapping the pairs records the coverage the other way round.
        api.addExpenseCoverage(
            listId,
            AddExpenseCoverageRequest(coveredKind, coveredId, coveredByKind, coveredById),
        )
    }


    /**
     * Removes one coverage entry by its id.
     */
    suspend fun removeExpenseCoverage(listId: String, coverageId: String) =
        call { api.removeExpenseCoverage(listId, coverageId) }

    // ── Contacts / Buscador ──────────────────────────────────
    suspend fun getContacts() = call { api.getContacts() }
    /**
     * Sends the query unchanged, with no trimming or minimum length, and uses a different endpoint
     * from search below.
     */
    suspend fun searchContacts(query: String) = call { api.searchContacts(query) }
    /**
     * Same pass-through of the query as searchContacts, on the general search endpoint.
     */
    suspend fun search(query: String) = call { api.search(query) }
    /**
     * Only the target userId is sent, inside AddContactRequest.
     */
    suspend fun addContact(userId: String) = call { api.addContact(AddContactRequest(userId)) }
    /**
     * Takes the id of an existing contact request and builds no request model.
     */
    suspend fun cancelContact(id: String) = call { api.cancelContact(id) }
    /**
     * Builds no request model; only the id is forwarded.
     */
    suspend fun removeContact(id: String) = call { api.removeContact(id) }
    /**
     * Takes no arguments and returns the pending requests as the server lists them.
     */
    suspend fun getRequests() = call { api.getRequests() }
    /**
     * Reuses RespondRequest. accept false declines, with the same request shape.
     */
    suspend fun respondContactRequest(id: String, accept: Boolean) = call { api.respondContactRequest(id, RespondRequest(accept)) }
    /**
     * Uses the same RespondRequest as respondToInvite above, but through a different ApiService
     * endpoint.
     */
    suspend fun respondListInvite(id: String, accept: Boolean) = call { api.respondListInvite(id, RespondRequest(accept)) }
    /**
     * Keyed by userId rather than a request id, and reuses RespondRequest.
     */
    suspend fun respondRegistration(userId: String, accept: Boolean) =
        call { api.respondRegistration(userId, RespondRequest(accept)) }
    /**
     * Same RespondRequest pattern, keyed by userId.
     */
    suspend fun respondPreviewAccess(userId: String, accept: Boolean) =
        call { api.respondPreviewAccess(userId, RespondRequest(accept)) }


    /**
     * The color string is forwarded unchanged in ThemeRequest.
     */
    suspend fun updateTheme(color: String) = call { api.updateTheme(ThemeRequest(color)) }
    /**
     * Both the current and the new password are sent in one request, with no local comparison.
     */
    suspend fun changePassword(current: String, newPass: String) =
        call { api.changePassword(ChangePasswordRequest(current, newPass)) }
    /**
     * The message is forwarded as is; an empty message is not blocked here.
     */
    suspend fun sendFeedback(message: String) =
        call { api.sendFeedback(FeedbackRequest(message)) }
    /**
     * Register and unregister send the same FcmTokenRequest shape, differing only in the endpoint.
     */
    suspend fun registerFcmToken(token: String) =
        call { api.registerFcmToken(FcmTokenRequest(token)) }
    /**
     * Sends the same token in the same request model as registerFcmToken, to the unregister
     * endpoint.
     */
    suspend fun unregisterFcmToken(token: String) =
        call { api.unregisterFcmToken(FcmTokenRequest(token)) }
    /**
     * Takes no arguments; the request is made for whatever user the session belongs to.
     */
    suspend fun requestPreviewAccess() = call { api.requestPreviewAccess() }
    /**
     * The integer versionCode is passed straight through to the update check.
     */
    suspend fun checkUpdate(versionCode: Int) = call { api.checkUpdate(versionCode) }

    /**
     * Takes no arguments and returns the user list as the server sends it.
     */
    suspend fun getAdminUsers() = call { api.getAdminUsers() }
    /**
     * isAdmin is the target state, not a toggle.
     */
    suspend fun setAdmin(userId: String, isAdmin: Boolean) =
        call { api.setAdmin(userId, SetAdminRequest(isAdmin)) }
    /**
     * canPreview is likewise the target state, sent in SetCanPreviewRequest.
     */
    suspend fun setCanPreview(userId: String, canPreview: Boolean) =
        call { api.setCanPreview(userId, SetCanPreviewRequest(canPreview)) }
    /**
     * Only the userId is sent; no request model is built.
     */
    suspend fun removeUser(userId: String) = call { api.removeUser(userId) }

    /**
     * Takes no arguments, unlike getListWidgetData, which needs a list id.
     */
    suspend fun widgetSummary() = call { api.widgetSummary() }
}
