/*
 * Keeps one list's recipes in a StateFlow for the screen. It loads them once at construction, then
 * re-fetches every 5 seconds while viewModelScope lives. Create and delete call the repository in
 * coroutines. Delete drops the recipe from the state before the server answers and restores it if
 * the call fails. Every update replaces the whole state through copy.
 */
package com.sellatia.nexo.ui.recipes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.repository.ApiResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class RecipeAlbumViewModel(
    private val container: AppContainer,
    private val listId: String,
) : ViewModel() {

    private val _uiState = MutableStateFlow(RecipeAlbumUiState())
    val uiState: StateFlow<RecipeAlbumUiState> = _uiState.asStateFlow()

    init {
        refresh()
        // Sondeo periódico: cada 5 s recarga las recetas; los errores se ignoran.
        viewModelScope.launch {
            while (true) {
                delay(5000)
                val r = container.repository.getRecipes(listId)
                if (r is ApiResult.Success) {
                    // Only recipes changes here, so isLoading and any error message stay as they
                    // were.
                    _uiState.value = _uiState.value.copy(recipes = r.data.recipes)
                }
            }
        }
    }

    /**
     * Clears isLoading on either outcome. A failure keeps the current recipes, and a success
     * leaves any earlier error in place.
     */
    fun refresh() {
        viewModelScope.launch {
            val r = container.repository.getRecipes(listId)
            when (r) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(
                    isLoading = false, recipes = r.data.recipes,
                )
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(
                    isLoading = false, error = r.message,
                )
            }
        }
    }

    // Crea un plato con el nombre dado y entrega su id a onCreated.
    fun create(name: String, onCreated: (String) -> Unit) {
        viewModelScope.launch {
            // Success does not touch the list, so the new recipe appears on the next refresh or
            // poll.
            when (val r = container.repository.createRecipe(listId, name)) {
                is ApiResult.Success -> onCreated(r.data.recipe.id)
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = r.message)
            }
        }
    }

    fun delete(id: String) {
        val previous = _uiState.value.recipes
        // Example: deleting b from [a, b, c] gives index 1 and shows [a, c]. An unknown id gives
        // -1, which is clamped to 0.
        val index = maxOf(previous.indexOfFirst { it.id == id }, 0)
        _uiState.value = _uiState.value.copy(recipes = previous.filterNot { it.id == id })
        viewModelScope.launch {
            val r = container.repository.deleteRecipe(listId, id)
            if (r is ApiResult.Error) {
                // On failure only this recipe comes back, at its old place in the current list,
                // together with the error.
                val current = _uiState.value.recipes.filterNot { it.id == id }
                _uiState.value = _uiState.value.copy(recipes = current.take(index) + previous.filter { it.id == id } + current.drop(index), error = r.message)
            }
        }
    }
}
