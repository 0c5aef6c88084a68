/*
 * Holds a list's detail, the contact options and any error; the list starts as null.
 */
package com.sellatia.nexo.ui.members

import com.sellatia.nexo.data.models.ContactDto
import com.sellatia.nexo.data.models.ListDetailDto

data class ListMembersUiState(
    val list: ListDetailDto? = null,
    val contactOptions: List<ContactDto> = emptyList(),
    val error: String? = null,
)
