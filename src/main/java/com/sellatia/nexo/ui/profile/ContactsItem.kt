/*
 * Shows the contacts section as one entry of the profile list, passing the shared AppContainer to
 * ContactsSection unchanged; the item scope is not forwarded.
 */
package com.sellatia.nexo.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.sellatia.nexo.AppContainer
import com.sellatia.nexo.ui.contacts.ContactsSection

/** Profile list item showing the contacts section. */
internal class ContactsItem(
    private val container: AppContainer
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope
    ) {
        ContactsSection(
            container
        )
    }

}
