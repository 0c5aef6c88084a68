/*
 * Holds a snapshot of the settings screen's state: admin user management, password change,
 * feedback, notifications, preview requests, theme and connected services. Most features pair a
 * busy flag with message or error text. The defaults describe a non-admin user with nothing loaded
 * or in progress.
 */
package com.sellatia.nexo.ui.settings

import com.sellatia.nexo.data.models.AdminUserDto
import com.sellatia.nexo.data.models.ConnectedServiceType

/**
 * As a data class, it is updated through copy(), and equality compares every field.
 */
data class SettingsUiState(
    val isAdmin: Boolean = false,
    val users: List<AdminUserDto> = emptyList(),
    val isLoadingUsers: Boolean = false,
    val isAdminSubmitting: Boolean = false,
    val error: String? = null,
    val passwordMessage: String? = null,
    val passwordError: String? = null,
    val isSavingPassword: Boolean = false,
    val feedbackMessage: String? = null,
    val feedbackError: String? = null,
    val isSendingFeedback: Boolean = false,
    val notificationsEnabled: Boolean = false,
    val isTogglingNotifications: Boolean = false,
    val canPreview: Boolean = false,
    val previewRequested: Boolean = false,
    val isRequestingPreview: Boolean = false,
    val previewRequestError: String? = null,
    val themeColor: String = "rose",
    // The app's theme is light only.
    val lightThemeEnabled: Boolean = true,
    val isConnecting: Boolean = false,
    val connectionByService: Map<ConnectedServiceType, Boolean> = emptyMap(),
)
