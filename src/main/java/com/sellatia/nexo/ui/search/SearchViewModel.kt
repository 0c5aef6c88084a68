/*
 * Holds the search state in a StateFlow and keeps at most one search job alive. Each call cancels
 * the previous job and updates the query at once. After a delay the job asks the repository and
 * writes either the results or the error.
 */
package com.sellatia.nexo.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.GlobalSearchResultDto
import com.sellatia.nexo.data.repository.ApiResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * isSearching is true from a sent query until its response or a short query. Results keep their
 * last value while a new search runs, and error is cleared only by a success.
 */
data class SearchUiState(
    val query: String = "",
    val isSearching: Boolean = false,
    val results: List<GlobalSearchResultDto> = emptyList(),
    val error: String? = null,
)

/** Global search across the user's lists; each new query replaces the pending one. */
class SearchViewModel(private val container: AppContainer) : ViewModel() {

    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    /**
     * Job of the latest query; it is replaced on every call that passes the length check.
     */
    private var searchJob: Job? = null

    fun search(query: String) {
        // Cancelling first means even a short query stops a pending request from later overwriting
        // the cleared results.
        searchJob?.cancel()
        // Queries shorter than two trimmed characters are not sent and clear the results.
        if (query.trim().length < 2) {
            _uiState.value = _uiState.value.copy(query = query, isSearching = false, results = emptyList())
            return
        }
        // The old results stay visible during the wait; only the query and the searching flag
        // change here.
        _uiState.value = _uiState.value.copy(query = query, isSearching = true)
        searchJob = viewModelScope.launch {
            // Debounce: a newer query cancels this job before the request is sent
            delay(300)
            // The trimmed query is sent, so " ab " goes out as "ab". An error keeps the previous
            // results and only sets the message.
            when (val result = container.repository.search(query.trim())) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(isSearching = false, results = result.data.results, error = null)
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(isSearching = false, error = result.message)
            }
        }
    }
}
