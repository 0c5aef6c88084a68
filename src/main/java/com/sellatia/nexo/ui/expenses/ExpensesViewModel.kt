/*
 * Keeps the expenses screen state for one list and drives it through repository calls. Each action
 * launches a coroutine in viewModelScope; on success most actions call load, which fetches the
 * expense summary and the participants again, and on failure they write the message into the error
 * field. All state lives in one MutableStateFlow and is changed with copy, so each update keeps
 * every field it does not name. Receipt download is the exception: it writes bytes to the cache on
 * the IO dispatcher and reports the file through a callback instead of through the state.
 */
package com.sellatia.nexo.ui.expenses

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.ExpenseDto
import com.sellatia.nexo.data.repository.ApiResult
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExpensesViewModel(
    private val container: AppContainer,
    private val listId: String,
) : ViewModel() {

    /**
     * This is the single source of screen state. Only this class writes it, and the UI observes
     * the read-only uiState view.
     */
    private val _uiState = MutableStateFlow(ExpensesUiState())
    val uiState: StateFlow<ExpensesUiState> = _uiState.asStateFlow()

    /**
     * Starts two independent coroutines, this one and the one in loadParticipants, so their
     * results can arrive in either order. They copy disjoint fields, so neither overwrites the
     * other's data.
     */
    fun load() {
        viewModelScope.launch {
            // Success replaces every summary field and clears isLoading. Error clears isLoading
            // and sets error but keeps the lists that were already shown.
            when (val result = container.repository.getExpenses(listId)) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    expenses = result.data.expenses,
                    balances = result.data.balances,
                    settlements = result.data.settlements,
                    totalCents = result.data.totalCents,
                    shareCents = result.data.shareCents,
                    guestCount = result.data.guestCount,
                )
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = result.message,
                )
            }
        }
        // This call sits outside the launch block, so the participant fetch starts without waiting
        // for getExpenses.
        loadParticipants()
    }

    fun loadParticipants() {
        viewModelScope.launch {
            // A failure here is silent: members, guests and coverage keep their earlier values and
            // error is not touched.
            when (val result = container.repository.getExpenseParticipants(listId)) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(
                    members = result.data.members,
                    guests = result.data.guests,
                    coverage = result.data.coverage,
                )
                is ApiResult.Error -> { /* state is left unchanged */ }
            }
        }
    }

    fun addGuest(name: String) {
        // Empty or whitespace-only names stop here with no request. Any other name is sent
        // trimmed, so "  x  " is sent as "x".
        if (name.isBlank()) return
        viewModelScope.launch {
            when (val result = container.repository.addExpenseGuest(listId, name.trim())) {
                is ApiResult.Success -> load()
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = result.message)
            }
        }
    }

    fun removeGuest(guestId: String) {
        viewModelScope.launch {
            when (val result = container.repository.removeExpenseGuest(listId, guestId)) {
                is ApiResult.Success -> load()
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = result.message)
            }
        }
    }

    /**
     * The four kind and id strings are passed to the repository unchanged, and a success reloads
     * the whole screen.
     */
    fun setCoverage(coveredKind: String, coveredId: String, coveredByKind: String, coveredById: String) {
        viewModelScope.launch {
            when (val result = container.repository.addExpenseCoverage(listId, coveredKind, coveredId, coveredByKind, coveredById)) {
                is ApiResult.Success -> load()
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = result.message)
            }
        }
    }

    fun removeCoverage(coverageId: String) {
        viewModelScope.launch {
            when (val result = container.repository.removeExpenseCoverage(listId, coverageId)) {
                is ApiResult.Success -> load()
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = result.message)
            }
        }
    }

    /**
     * Creates the expense first, then uploads the optional (file, MIME type) receipt against the
     * id that the server returned.
     */
    fun add(amountCents: Int, description: String?, pendingReceipt: Pair<File, String>? = null) {
        viewModelScope.launch {
            when (val result = container.repository.addExpense(listId, amountCents, description)) {
                is ApiResult.Success -> {
                    if (pendingReceipt == null) {
                        load()
                    } else {
                        val expense = result.data.expense
                        when (container.repository.uploadExpenseReceipt(
                            listId,
                            expense.id,
                            pendingReceipt.first,
                            pendingReceipt.second,
                        )) {
                            is ApiResult.Success -> load()
                            is ApiResult.Error -> {
                                // The expense already exists at this point, so this fixed message
                                // says it was saved, and load still runs so the new expense
                                // appears.
                                _uiState.value = _uiState.value.copy(
                                    error = "El gasto se guardó pero no se pudo subir el ticket. Puedes volver a intentarlo desde la lista de gastos.",
                                )
                                load()
                            }
                        }
                    }
                }
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = result.message)
            }
        }
    }

    /**
     * Deletes by id and reloads on success. On failure the old list stays visible with the error
     * set.
     */
    fun remove(id: String) {
        viewModelScope.launch {
            when (val result = container.repository.deleteExpense(listId, id)) {
                is ApiResult.Success -> load()
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(error = result.message)
            }
        }
    }

    /**
     * Unlike the other actions, this one reloads after both outcomes, so the list reflects the
     * server either way.
     */
    fun attachReceipt(expenseId: String, file: File, mimeType: String) {
        viewModelScope.launch {
            val result = container.repository.uploadExpenseReceipt(listId, expenseId, file, mimeType)
            // Reload whether or not the upload succeeded.
            if (result is ApiResult.Error) {
                _uiState.value = _uiState.value.copy(error = result.message)
            }
            load()
        }
    }

    /**
     * Follows the same pattern as attachReceipt: record any error, then always reload.
     */
    fun removeReceipt(expenseId: String) {
        viewModelScope.launch {
            val result = container.repository.removeExpenseReceipt(listId, expenseId)
            if (result is ApiResult.Error) {
                _uiState.value = _uiState.value.copy(error = result.message)
            }
            load()
        }
    }

    /**
     * Downloads a receipt, saves it to the app cache and hands the saved file
     * to [onDone] — or null on failure (a failed download also sets
     * [ExpensesUiState.error]).
     */
    fun downloadReceipt(context: Context, expense: ExpenseDto, onDone: (File?) -> Unit) {
        viewModelScope.launch {
            when (val result = container.repository.downloadExpenseReceipt(listId, expense.id)) {
                is ApiResult.Success -> {
                    val file = withContext(Dispatchers.IO) {
                        try {
                            // Receipts go into a "files" folder under the cache directory. The
                            // mkdirs result is ignored because it also returns false when the
                            // folder already exists.
                            val dir = File(context.cacheDir, "files").apply { mkdirs() }
                            // The extension comes from the stored MIME type. PDF and PNG keep
                            // their own extension, and every other value, including null, falls
                            // back to jpg.
                            val ext = when (expense.receiptMimeType) {
                                "application/pdf" -> "pdf"
                                "image/png" -> "png"
                                else -> "jpg"
                            }
                            // The name depends only on the expense id, so downloading the same
                            // receipt again overwrites the earlier file.
                            val out = File(dir, "ticket_${expense.id}.$ext")
                            // Both use blocks close their streams even when copyTo throws.
                            result.data.byteStream().use { input ->
                                out.outputStream().use { output -> input.copyTo(output) }
                            }
                            out
                        } catch (e: Exception) {
                            // Any exception while writing gives null without setting error, so the
                            // caller gets null with no message in the state.
                            null
                        }
                    }
                    // Runs on the coroutine's original dispatcher once withContext returns, not on
                    // the IO thread.
                    onDone(file)
                }
                is ApiResult.Error -> {
                    _uiState.value = _uiState.value.copy(error = result.message)
                    onDone(null)
                }
            }
        }
    }
}
