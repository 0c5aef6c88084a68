/*
 * Runs the notes and recipes modules end to end: it creates containers and recipes through the
 * repository, then drives the screens through the Compose rule and checks the server store. Each
 * test registers a user and stores a session before openContainer launches the app and taps the
 * container's Recientes tile. Nodes with no text, description or role, such as swatches and
 * photos, are reached through the plainClickable matcher and picked by index. Photo tests feed the
 * picker with answerPickerWith. One of them holds the store's monitor to keep an upload unanswered
 * while the UI changes.
 */
package com.sellatia.nexo.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.sellatia.nexo.data.models.IngredientDto
import com.sellatia.nexo.data.models.StepDto
import com.sellatia.nexo.data.models.UpdateRecipeRequest
import com.sellatia.nexo.data.network.photoUrl
import com.sellatia.nexo.data.repository.ApiResult
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotesRecipesTest : AppTestBase() {

    /**
     * The cast throws ClassCastException for any result other than Success, which fails the test
     * during setup.
     */
    private fun newContainer(name: String, type: String) = runBlocking {
        (container.repository.createList(name, type) as ApiResult.Success).data.list
    }

    /** Signs in, launches and opens the container from its Recientes tile on Home. */
    private fun openContainer(name: String) {
        launch()
        // The tile text starts with two spaces after its icon, so the name is matched as a
        // substring with that prefix.
        waitForText("  $name", substring = true)
        rule.onNode(hasText("  $name", substring = true)).performClick()
    }

    /** Waits for the server to hold something, letting the main looper run (plain waitUntil only sleeps). */
    private fun waitGone(text: String, substring: Boolean = false) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isEmpty() }

    /** Clickables with no text, description or role: colour swatches, photos. */
    private val plainClickable = SemanticsMatcher("plain clickable") { n ->
        SemanticsActions.OnClick in n.config && listOf(SemanticsProperties.Text, SemanticsProperties.EditableText,
            SemanticsProperties.ContentDescription, SemanticsProperties.Role).none { it in n.config }
    }

    /**
     * The store keeps notes wrapped; only their dto fields are compared.
     */
    private fun notes(listId: String) = server.store.lists.getValue(listId).notes.map { it.dto }

    @Test
    fun noteIsCreatedEditedPinnedArchivedAndDeleted() {
        registerUser("ana")
        storeSession("ana")
        val list = newContainer("Ideas", "notes")
        openContainer("Ideas")
        waitForText("Escribe tu primera nota.")
        rule.onNodeWithContentDescription("Nuevo").performClick()
        waitForText("Nueva nota")
        rule.type("Título (opcional)", "Compra")
        rule.type("Nota", "leche y pan")
        // The blank middle tag is dropped and spaces are trimmed, giving the tags casa and
        // urgente, shown as "#casa #urgente".
        rule.type("Etiquetas (separadas por coma)", "casa, ,urgente")
        // Taps the swatch at index 1 among the plain clickables; the stored colour is then
        // expected to be "emerald".
        rule.onAllNodes(plainClickable)[1].performClick()
        click("Guardar nota")
        waitForText("#casa #urgente")
        val created = notes(list.id).single()
        assertEquals(listOf("Compra", "leche y pan"), listOf(created.title, created.body))
        assertEquals(listOf("casa", "urgente"), created.tags)
        assertEquals("emerald", created.color)

        rule.onNodeWithContentDescription("Editar").performClick()
        // The title field is found as editable and holding "Compra", so the note body's text is
        // not matched.
        rule.onNode(hasText("Compra") and hasSetTextAction()).performTextReplacement("Compra semanal")
        click("Guardar")
        waitForText("Compra semanal")
        assertEquals("Compra semanal", notes(list.id).single().title)

        rule.onNodeWithContentDescription("Fijar").performClick()
        serverHas { notes(list.id).single().pinned }

        // Archiving sets archivedAt and hides the note behind the "Ver archivadas (1)" toggle.
        rule.onNodeWithContentDescription("Archivar").performClick()
        waitForText("Ver archivadas (1)", substring = true)
        assertNotNull(notes(list.id).single().archivedAt)
        click("▸ Ver archivadas (1)")
        // On an archived note the same "Archivar" icon unarchives it, clearing archivedAt.
        rule.onNodeWithContentDescription("Archivar").performClick()
        waitForText("1 nota(s)")
        assertNull(notes(list.id).single().archivedAt)

        rule.onNodeWithContentDescription("Borrar").performClick()
        // The icon carries a description, not text, so the first clickable node with the text
        // "Borrar" is the dialog's confirm button.
        rule.onAllNodes(hasText("Borrar") and hasClickAction()).onFirst().performClick()
        waitForText("Escribe tu primera nota.")
        serverHas { notes(list.id).isEmpty() }
    }

    /**
     * Sorting by position makes these assertions follow the stored order rather than the insertion
     * order.
     */
    private fun recipes(listId: String) = server.store.lists.getValue(listId).recipes.sortedBy { it.position }

    /**
     * Creates the recipe, then makes a second update call only when ingredients are given. The
     * name is sent again with them. The recipe returned is the one from the create call.
     */
    private fun newRecipe(listId: String, name: String, ingredients: List<IngredientDto> = emptyList()) = runBlocking {
        val r = (container.repository.createRecipe(listId, name) as ApiResult.Success).data.recipe
        if (ingredients.isNotEmpty()) container.repository.updateRecipe(listId, r.id, UpdateRecipeRequest(name = name, ingredients = ingredients))
        r
    }

    @Test
    fun recipeIsCreatedFromTheAlbumThenEdited() {
        registerUser("ana")
        storeSession("ana")
        val list = newContainer("Cocina", "recipes")
        openContainer("Cocina")
        waitForText("Añade la primera receta de este álbum.")
        rule.onNodeWithContentDescription("Nuevo").performClick()
        rule.type("Nombre de la receta", "Tortilla")
        click("Crear receta")
        waitForText("Sin ingredientes todavía.")
        click("Editar")
        rule.replace("Nombre", "Tortilla de patatas")
        // The quantity typed as "4" is stored as 4.0 and shown with its unit as "4 ud".
        rule.type("Cant.", "4")
        rule.type("Unidad", "ud")
        rule.type("Ingrediente", "huevos")
        rule.type("Texto del paso", "Batir los huevos")
        click("Guardar")
        waitForText("Receta guardada.")
        waitForText("Batir los huevos")
        assertTrue(rule.onAllNodes(hasText("4 ud")).fetchSemanticsNodes().isNotEmpty())
        val saved = recipes(list.id).single()
        assertEquals("Tortilla de patatas", saved.name)
        assertEquals(listOf(IngredientDto(4.0, "ud", "huevos")), saved.ingredients)
        assertEquals(listOf("Batir los huevos"), saved.steps.map { it.text })
    }

    @Test
    fun stepPhotoGoesToItsStepWhenAnEarlierStepIsRemovedDuringTheUpload() {
        registerUser("ana")
        storeSession("ana")
        val list = newContainer("Cocina", "recipes")
        val r = newRecipe(list.id, "Tarta")
        // Seeds two photo-less steps, "Uno" and "Dos", so a photo can be added to the second one.
        runBlocking { container.repository.updateRecipe(list.id, r.id, UpdateRecipeRequest(name = "Tarta", steps = listOf(StepDto("Uno", emptyList()), StepDto("Dos", emptyList())))) }
        openContainer("Cocina")
        click("Tarta")
        click("Editar")
        // Index 1 is the "Añadir foto" button of the second step, "Dos".
        rule.onAllNodesWithContentDescription("Añadir foto")[1].performClick()
        click("Elegir de galería")
        // The server holds the upload (every route takes the store's lock) while step 1 is removed.
        synchronized(server.store) {
            // The picker answers here, but the upload's response waits for the store's monitor to
            // be released.
            answerPickerWith(byteArrayOf(5, 6), ".png")
            // Removes the first step, "Uno", while the upload is still pending, so "Dos" moves to
            // index 0 before the photo arrives.
            rule.onAllNodesWithContentDescription("Quitar paso")[0].performClick()
            // Waits for the removal to settle inside the lock, so it is applied before the server
            // can answer the upload.
            rule.waitForIdle()
        }
        // After the lock is released, the uploaded photo appears as a plain clickable thumbnail.
        rule.waitUntil(10_000) { rule.onAllNodes(plainClickable).fetchSemanticsNodes().isNotEmpty() }
        click("Guardar")
        // The photo must end on "Dos", the only step left, and not on the index it had when the
        // upload started.
        serverHas { recipes(list.id).single().steps.map { it.text to it.photoPaths.size } == listOf("Dos" to 1) }
    }

    @Test
    fun coverPhotoIsUploadedShownAndRemoved() {
        registerUser("ana")
        storeSession("ana")
        val list = newContainer("Cocina", "recipes")
        newRecipe(list.id, "Tarta")
        openContainer("Cocina")
        click("Tarta")
        click("Editar")
        click("Cambiar foto")
        click("Elegir de galería")
        val bytes = byteArrayOf(1, 2, 3, 4)
        answerPickerWith(bytes, ".png")
        serverHas { recipes(list.id).single().coverPhotoPath != null }
        // serverHas has already seen a non-null path. The !! fails only if photoUrl itself returns
        // null.
        val url = photoUrl(recipes(list.id).single().coverPhotoPath)!!
        // Downloads the stored photo through the app's own client, so the check covers the upload
        // path and the serving path together.
        val served = container.httpClient.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }
        assertArrayEquals(bytes, served)

        rule.waitUntil(10_000) { rule.onAllNodes(plainClickable).fetchSemanticsNodes().isNotEmpty() }
        // The cover photo is the first plain clickable; tapping it offers "Quitar".
        rule.onAllNodes(plainClickable).onFirst().performClick()
        click("Quitar")
        serverHas { recipes(list.id).single().coverPhotoPath == null }
    }

    @Test
    fun ingredientsGoToANewListThenToAnExistingOne() {
        registerUser("ana")
        storeSession("ana")
        val list = newContainer("Cocina", "recipes")
        // The second ingredient has no quantity and no unit, to check that such entries are still
        // carried over.
        newRecipe(list.id, "Gazpacho", listOf(IngredientDto(1.0, "kg", "tomates"), IngredientDto(null, null, "pepino")))
        openContainer("Cocina")
        click("Gazpacho")
        click("A la compra")
        click("Crear lista nueva")
        rule.replace("Nombre de la lista nueva", "Compra finde")
        click("Crear y añadir")
        waitForText("2 ingredientes añadidos a \"Compra finde\".")
        val shopping = server.store.lists.values.single { it.name == "Compra finde" }
        // The list made from a recipe gets the shopping-list type "list", with the ingredients in
        // recipe order.
        assertEquals("list", shopping.type)
        assertEquals(listOf("tomates", "pepino"), shopping.items.map { it.label })

        click("Cerrar")
        click("A la compra")
        click("Añadir a una lista existente")
        click("Compra finde")
        waitForText("¡Añadido!")
        // Adding to the existing list appends the two ingredients again without merging, giving 4
        // items.
        assertEquals(4, shopping.items.size)
        click("Ver lista")
        waitForText("tomates")
    }

    @Test
    fun recipesShowInTheirOrderAndOneIsDeleted() {
        registerUser("ana")
        storeSession("ana")
        val list = newContainer("Cocina", "recipes")
        val a = newRecipe(list.id, "Arroz")
        val b = newRecipe(list.id, "Bizcocho")
        // The repository reorders the recipes so "Bizcocho" comes first, the reverse of the order
        // they were created in.
        runBlocking { container.repository.reorderRecipes(list.id, listOf(b.id, a.id)) }
        openContainer("Cocina")
        waitForText("Arroz")
        // Positions are read from the unmerged tree, so each name's own text node is used and not
        // a merged card.
        val top = { name: String -> rule.onNode(hasText(name), useUnmergedTree = true).fetchSemanticsNode().positionInRoot }
        // The recipes are laid out side by side, so order shows as a smaller x for the first one.
        assertTrue(top("Bizcocho").x < top("Arroz").x)

        // Index 0 is the delete icon of the first recipe, "Bizcocho".
        rule.onAllNodesWithContentDescription("Borrar")[0].performClick()
        rule.onNode(hasText("Borrar") and hasClickAction()).performClick()
        waitGone("Bizcocho")
        serverHas { recipes(list.id).map { it.name } == listOf("Arroz") }
        waitForText("1 receta(s)")
    }
}
