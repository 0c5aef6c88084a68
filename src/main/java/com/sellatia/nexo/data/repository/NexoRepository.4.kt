package com.sellatia.nexo.data.repository

import com.sellatia.nexo.data.models.ArchiveNoteRequest
import com.sellatia.nexo.data.models.CreateNoteRequest
import com.sellatia.nexo.data.models.CreateRecipeRequest
import com.sellatia.nexo.data.models.EditNoteRequest
import com.sellatia.nexo.data.models.NoteResponse
import com.sellatia.nexo.data.models.NotesResponse
import com.sellatia.nexo.data.models.PinRequest
import com.sellatia.nexo.data.models.RecipeResponse
import com.sellatia.nexo.data.models.RecipesResponse
import com.sellatia.nexo.data.models.ReorderRequest
import com.sellatia.nexo.data.models.SameDayEventsResponse
import com.sellatia.nexo.data.models.SuccessResponse
import com.sellatia.nexo.data.network.ApiService
import retrofit2.Response

/**
 * Every method hands its ApiService request to call, so shared response handling belongs there
 * rather than in each method.
 */
class NexoRepository(private val api: ApiService) {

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
     * No tags are sent here, so tags can only be set through editNote.
     */
    suspend fun createNote(listId: String, title: String, body: String, color: String) =
        call { api.createNote(listId, CreateNoteRequest(title, body, color)) }

    /**
     * Unlike createNote, this sends tags; title, body, color and tags all go together in one
     * EditNoteRequest.
     */
    suspend fun editNote(
        listId: String, id: String, title: String, body: String, color: String, tags: List<String>
    ) = call { api.editNote(listId, id, EditNoteRequest(title, body, color, tags)) }

    /**
     * The flag is sent as given in PinRequest, so the same method both sets and clears the pin.
     */
    suspend fun pinNote(listId: String, id: String, pinned: Boolean) =
        call { api.pinNote(listId, id, PinRequest(pinned)) }

    /**
     * As with pinNote, one method covers both archiving and unarchiving through the flag.
     */
    suspend fun archiveNote(listId: String, id: String, archived: Boolean) =
        call { api.archiveNote(listId, id, ArchiveNoteRequest(archived)) }

    suspend fun deleteNote(listId: String, id: String) =
        call { api.deleteNote(listId, id) }

    // ── Recipes ────────────────────────────────────────────────────────────

    suspend fun getRecipes(listId: String) =
        call { api.getRecipes(listId) }

    suspend fun getRecipe(listId: String, id: String) =
        call { api.getRecipe(listId, id) }

    suspend fun createRecipe(listId: String, name: String) =
        call { api.createRecipe(listId, CreateRecipeRequest(name)) }

}
