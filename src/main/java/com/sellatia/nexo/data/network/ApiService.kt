/*
 * Declares the Retrofit contract for the app's REST backend, mapping each suspend method to one
 * HTTP verb and a relative path under api/v1, with typed request and response models from the
 * data.models package. Retrofit builds the implementation from these annotations, and callers
 * await each call inside a coroutine. Every method returns a Response wrapper, so a non-2xx status
 * comes back as a value with a null body and an error body rather than as an exception, while
 * transport failures still throw. Most list-scoped resources nest under lists/{listId}, so callers
 * need the parent list id as well as the child id. Byte payloads go out as multipart parts and
 * come back as streamed ResponseBody values.
 */
package com.sellatia.nexo.data.network

import com.sellatia.nexo.data.models.AddContactRequest
import com.sellatia.nexo.data.models.AddExpenseCoverageRequest
import com.sellatia.nexo.data.models.AddExpenseGuestRequest
import com.sellatia.nexo.data.models.AddExpenseRequest
import com.sellatia.nexo.data.models.AddItemRequest
import com.sellatia.nexo.data.models.AddItemsBulkRequest
import com.sellatia.nexo.data.models.AddSectionRequest
import com.sellatia.nexo.data.models.AdminUsersResponse
import com.sellatia.nexo.data.models.ArchiveNoteRequest
import com.sellatia.nexo.data.models.ArchiveRequest
import com.sellatia.nexo.data.models.CanEditRequest
import com.sellatia.nexo.data.models.CanShareRequest
import com.sellatia.nexo.data.models.ChangePasswordRequest
import com.sellatia.nexo.data.models.ClearRecipeCoverRequest
import com.sellatia.nexo.data.models.ContactResponse
import com.sellatia.nexo.data.models.ContactsResponse
import com.sellatia.nexo.data.models.CreateFolderRequest
import com.sellatia.nexo.data.models.CreateListRequest
import com.sellatia.nexo.data.models.CreateNoteRequest
import com.sellatia.nexo.data.models.CreateRecipeRequest
import com.sellatia.nexo.data.models.EditItemRequest
import com.sellatia.nexo.data.models.EditNoteRequest
import com.sellatia.nexo.data.models.ExpenseCoverageIdResponse
import com.sellatia.nexo.data.models.ExpenseGuestResponse
import com.sellatia.nexo.data.models.ExpenseParticipantsResponse
import com.sellatia.nexo.data.models.ExpenseResponse
import com.sellatia.nexo.data.models.ExpensesResponse
import com.sellatia.nexo.data.models.FcmTokenRequest
import com.sellatia.nexo.data.models.FeedbackRequest
import com.sellatia.nexo.data.models.FileEntryResponse
import com.sellatia.nexo.data.models.FileFoldersResponse
import com.sellatia.nexo.data.models.FolderResponse
import com.sellatia.nexo.data.models.ForgotPasswordRequest
import com.sellatia.nexo.data.models.GlobalSearchResponse
import com.sellatia.nexo.data.models.ItemResponse
import com.sellatia.nexo.data.models.ItemsResponse
import com.sellatia.nexo.data.models.ListDetailResponse
import com.sellatia.nexo.data.models.ListRowResponse
import com.sellatia.nexo.data.models.ListWidgetDataResponse
import com.sellatia.nexo.data.models.ListsResponse
import com.sellatia.nexo.data.models.LoginRequest
import com.sellatia.nexo.data.models.LoginResponse
import com.sellatia.nexo.data.models.MeResponse
import com.sellatia.nexo.data.models.MemberResponse
import com.sellatia.nexo.data.models.MoveFileRequest
import com.sellatia.nexo.data.models.MoveFolderRequest
import com.sellatia.nexo.data.models.NoteResponse
import com.sellatia.nexo.data.models.NotesResponse
import com.sellatia.nexo.data.models.PendingResponse
import com.sellatia.nexo.data.models.PhotoUploadResponse
import com.sellatia.nexo.data.models.PinRequest
import com.sellatia.nexo.data.models.QuantityDeltaRequest
import com.sellatia.nexo.data.models.RecipeResponse
import com.sellatia.nexo.data.models.RecipesResponse
import com.sellatia.nexo.data.models.RegisterRequest
import com.sellatia.nexo.data.models.RenameFileRequest
import com.sellatia.nexo.data.models.RenameFolderRequest
import com.sellatia.nexo.data.models.ReorderRequest
import com.sellatia.nexo.data.models.RequestsResponse
import com.sellatia.nexo.data.models.ResetPasswordRequest
import com.sellatia.nexo.data.models.RespondRequest
import com.sellatia.nexo.data.models.SameDayEventsResponse
import com.sellatia.nexo.data.models.SearchResponse
import com.sellatia.nexo.data.models.SectionsResponse
import com.sellatia.nexo.data.models.SetAdminRequest
import com.sellatia.nexo.data.models.SetCanPreviewRequest
import com.sellatia.nexo.data.models.ShareRequest
import com.sellatia.nexo.data.models.SuccessResponse
import com.sellatia.nexo.data.models.ThemeRequest
import com.sellatia.nexo.data.models.ThemeResponse
import com.sellatia.nexo.data.models.TodayResponse
import com.sellatia.nexo.data.models.ToggleRequest
import com.sellatia.nexo.data.models.TransferOwnershipRequest
import com.sellatia.nexo.data.models.UpdateCheckResponse
import com.sellatia.nexo.data.models.UpdateListRequest
import com.sellatia.nexo.data.models.UpdateRecipeRequest
import com.sellatia.nexo.data.models.WidgetSummaryResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

interface ApiService {

    // ── Auth ─────────────────────────────────────────────────────────────────

    @POST("api/v1/auth/login")
    suspend fun login(@Body body: LoginRequest): Response<LoginResponse>

    /**
     * Returns PendingResponse rather than the LoginResponse that login yields, so a successful
     * registration does not deliver a login result to the caller.
     */
    @POST("api/v1/auth/register")
    suspend fun register(@Body body: RegisterRequest): Response<PendingResponse>

    /**
     * Takes no arguments, so the server has to work out whose profile to return from the request
     * itself.
     */
    @GET("api/v1/auth/me")
    suspend fun me(): Response<MeResponse>

    @POST("api/v1/auth/logout")
    suspend fun logout(): Response<SuccessResponse>

    /**
     * Only a SuccessResponse comes back, so callers judge the outcome from the status code and
     * that model.
     */
    @POST("api/v1/auth/forgot-password")
    suspend fun forgotPassword(@Body body: ForgotPasswordRequest): Response<SuccessResponse>

    /**
     * This is a separate call from forgotPassword, and the ResetPasswordRequest body carries
     * everything the server needs for this step.
     */
    @POST("api/v1/auth/reset-password")
    suspend fun resetPassword(@Body body: ResetPasswordRequest): Response<SuccessResponse>

    // ── Calendar ──────────────────────────────────────────────────────────────

    @GET("api/v1/calendar/same-day")
    suspend fun sameDayEvents(@Query("date") date: String, @Query("excludeId") excludeId: String? = null): Response<SameDayEventsResponse>

    // ── Search ────────────────────────────────────────────────────────────────

    @GET("api/v1/search")
    suspend fun search(@Query("q") query: String): Response<GlobalSearchResponse>

    // ── Lists ─────────────────────────────────────────────────────────────────

    @GET("api/v1/lists")
    suspend fun getLists(): Response<ListsResponse>

    /**
     * Fetches one list by id as a ListDetailResponse, unlike getLists above, which returns the
     * collection.
     */
    @GET("api/v1/lists/{id}")
    suspend fun getList(@Path("id") id: String): Response<ListDetailResponse>

    /**
     * Reads a widget-specific payload for a single list, separate from the full detail returned by
     * getList.
     */
    @GET("api/v1/lists/{id}/widget")
    suspend fun getListWidgetData(@Path("id") id: String): Response<ListWidgetDataResponse>

    /**
     * Creation, update, duplication, archiving and ownership transfer all return ListRowResponse,
     * so callers can replace a single row without reloading all lists.
     */
    @POST("api/v1/lists")
    suspend fun createList(@Body body: CreateListRequest): Response<ListRowResponse>

    @PATCH("api/v1/lists/{id}")
    suspend fun updateList(@Path("id") id: String, @Body body: UpdateListRequest): Response<ListRowResponse>

    /**
     * Only a SuccessResponse comes back, so a caller that shows lists must drop the row itself
     * once the call succeeds.
     */
    @DELETE("api/v1/lists/{id}")
    suspend fun deleteList(@Path("id") id: String): Response<SuccessResponse>

    /**
     * Body-less POST; the server builds the copy and returns it as a new ListRowResponse.
     */
    @POST("api/v1/lists/{id}/duplicate")
    suspend fun duplicateList(@Path("id") id: String): Response<ListRowResponse>

    /**
     * PATCH on an archive sub-path, with the desired state carried in ArchiveRequest rather than
     * implied by the URL.
     */
    @PATCH("api/v1/lists/{id}/archive")
    suspend fun archiveList(@Path("id") id: String, @Body body: ArchiveRequest): Response<ListRowResponse>

    /**
     * Body-less POST; it is distinct from removeMember, which names a user in the path.
     */
    @POST("api/v1/lists/{id}/unsubscribe")
    suspend fun unsubscribeList(@Path("id") id: String): Response<SuccessResponse>

    /**
     * The new owner is given in TransferOwnershipRequest, and the updated list row comes back.
     */
    @POST("api/v1/lists/{id}/transfer-ownership")
    suspend fun transferOwnership(@Path("id") id: String, @Body body: TransferOwnershipRequest): Response<ListRowResponse>

    /**
     * Returns the resulting MemberResponse, so a caller can add the new member to its list without
     * refetching.
     */
    @POST("api/v1/lists/{id}/share")
    suspend fun shareList(@Path("id") id: String, @Body body: ShareRequest): Response<MemberResponse>

    /**
     * Both the list id and the member's userId go in the path, in that order.
     */
    @DELETE("api/v1/lists/{id}/members/{userId}")
    suspend fun removeMember(@Path("id") id: String, @Path("userId") userId: String): Response<SuccessResponse>

    /**
     * Same verb and path as setMemberCanShare below, so the server can tell the two calls apart
     * only by the body.
     */
    @PATCH("api/v1/lists/{id}/members/{userId}")
    suspend fun setMemberCanEdit(@Path("id") id: String, @Path("userId") userId: String, @Body body: CanEditRequest): Response<MemberResponse>

    /**
     * Shares the PATCH members/{userId} endpoint with setMemberCanEdit and differs only in sending
     * CanShareRequest.
     */
    @PATCH("api/v1/lists/{id}/members/{userId}")
    suspend fun setMemberCanShare(@Path("id") id: String, @Path("userId") userId: String, @Body body: CanShareRequest): Response<MemberResponse>

    /**
     * Answers a list invite under lists/invites and returns a MemberResponse; respondListInvite
     * further down answers through requests/invites and returns only SuccessResponse.
     */
    @POST("api/v1/lists/invites/{id}/respond")
    suspend fun respondToInvite(@Path("id") id: String, @Body body: RespondRequest): Response<MemberResponse>

    /**
     * Returns the whole SectionsResponse rather than one section, so callers get the updated set
     * after adding one.
     */
    @POST("api/v1/lists/{id}/sections")
    suspend fun addSection(@Path("id") id: String, @Body body: AddSectionRequest): Response<SectionsResponse>

    /**
     * The section name is a path segment, and Retrofit percent-encodes it, so "Dry goods" is sent
     * as "Dry%20goods".
     */
    @DELETE("api/v1/lists/{id}/sections/{name}")
    suspend fun removeSection(@Path("id") id: String, @Path("name") name: String): Response<SectionsResponse>

    // ── Items ─────────────────────────────────────────────────────────────────

    @GET("api/v1/lists/{listId}/items")
    suspend fun getItems(@Path("listId") listId: String): Response<ItemsResponse>

    /**
     * Adds one item and returns it as an ItemResponse; use addItemsBulk to add many in one
     * request.
     */
    @POST("api/v1/lists/{listId}/items")
    suspend fun addItem(@Path("listId") listId: String, @Body body: AddItemRequest): Response<ItemResponse>

    /**
     * Sends many items in one request and gets an ItemsResponse back, not one response per item.
     */
    @POST("api/v1/lists/{listId}/items/bulk")
    suspend fun addItemsBulk(@Path("listId") listId: String, @Body body: AddItemsBulkRequest): Response<ItemsResponse>

    /**
     * The new order travels in ReorderRequest, the same request type that reorderRecipes uses.
     */
    @POST("api/v1/lists/{listId}/items/reorder")
    suspend fun reorderItems(@Path("listId") listId: String, @Body body: ReorderRequest): Response<SuccessResponse>

    /**
     * Toggling has its own toggle sub-path with a ToggleRequest body, separate from editItem.
     */
    @PATCH("api/v1/lists/{listId}/items/{id}/toggle")
    suspend fun toggleItem(@Path("listId") listId: String, @Path("id") id: String, @Body body: ToggleRequest): Response<ItemResponse>

    /**
     * Body-less POST scoped to the whole list, so no item ids are sent.
     */
    @POST("api/v1/lists/{listId}/items/reset")
    suspend fun resetItems(@Path("listId") listId: String): Response<SuccessResponse>

    /**
     * Body-less POST that acts on the whole list; the reply is only a SuccessResponse, so callers
     * do not get the remaining items back.
     */
    @POST("api/v1/lists/{listId}/items/clear-completed")
    suspend fun clearCompleted(@Path("listId") listId: String): Response<SuccessResponse>

    /**
     * Same path as deleteItem but sent as PATCH with an EditItemRequest body; the updated item is
     * returned.
     */
    @PATCH("api/v1/lists/{listId}/items/{id}")
    suspend fun editItem(@Path("listId") listId: String, @Path("id") id: String, @Body body: EditItemRequest): Response<ItemResponse>

    /**
     * Returns only SuccessResponse, so the caller removes the item from any local copy itself.
     */
    @DELETE("api/v1/lists/{listId}/items/{id}")
    suspend fun deleteItem(@Path("listId") listId: String, @Path("id") id: String): Response<SuccessResponse>

    /**
     * Quantity changes use their own quantity sub-path with a QuantityDeltaRequest, not editItem,
     * and the updated item comes back.
     */
    @PATCH("api/v1/lists/{listId}/items/{id}/quantity")
    suspend fun adjustQuantity(@Path("listId") listId: String, @Path("id") id: String, @Body body: QuantityDeltaRequest): Response<ItemResponse>

    // ── Notes ─────────────────────────────────────────────────────────────────

    @GET("api/v1/lists/{listId}/notes")
    suspend fun getNotes(@Path("listId") listId: String): Response<NotesResponse>

    /**
     * Notes nest under the parent list, so both ids are needed for every call except this one and
     * getNotes.
     */
    @POST("api/v1/lists/{listId}/notes")
    suspend fun createNote(@Path("listId") listId: String, @Body body: CreateNoteRequest): Response<NoteResponse>

    /**
     * Plain edits PATCH the note path itself, while pinning and archiving use their own sub-paths.
     */
    @PATCH("api/v1/lists/{listId}/notes/{id}")
    suspend fun editNote(@Path("listId") listId: String, @Path("id") id: String, @Body body: EditNoteRequest): Response<NoteResponse>

    /**
     * Pin state goes in PinRequest, and the updated note is returned.
     */
    @PATCH("api/v1/lists/{listId}/notes/{id}/pin")
    suspend fun pinNote(@Path("listId") listId: String, @Path("id") id: String, @Body body: PinRequest): Response<NoteResponse>

    /**
     * Uses ArchiveNoteRequest, which is separate from the list-level ArchiveRequest.
     */
    @PATCH("api/v1/lists/{listId}/notes/{id}/archive")
    suspend fun archiveNote(@Path("listId") listId: String, @Path("id") id: String, @Body body: ArchiveNoteRequest): Response<NoteResponse>

    /**
     * Removes the note outright; compare archiveNote, which returns the note instead.
     */
    @DELETE("api/v1/lists/{listId}/notes/{id}")
    suspend fun deleteNote(@Path("listId") listId: String, @Path("id") id: String): Response<SuccessResponse>

    // ── Expenses ──────────────────────────────────────────────────────────────

    @GET("api/v1/lists/{listId}/expenses")
    suspend fun getExpenses(@Path("listId") listId: String): Response<ExpensesResponse>

    /**
     * Participants come from their own sub-path, separate from the expense rows returned by
     * getExpenses.
     */
    @GET("api/v1/lists/{listId}/expenses/participants")
    suspend fun getExpenseParticipants(@Path("listId") listId: String): Response<ExpenseParticipantsResponse>

    /**
     * Returns the created ExpenseResponse; a receipt is attached afterwards with
     * uploadExpenseReceipt using the expense id.
     */
    @POST("api/v1/lists/{listId}/expenses")
    suspend fun addExpense(@Path("listId") listId: String, @Body body: AddExpenseRequest): Response<ExpenseResponse>

    /**
     * Deletes by expense id under the list; the receipt endpoints below hang off the same id.
     */
    @DELETE("api/v1/lists/{listId}/expenses/{id}")
    suspend fun deleteExpense(@Path("listId") listId: String, @Path("id") id: String): Response<SuccessResponse>

    @Multipart
    @POST("api/v1/lists/{listId}/expenses/{id}/receipt")
    suspend fun uploadExpenseReceipt(@Path("listId") listId: String, @Path("id") id: String, @Part file: MultipartBody.Part): Response<ExpenseResponse>

    /**
     * Removing the receipt returns the updated ExpenseResponse, so callers can refresh that one
     * expense.
     */
    @DELETE("api/v1/lists/{listId}/expenses/{id}/receipt")
    suspend fun removeExpenseReceipt(@Path("listId") listId: String, @Path("id") id: String): Response<ExpenseResponse>

    @GET("api/v1/lists/{listId}/expenses/{id}/receipt")
    @Streaming
    suspend fun downloadExpenseReceipt(@Path("listId") listId: String, @Path("id") id: String): Response<ResponseBody>

    /**
     * Guests are scoped to the list, not to a single expense, and the created guest is returned.
     */
    @POST("api/v1/lists/{listId}/expenses/guests")
    suspend fun addExpenseGuest(@Path("listId") listId: String, @Body body: AddExpenseGuestRequest): Response<ExpenseGuestResponse>

    /**
     * The guest is addressed by guestId under the expenses/guests path.
     */
    @DELETE("api/v1/lists/{listId}/expenses/guests/{guestId}")
    suspend fun removeExpenseGuest(@Path("listId") listId: String, @Path("guestId") guestId: String): Response<SuccessResponse>

    /**
     * Returns only an ExpenseCoverageIdResponse; keep that id, because removeExpenseCoverage needs
     * it.
     */
    @POST("api/v1/lists/{listId}/expenses/coverage")
    suspend fun addExpenseCoverage(@Path("listId") listId: String, @Body body: AddExpenseCoverageRequest): Response<ExpenseCoverageIdResponse>

    /**
     * Takes the coverageId returned by addExpenseCoverage.
     */
    @DELETE("api/v1/lists/{listId}/expenses/coverage/{coverageId}")
    suspend fun removeExpenseCoverage(@Path("listId") listId: String, @Path("coverageId") coverageId: String): Response<SuccessResponse>

    // ── Recipes ──────────────────────────────────────────────────────────────

    @GET("api/v1/lists/{listId}/recipes")
    suspend fun getRecipes(@Path("listId") listId: String): Response<RecipesResponse>

    /**
     * Creates a recipe in the list and returns it as a RecipeResponse.
     */
    @POST("api/v1/lists/{listId}/recipes")
    suspend fun createRecipe(@Path("listId") listId: String, @Body body: CreateRecipeRequest): Response<RecipeResponse>

    /**
     * Fetches one recipe, whereas getRecipes returns the RecipesResponse collection.
     */
    @GET("api/v1/lists/{listId}/recipes/{id}")
    suspend fun getRecipe(@Path("listId") listId: String, @Path("id") id: String): Response<RecipeResponse>

    /**
     * Same verb and path as clearRecipeCover; only the body type distinguishes the two requests.
     */
    @PATCH("api/v1/lists/{listId}/recipes/{id}")
    suspend fun updateRecipe(@Path("listId") listId: String, @Path("id") id: String, @Body body: UpdateRecipeRequest): Response<RecipeResponse>

    /**
     * Uses the generic recipe PATCH with a ClearRecipeCoverRequest body instead of a dedicated
     * cover endpoint.
     */
    @PATCH("api/v1/lists/{listId}/recipes/{id}")
    suspend fun clearRecipeCover(@Path("listId") listId: String, @Path("id") id: String, @Body body: ClearRecipeCoverRequest): Response<RecipeResponse>

    /**
     * Deletes by recipe id and returns only SuccessResponse.
     */
    @DELETE("api/v1/lists/{listId}/recipes/{id}")
    suspend fun deleteRecipe(@Path("listId") listId: String, @Path("id") id: String): Response<SuccessResponse>

    /**
     * Reuses ReorderRequest from reorderItems but posts to the recipes reorder path.
     */
    @POST("api/v1/lists/{listId}/recipes/reorder")
    suspend fun reorderRecipes(@Path("listId") listId: String, @Body body: ReorderRequest): Response<SuccessResponse>

    // ── Files ──────────────────────────────────────────────────────────────────

    @GET("api/v1/lists/{listId}/files")
    suspend fun getFiles(@Path("listId") listId: String): Response<FileFoldersResponse>

    /**
     * Folders live under files/folders, and the created folder comes back as a FolderResponse.
     */
    @POST("api/v1/lists/{listId}/files/folders")
    suspend fun createFolder(@Path("listId") listId: String, @Body body: CreateFolderRequest): Response<FolderResponse>

    /**
     * Same PATCH path as moveFolder; RenameFolderRequest is what marks the call as a rename.
     */
    @PATCH("api/v1/lists/{listId}/files/folders/{id}")
    suspend fun renameFolder(@Path("listId") listId: String, @Path("id") id: String, @Body body: RenameFolderRequest): Response<FolderResponse>

    /**
     * Shares the PATCH folders/{id} endpoint with renameFolder and differs only in its
     * MoveFolderRequest body.
     */
    @PATCH("api/v1/lists/{listId}/files/folders/{id}")
    suspend fun moveFolder(@Path("listId") listId: String, @Path("id") id: String, @Body body: MoveFolderRequest): Response<FolderResponse>

    /**
     * Deletes the folder by id; only a SuccessResponse comes back.
     */
    @DELETE("api/v1/lists/{listId}/files/folders/{id}")
    suspend fun deleteFolder(@Path("listId") listId: String, @Path("id") id: String): Response<SuccessResponse>

    @Multipart
    @POST("api/v1/lists/{listId}/files")
    suspend fun uploadFile(
        @Path("listId") listId: String,
        @Part file: MultipartBody.Part,
        @Part("folderId") folderId: RequestBody?,
    ): Response<FileEntryResponse>

    /**
     * Same PATCH path as moveFile; RenameFileRequest selects the rename.
     */
    @PATCH("api/v1/lists/{listId}/files/{id}")
    suspend fun renameFile(@Path("listId") listId: String, @Path("id") id: String, @Body body: RenameFileRequest): Response<FileEntryResponse>

    /**
     * Shares the PATCH files/{id} endpoint with renameFile and differs only in its MoveFileRequest
     * body.
     */
    @PATCH("api/v1/lists/{listId}/files/{id}")
    suspend fun moveFile(@Path("listId") listId: String, @Path("id") id: String, @Body body: MoveFileRequest): Response<FileEntryResponse>

    /**
     * Deletes by file id within the list.
     */
    @DELETE("api/v1/lists/{listId}/files/{id}")
    suspend fun deleteFile(@Path("listId") listId: String, @Path("id") id: String): Response<SuccessResponse>

    /**
     * Streams the file bytes; the caller owns the ResponseBody and must close it after copying it
     * out, ideally off the main thread.
     */
    @GET("api/v1/lists/{listId}/files/{id}/download")
    @Streaming
    suspend fun downloadFile(@Path("listId") listId: String, @Path("id") id: String): Response<ResponseBody>

    // ── Contacts ──────────────────────────────────────────────────────────────

    @GET("api/v1/contacts")
    suspend fun getContacts(): Response<ContactsResponse>

    /**
     * Retrofit encodes the query value into the URL as q=...; the result type is SearchResponse,
     * not the GlobalSearchResponse that the search endpoint returns.
     */
    @GET("api/v1/contacts/search")
    suspend fun searchContacts(@Query("q") query: String): Response<SearchResponse>

    /**
     * Returns the resulting ContactResponse.
     */
    @POST("api/v1/contacts")
    suspend fun addContact(@Body body: AddContactRequest): Response<ContactResponse>

    /**
     * DELETE on the contact id, which is distinct from cancelContact below.
     */
    @DELETE("api/v1/contacts/{id}")
    suspend fun removeContact(@Path("id") id: String): Response<SuccessResponse>

    /**
     * Body-less POST on a cancel sub-path of the same contact id.
     */
    @POST("api/v1/contacts/{id}/cancel")
    suspend fun cancelContact(@Path("id") id: String): Response<SuccessResponse>

    // ── Photos ────────────────────────────────────────────────────────────────

    @Multipart
    @POST("api/v1/photos")
    suspend fun uploadPhoto(@Part file: MultipartBody.Part, @Part("listId") listId: RequestBody): Response<PhotoUploadResponse>

    // ── Requests ──────────────────────────────────────────────────────────────

    @GET("api/v1/requests")
    suspend fun getRequests(): Response<RequestsResponse>

    /**
     * All four respond calls send the same RespondRequest body and differ only in path and in
     * which id they take.
     */
    @POST("api/v1/requests/contacts/{id}/respond")
    suspend fun respondContactRequest(@Path("id") id: String, @Body body: RespondRequest): Response<SuccessResponse>

    /**
     * Addressed by userId, not by a request id.
     */
    @POST("api/v1/requests/registrations/{userId}/respond")
    suspend fun respondRegistration(@Path("userId") userId: String, @Body body: RespondRequest): Response<SuccessResponse>

    /**
     * Also keyed by userId, under the preview path.
     */
    @POST("api/v1/requests/preview/{userId}/respond")
    suspend fun respondPreviewAccess(@Path("userId") userId: String, @Body body: RespondRequest): Response<SuccessResponse>

    /**
     * Invite response through the requests area; see respondToInvite for the lists-area version.
     */
    @POST("api/v1/requests/invites/{id}/respond")
    suspend fun respondListInvite(@Path("id") id: String, @Body body: RespondRequest): Response<SuccessResponse>

    // ── Admin ─────────────────────────────────────────────────────────────────

    @GET("api/v1/admin/users")
    suspend fun getAdminUsers(): Response<AdminUsersResponse>

    /**
     * Same PATCH path as setCanPreview, so the server tells the two calls apart only by the body.
     */
    @PATCH("api/v1/admin/users/{userId}")
    suspend fun setAdmin(@Path("userId") userId: String, @Body body: SetAdminRequest): Response<SuccessResponse>

    /**
     * Shares admin/users/{userId} with setAdmin and differs only in sending SetCanPreviewRequest.
     */
    @PATCH("api/v1/admin/users/{userId}")
    suspend fun setCanPreview(@Path("userId") userId: String, @Body body: SetCanPreviewRequest): Response<SuccessResponse>

    /**
     * DELETE on the same user path that the two PATCH calls above use.
     */
    @DELETE("api/v1/admin/users/{userId}")
    suspend fun removeUser(@Path("userId") userId: String): Response<SuccessResponse>

    // ── Settings ──────────────────────────────────────────────────────────────

    @PATCH("api/v1/settings/theme")
    suspend fun updateTheme(@Body body: ThemeRequest): Response<ThemeResponse>

    /**
     * Body-less POST; the server identifies the requester without any argument.
     */
    @POST("api/v1/settings/request-preview")
    suspend fun requestPreviewAccess(): Response<SuccessResponse>

    /**
     * Register and unregister send the same FcmTokenRequest and differ only in path.
     */
    @POST("api/v1/settings/fcm/register")
    suspend fun registerFcmToken(@Body body: FcmTokenRequest): Response<SuccessResponse>

    /**
     * Mirror of registerFcmToken, using the unregister path.
     */
    @POST("api/v1/settings/fcm/unregister")
    suspend fun unregisterFcmToken(@Body body: FcmTokenRequest): Response<SuccessResponse>

    /**
     * Feedback content travels entirely in FeedbackRequest; only SuccessResponse comes back.
     */
    @POST("api/v1/settings/feedback")
    suspend fun sendFeedback(@Body body: FeedbackRequest): Response<SuccessResponse>

    /**
     * Unlike resetPassword, this lives under settings and takes a ChangePasswordRequest.
     */
    @POST("api/v1/settings/password")
    suspend fun changePassword(@Body body: ChangePasswordRequest): Response<SuccessResponse>

    /**
     * versionCode is an Int written as decimal text, so 42 becomes ?versionCode=42.
     */
    @GET("api/v1/settings/update-check")
    suspend fun checkUpdate(@Query("versionCode") versionCode: Int): Response<UpdateCheckResponse>

    // ── Today ─────────────────────────────────────────────────────────────────

    @GET("api/v1/today")
    suspend fun getToday(): Response<TodayResponse>

    // ── Widget ────────────────────────────────────────────────────────────────

    @GET("api/v1/widget/summary")
    suspend fun widgetSummary(): Response<WidgetSummaryResponse>
}
