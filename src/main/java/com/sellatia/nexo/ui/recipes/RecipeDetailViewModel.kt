/*
 * Holds the state of one recipe's detail screen in a single StateFlow, and drives the repository
 * calls that read, edit, photograph and delete that recipe. Construction starts an initial load
 * and a polling loop. Every five seconds the loop replaces the recipe unless isEditingForm is set,
 * so the screen must call setEditingForm(true) before local edits or a poll can overwrite the
 * shown recipe. Each action launches in viewModelScope, writes a copy of the current state and
 * reports failures by putting the message into error.
 */
package com.sellatia.nexo.ui.recipes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.IngredientDto
import com.sellatia.nexo.data.models.StepDto
import com.sellatia.nexo.data.models.UpdateRecipeRequest
import com.sellatia.nexo.data.repository.ApiResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.File

class RecipeDetailViewModel(
    private val container: AppContainer,
    private val listId: String,
    private val recipeId: String,
) : ViewModel() {

    /**
     * Every write copies the latest value, so flags set by other actions, such as canEdit or
     * isSaving, are kept unless a write names them.
     */
    private val _uiState = MutableStateFlow(RecipeDetailUiState())
    val uiState: StateFlow<RecipeDetailUiState> = _uiState.asStateFlow()

    init {
        load()

        // Periodically refresh the recipe while the form is not being edited.
        viewModelScope.launch {
            // The loop ends only when viewModelScope is cancelled during delay. A skipped round
            // still waits the full 5000 ms before it checks again.
            while (true) {
                delay(5000)
                if (_uiState.value.isEditingForm) continue
                when (val r = container.repository.getRecipe(listId, recipeId)) {
                    is ApiResult.Success -> {
                        // Only recipe is replaced; isLoading and error are left as they are, so an
                        // error from the initial load stays in the state even after a later poll
                        // succeeds.
                        _uiState.value = _uiState.value.copy(recipe = r.data.recipe)
                    }
                    is ApiResult.Error -> { /* refresh errors are ignored */ }
                }
            }
        }
    }

    /**
     * Both branches clear isLoading, so the screen leaves its loading state whether or not the
     * recipe arrives.
     */
    private fun load() {
        viewModelScope.launch {
            when (val r = container.repository.getRecipe(listId, recipeId)) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(isLoading = false, recipe = r.data.recipe)
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(isLoading = false, error = r.message)
            }
        }
    }

    fun setCanEdit(value: Boolean) {
        _uiState.value = _uiState.value.copy(canEdit = value)
    }

    fun setEditingForm(editing: Boolean) {
        _uiState.value = _uiState.value.copy(isEditingForm = editing)
    }

    /**
     * Works in two steps: upload the file, then point the recipe's cover at the returned URL with
     * an update that also resends the current name.
     */
    fun uploadCoverPhoto(file: File, mimeType: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isUploadingCover = true)
            val upload = container.repository.uploadPhoto(listId, file, mimeType)
            if (upload !is ApiResult.Success) {
                if (upload is ApiResult.Error) _uiState.value = _uiState.value.copy(isUploadingCover = false, error = upload.message)
                return@launch
            }
            // If no recipe is loaded by the time the upload finishes, the uploaded photo is not
            // attached and only the busy flag is cleared.
            val current = _uiState.value.recipe ?: run {
                _uiState.value = _uiState.value.copy(isUploadingCover = false)
                return@launch
            }
            val r = container.repository.updateRecipe(
                listId, recipeId,
                UpdateRecipeRequest(name = current.name, coverPhotoPath = upload.data.url),
            )
            when (r) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(recipe = r.data.recipe, isUploadingCover = false)
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(isUploadingCover = false, error = r.message)
            }
        }
    }

    fun removeCoverPhoto() {
        // The recipe is read before launching; with none loaded nothing happens and
        // isUploadingCover is never set.
        val current = _uiState.value.recipe ?: return
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isUploadingCover = true)
            when (val r = container.repository.clearRecipeCover(listId, recipeId, current.name)) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(recipe = r.data.recipe, isUploadingCover = false)
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(isUploadingCover = false, error = r.message)
            }
        }
    }

    /**
     * Step photos are only uploaded, never attached here; the URL goes to onDone for the caller to
     * place in a step. No busy flag is raised.
     */
    fun uploadStepPhoto(file: File, mimeType: String, onDone: (String?) -> Unit) {
        viewModelScope.launch {
            when (val upload = container.repository.uploadPhoto(listId, file, mimeType)) {
                is ApiResult.Success -> onDone(upload.data.url)
                is ApiResult.Error -> {
                    // error is set before onDone(null) runs, so the caller can already read the
                    // message when it handles the failure.
                    _uiState.value = _uiState.value.copy(error = upload.message)
                    onDone(null)
                }
            }
        }
    }

    fun save(
        name: String,
        servings: Int?,
        timeMinutes: Int?,
        ingredients: List<IngredientDto>,
        steps: List<StepDto>,
        onSaved: () -> Unit,
    ) {
        // A name that is empty or only whitespace is rejected before any network call, so isSaving
        // is never set for it.
        if (name.isBlank()) {
            _uiState.value = _uiState.value.copy(error = "La receta necesita un nombre.")
            return
        }
        viewModelScope.launch {
            // Clearing error here drops any earlier message, so a successful save shows only the
            // notice.
            _uiState.value = _uiState.value.copy(isSaving = true, error = null)
            val r = container.repository.updateRecipe(
                listId, recipeId,
                UpdateRecipeRequest(
                    name = name,
                    servings = servings,
                    timeMinutes = timeMinutes,
                    ingredients = ingredients,
                    steps = steps,
                ),
            )
            when (r) {
                is ApiResult.Success -> {
                    _uiState.value = _uiState.value.copy(recipe = r.data.recipe, isSaving = false, notice = "Receta guardada.")
                    // onSaved runs after the saved recipe is in the state, so the caller reacts
                    // with the server's version in place.
                    onSaved()
                }
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(isSaving = false, error = r.message)
            }
        }
    }

    /**
     * On success no state is changed, so any navigation away from the deleted recipe is left to
     * onDeleted.
     */
    fun delete(onDeleted: () -> Unit) {
        viewModelScope.launch {
            when (val r = container.repository.deleteRecipe(listId, recipeId)) {
                is ApiResult.Success -> onDeleted()
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = r.message)
            }
        }
    }
}
