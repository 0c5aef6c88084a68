/*
 * Opens a receipt image file through openDocument, using the expense's stored MIME type or
 * "image/jpeg" when none is stored; a null file is ignored.
 */
package com.sellatia.nexo.ui.expenses

import android.content.Context
import com.sellatia.nexo.data.models.ExpenseDto
import com.sellatia.nexo.util.openDocument
import java.io.File

internal class ReceiptImageOpener(
    private val context: Context,
    private val expense: ExpenseDto
) : (File?) -> Unit {
    override fun invoke(file: File?) {
        if (file != null) {
            openDocument(context, file, expense.receiptMimeType ?: "image/jpeg")
        }
    }
}
