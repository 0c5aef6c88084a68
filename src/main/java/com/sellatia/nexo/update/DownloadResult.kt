/*
 * Represents a download outcome, either the downloaded file or a failure message.
 */
package com.sellatia.nexo.update

import java.io.File

sealed class DownloadResult {
    data class Success(val file: File) : DownloadResult()
    data class Failure(val message: String) : DownloadResult()
}
