/*
 * Holds the update-offer state for the UI. checkNow asks the repository about the running version
 * code and publishes any offer it gets back. downloadAndInstall then fetches and launches that
 * offer's APK, and dismiss clears an offer that is not mandatory. All three read and replace the
 * single UpdateUiState in _uiState through copy, so downloadAndInstall does nothing until checkNow
 * has stored an offer.
 */
package com.sellatia.nexo.update

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.repository.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class UpdateViewModel(
    private val container: AppContainer,
    private val currentVersionCode: Int
) : ViewModel() {

    private val _uiState = MutableStateFlow(UpdateUiState())
    val uiState: StateFlow<UpdateUiState> = _uiState.asStateFlow()

    fun checkNow() {
        viewModelScope.launch {
            when (val result = container.repository.checkUpdate(currentVersionCode)) {
                is ApiResult.Success -> {
                    val payload = result.data
                    val available = payload.update
                    val mandatory = payload.mandatory
                    // An offer is kept if the server marks it mandatory, even when its versionCode
                    // is not higher. Otherwise it must exceed currentVersionCode: with 11 running,
                    // 12 is shown and 11 is not.
                    if (available != null && (mandatory || available.versionCode > currentVersionCode)) {
                        _uiState.value = _uiState.value.copy(available = available, mandatory = mandatory)
                    }
                }
                is ApiResult.Error -> { /* errors are ignored */ }
            }
        }
    }

    fun downloadAndInstall(context: Context) {
        // With no stored offer there is nothing to fetch, so the call returns without launching a
        // coroutine.
        val update = _uiState.value.available ?: return
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isDownloading = true, error = null)
            when (val result = UpdateInstaller.download(context, update.apkUrl)) {
                is DownloadResult.Success -> {
                    // isDownloading is reset before install is called, so the progress state ends
                    // as the installer takes over.
                    _uiState.value = _uiState.value.copy(isDownloading = false)
                    UpdateInstaller.install(context, result.file)
                }
                is DownloadResult.Failure -> {
                    _uiState.value = _uiState.value.copy(isDownloading = false, error = result.message)
                }
            }
        }
    }

    fun dismiss() {
        if (_uiState.value.mandatory) return // can't dismiss mandatory updates
        _uiState.value = _uiState.value.copy(available = null)
    }
}
