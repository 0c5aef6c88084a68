package com.sellatia.nexo.data.repository

import com.sellatia.nexo.data.models.AddExpenseCoverageRequest
import com.sellatia.nexo.data.models.AddExpenseGuestRequest
import com.sellatia.nexo.data.models.AddExpenseRequest
import com.sellatia.nexo.data.network.ApiService
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

// File and expense network operations (listing, adding, deleting, receipts, guests and
// coverage). Each one wraps an ApiService call in the shared call helper.
class NexoRepository(
    private val api: ApiService,
) {
    suspend fun deleteFile(listId: String, id: String) = call { api.deleteFile(listId, id) }
    suspend fun downloadFile(listId: String, id: String) = call { api.downloadFile(listId, id) }

    suspend fun getExpenses(listId: String) = call { api.getExpenses(listId) }
    /**
     * The amount is whole cents as an Int. A null description is passed through as is.
     */
    suspend fun addExpense(listId: String, amountCents: Int, description: String? = null) = call {
        api.addExpense(listId, AddExpenseRequest(amountCents, description))
    }
    suspend fun deleteExpense(listId: String, id: String) = call { api.deleteExpense(listId, id) }

    suspend fun uploadExpenseReceipt(listId: String, id: String, file: File, mimeType: String) =
        call {
            // Send the receipt file as a multipart form part typed with the given MIME type
            val body = file.asRequestBody(mimeType.toMediaTypeOrNull())
            // The part name "receipt" and the file's own name go out in the request as given. An
            // unparseable mimeType gives a null media type, so the part is sent without a
            // Content-Type rather than failing here. The file is read when the request is written,
            // so it must still exist then.
            val part = MultipartBody.Part.createFormData("receipt", file.name, body)
            api.uploadExpenseReceipt(listId, id, part)
        }

    suspend fun removeExpenseReceipt(listId: String, id: String) = call { api.removeExpenseReceipt(listId, id) }
    suspend fun downloadExpenseReceipt(listId: String, id: String) = call { api.downloadExpenseReceipt(listId, id) }

    suspend fun getExpenseParticipants(listId: String) = call { api.getExpenseParticipants(listId) }
    suspend fun addExpenseGuest(listId: String, name: String) = call {
        api.addExpenseGuest(listId, AddExpenseGuestRequest(name))
    }
    suspend fun removeExpenseGuest(listId: String, guestId: String) = call { api.removeExpenseGuest(listId, guestId) }
    suspend fun addExpenseCoverage(
        listId: String,
        coveredKind: String,
        coveredId: String,
        coveredByKind: String,
        coveredById: String,
    ) = call {
        // All four values are Strings passed by position, so swapping covered and coveredBy still
        // compiles.
        api.addExpenseCoverage(
            listId,
            AddExpenseCoverageRequest(coveredKind, coveredId, coveredByKind, coveredById),
        )
    }
}
