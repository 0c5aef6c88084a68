/*
 * Holds the settings screen's state in one StateFlow of SettingsUiState, seeded from the signed-in
 * user and replaced with a modified copy on every change. Each action sets a busy flag, calls
 * container.repository (and, for notifications, container.tokenStore) in viewModelScope, and
 * clears the flag when the result arrives. Admin list edits, theme changes and removals update the
 * state first and restore the captured earlier value on an ApiResult.Error. The admin user list is
 * fetched at construction only when the user is an admin.
 */
package com.sellatia.nexo.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.data.models.AdminUserDto
import com.sellatia.nexo.data.models.ConnectedServiceType
import com.sellatia.nexo.data.models.UserDto
import com.sellatia.nexo.data.repository.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val container: AppContainer,
    user: UserDto,
) : ViewModel() {

    /**
     * The private mutable flow is the single source of state; every method reads _uiState.value
     * and writes back a copy, so fields not named in a copy keep their previous values.
     */
    private val _uiState = MutableStateFlow(
        SettingsUiState(
            isAdmin = user.isAdmin,
            canPreview = user.canPreview,
            previewRequested = user.previewRequested,
            themeColor = user.themeColor,
            connectionByService = ConnectedServicesStandIn.connectionByService,
        )
    )
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    init {
        // Non-admins never trigger the admin users request, so their users list keeps the
        // SettingsUiState default.
        if (user.isAdmin) loadUsers()
        // The stored preference is read asynchronously, so until this finishes
        // notificationsEnabled holds the SettingsUiState default.
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                notificationsEnabled = container.tokenStore.notificationsEnabled()
            )
        }
    }

    /** Connects [service] when it is not connected, else disconnects it. */
    fun connectOrDisconnect(service: ConnectedServiceType) {
        // A service with no entry in the map counts as not connected, because null != true, so the
        // call connects it.
        ConnectedServicesStandIn.setConnected(service, _uiState.value.connectionByService[service] != true)
        // The map is read back from the connected-services object after the change, so the state
        // mirrors that object rather than a locally edited copy.
        _uiState.value = _uiState.value.copy(connectionByService = ConnectedServicesStandIn.connectionByService)
    }

    fun requestPreviewAccess() {
        viewModelScope.launch {
            // Any error left from an earlier attempt is cleared before the new request starts.
            _uiState.value = _uiState.value.copy(isRequestingPreview = true, previewRequestError = null)
            // previewRequested turns true only after the server accepts the request.
            when (val result = container.repository.requestPreviewAccess()) {
                is ApiResult.Success ->
                    _uiState.value = _uiState.value.copy(isRequestingPreview = false, previewRequested = true)
                is ApiResult.Error ->
                    _uiState.value = _uiState.value.copy(isRequestingPreview = false, previewRequestError = result.message)
            }
        }
    }

    fun enableNotifications() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isTogglingNotifications = true, error = null)
            // The try covers both reading the token and registering it, so an exception from
            // either ends in the generic message with the busy flag reset.
            try {
                val token = container.tokenStore.currentFcmToken()
                when (val result = container.repository.registerFcmToken(token)) {
                    is ApiResult.Success -> {
                        // The flag is persisted only after the server accepts the token; on an
                        // error result the stored flag and notificationsEnabled stay unchanged.
                        container.tokenStore.setNotificationsEnabled(true)
                        _uiState.value = _uiState.value.copy(isTogglingNotifications = false, notificationsEnabled = true)
                    }
                    is ApiResult.Error ->
                        _uiState.value = _uiState.value.copy(isTogglingNotifications = false, error = result.message)
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isTogglingNotifications = false,
                    error = "No se pudo activar las notificaciones."
                )
            }
        }
    }

    fun disableNotifications() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isTogglingNotifications = true, error = null)
            // The stored flag is turned off before the server call, so it stays off even if
            // unregistering fails.
            container.tokenStore.setNotificationsEnabled(false)
            // Exceptions are swallowed and the returned ApiResult is ignored, so the screen always
            // ends with notificationsEnabled false.
            try { container.repository.unregisterFcmToken(container.tokenStore.currentFcmToken()) } catch (_: Exception) {}
            _uiState.value = _uiState.value.copy(isTogglingNotifications = false, notificationsEnabled = false)
        }
    }

    fun loadUsers() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoadingUsers = true)
            // Success also clears any earlier error, while a failure leaves the previous users
            // list in place.
            when (val result = container.repository.getAdminUsers()) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(isLoadingUsers = false, users = result.data.users, error = null)
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(isLoadingUsers = false, error = result.message)
            }
        }
    }

    fun changePassword(current: String, newPass: String, confirmPass: String) {
        // The mismatch is caught before any request; for example "abc1" against "abc2" sets
        // passwordError and returns without launching a coroutine.
        if (newPass != confirmPass) {
            _uiState.value = _uiState.value.copy(passwordError = "Las contraseñas no coinciden.")
            return
        }
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isSavingPassword = true, passwordError = null)
            // Only the current and new passwords go to the repository; confirmPass is used solely
            // for the local check.
            when (val result = container.repository.changePassword(current, newPass)) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(
                    isSavingPassword = false,
                    passwordMessage = "Contraseña actualizada.",
                )
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(
                    isSavingPassword = false,
                    passwordError = result.message,
                )
            }
        }
    }

    fun sendFeedback(message: String, onSent: (Boolean) -> Unit) {
        // A blank message such as "   " returns at once, without a request, a state change or a
        // call to onSent.
        if (message.isBlank()) return
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                isSendingFeedback = true,
                feedbackMessage = null,
                feedbackError = null,
            )
            when (val result = container.repository.sendFeedback(message)) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(
                    isSendingFeedback = false,
                    feedbackMessage = "¡Gracias! Tu sugerencia se ha enviado.",
                )
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(
                    isSendingFeedback = false,
                    feedbackError = result.message,
                )
            }
            // feedbackError was cleared at the start, so this passes true exactly when the request
            // succeeded and false on an ApiResult.Error.
            onSent(_uiState.value.feedbackError == null)
        }
    }

    /**
     * setAdmin, setCanPreview and removeUser all share the isAdminSubmitting flag.
     */
    fun setAdmin(user: AdminUserDto, makeAdmin: Boolean) {
        // Optimistic update; the previous list is restored if the request fails.
        val prev = _uiState.value.users
        // Only the entry whose id matches is changed; if no id matches, the list is unchanged
        // apart from being copied.
        _uiState.value = _uiState.value.copy(
            users = prev.map { if (it.id == user.id) it.copy(isAdmin = makeAdmin) else it },
            isAdminSubmitting = true,
        )
        viewModelScope.launch {
            when (val result = container.repository.setAdmin(user.id, makeAdmin)) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(isAdminSubmitting = false)
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(isAdminSubmitting = false, users = prev, error = result.message)
            }
        }
    }

    fun setCanPreview(user: AdminUserDto, canPreview: Boolean) {
        // Optimistic update; the previous list is restored if the request fails.
        val prev = _uiState.value.users
        // The same id matching as setAdmin applies, changing only canPreview on the matching
        // entry.
        _uiState.value = _uiState.value.copy(
            users = prev.map { if (it.id == user.id) it.copy(canPreview = canPreview) else it },
            isAdminSubmitting = true,
        )
        viewModelScope.launch {
            when (val result = container.repository.setCanPreview(user.id, canPreview)) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(isAdminSubmitting = false)
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(isAdminSubmitting = false, users = prev, error = result.message)
            }
        }
    }

    fun setThemeColor(color: String, onApplied: (String) -> Unit) {
        // Applied immediately; reverted to the previous color if saving fails.
        val previous = _uiState.value.themeColor
        _uiState.value = _uiState.value.copy(themeColor = color)
        // onApplied runs synchronously with the new color before the save; on failure it runs a
        // second time with the earlier color.
        onApplied(color)
        viewModelScope.launch {
            when (val result = container.repository.updateTheme(color)) {
                is ApiResult.Success -> {}
                is ApiResult.Error -> {
                    _uiState.value = _uiState.value.copy(themeColor = previous, error = result.message)
                    onApplied(previous)
                }
            }
        }
    }

    fun removeUser(user: AdminUserDto) {
        // Optimistic update; the previous list is restored if the request fails.
        val prev = _uiState.value.users
        // Every entry with the same id is filtered out.
        _uiState.value = _uiState.value.copy(users = prev.filter { it.id != user.id }, isAdminSubmitting = true)
        viewModelScope.launch {
            when (val result = container.repository.removeUser(user.id)) {
                is ApiResult.Success -> _uiState.value = _uiState.value.copy(isAdminSubmitting = false)
                is ApiResult.Error -> _uiState.value = _uiState.value.copy(isAdminSubmitting = false, users = prev, error = result.message)
            }
        }
    }
}
