// Stand-in for the Nexo app's backend (not the real server): the route handlers, one per
// ApiService call, registered on the Router. Each handler runs with the Store's lock held.
package com.sellatia.nexo.stub

import com.sellatia.nexo.data.models.AddContactRequest
import com.sellatia.nexo.data.models.AddExpenseCoverageRequest
import com.sellatia.nexo.data.models.AddExpenseGuestRequest
import com.sellatia.nexo.data.models.AddExpenseRequest
import com.sellatia.nexo.data.models.AddItemRequest
import com.sellatia.nexo.data.models.AddItemsBulkRequest
import com.sellatia.nexo.data.models.AddSectionRequest
import com.sellatia.nexo.data.models.AdminUserDto
import com.sellatia.nexo.data.models.AdminUsersResponse
import com.sellatia.nexo.data.models.ArchiveNoteRequest
import com.sellatia.nexo.data.models.ArchiveRequest
import com.sellatia.nexo.data.models.ChangePasswordRequest
import com.sellatia.nexo.data.models.ContactDto
import com.sellatia.nexo.data.models.ContactDtoLoose
import com.sellatia.nexo.data.models.ContactRequestDto
import com.sellatia.nexo.data.models.ContactResponse
import com.sellatia.nexo.data.models.ContactsResponse
import com.sellatia.nexo.data.models.CreateFolderRequest
import com.sellatia.nexo.data.models.CreateListRequest
import com.sellatia.nexo.data.models.CreateNoteRequest
import com.sellatia.nexo.data.models.CreateRecipeRequest
import com.sellatia.nexo.data.models.ExpenseCoverageIdResponse
import com.sellatia.nexo.data.models.ExpenseDto
import com.sellatia.nexo.data.models.ExpenseGuestDto
import com.sellatia.nexo.data.models.ExpenseGuestResponse
import com.sellatia.nexo.data.models.ExpenseResponse
import com.sellatia.nexo.data.models.FcmTokenRequest
import com.sellatia.nexo.data.models.FeedbackRequest
import com.sellatia.nexo.data.models.FileEntryDto
import com.sellatia.nexo.data.models.FileEntryResponse
import com.sellatia.nexo.data.models.FileFolderDto
import com.sellatia.nexo.data.models.FileFoldersResponse
import com.sellatia.nexo.data.models.FolderResponse
import com.sellatia.nexo.data.models.ForgotPasswordRequest
import com.sellatia.nexo.data.models.GlobalSearchResponse
import com.sellatia.nexo.data.models.GlobalSearchResultDto
import com.sellatia.nexo.data.models.IngredientDto
import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.data.models.ItemResponse
import com.sellatia.nexo.data.models.ItemsResponse
import com.sellatia.nexo.data.models.ListDetailResponse
import com.sellatia.nexo.data.models.ListInviteDto
import com.sellatia.nexo.data.models.ListRowResponse
import com.sellatia.nexo.data.models.ListWidgetDataResponse
import com.sellatia.nexo.data.models.ListsResponse
import com.sellatia.nexo.data.models.LoginRequest
import com.sellatia.nexo.data.models.LoginResponse
import com.sellatia.nexo.data.models.MeResponse
import com.sellatia.nexo.data.models.MemberResponse
import com.sellatia.nexo.data.models.NoteDto
import com.sellatia.nexo.data.models.NoteResponse
import com.sellatia.nexo.data.models.NotesResponse
import com.sellatia.nexo.data.models.PendingResponse
import com.sellatia.nexo.data.models.PendingUserDto
import com.sellatia.nexo.data.models.PhotoUploadResponse
import com.sellatia.nexo.data.models.PinRequest
import com.sellatia.nexo.data.models.PreviewAccessRequestDto
import com.sellatia.nexo.data.models.QuantityDeltaRequest
import com.sellatia.nexo.data.models.RecipeDto
import com.sellatia.nexo.data.models.RecipeResponse
import com.sellatia.nexo.data.models.RecipesResponse
import com.sellatia.nexo.data.models.RegisterRequest
import com.sellatia.nexo.data.models.ReorderRequest
import com.sellatia.nexo.data.models.RequestsResponse
import com.sellatia.nexo.data.models.ResetPasswordRequest
import com.sellatia.nexo.data.models.RespondRequest
import com.sellatia.nexo.data.models.SameDayEventDto
import com.sellatia.nexo.data.models.SameDayEventsResponse
import com.sellatia.nexo.data.models.SearchResponse
import com.sellatia.nexo.data.models.SearchResultDto
import com.sellatia.nexo.data.models.SectionsResponse
import com.sellatia.nexo.data.models.ShareRequest
import com.sellatia.nexo.data.models.StepDto
import com.sellatia.nexo.data.models.SuccessResponse
import com.sellatia.nexo.data.models.ThemeRequest
import com.sellatia.nexo.data.models.ThemeResponse
import com.sellatia.nexo.data.models.ToggleRequest
import com.sellatia.nexo.data.models.TransferOwnershipRequest
import com.sellatia.nexo.data.models.UpdateCheckResponse
import com.sellatia.nexo.data.models.UpdateInfoDto
import com.sellatia.nexo.data.models.WidgetCountsDto
import com.sellatia.nexo.data.models.WidgetSummaryResponse
import java.security.SecureRandom
import java.time.Duration
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull

private val random = SecureRandom()
private val EMAIL = Regex("""^[^@\s]+@[^@\s]+\.[^@\s]+$""")
private const val MIN_PASSWORD = 6

private fun success() = ok(SuccessResponse(true))

private fun randomHex(bytes: Int) = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }

/** A short code the user can type: 8 letters and digits without look-alikes. */
private fun resetCode(): String {
    val alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
    return (1..8).map { alphabet[random.nextInt(alphabet.length)] }.joinToString("")
}

// ── Reading PATCH bodies: an absent key keeps the old value, an explicit null clears it. ──────

private fun JsonObject.has(key: String) = containsKey(key)

private fun JsonObject.string(key: String): String? = when (val e = this[key]) {
    null, JsonNull -> null
    is JsonPrimitive -> if (e.isString) e.content else throw badRequest("El campo «$key» debe ser texto.")
    else -> throw badRequest("El campo «$key» debe ser texto.")
}

private fun JsonObject.int(key: String): Int? = when (val e = this[key]) {
    null, JsonNull -> null
    is JsonPrimitive -> e.intOrNull ?: throw badRequest("El campo «$key» debe ser un número entero.")
    else -> throw badRequest("El campo «$key» debe ser un número entero.")
}

private fun JsonObject.bool(key: String): Boolean? = when (val e = this[key]) {
    null, JsonNull -> null
    is JsonPrimitive -> e.booleanOrNull ?: throw badRequest("El campo «$key» debe ser verdadero o falso.")
    else -> throw badRequest("El campo «$key» debe ser verdadero o falso.")
}

private fun <T> JsonObject.field(key: String, serializer: KSerializer<T>): T? {
    val e = this[key]
    if (e == null || e is JsonNull) return null
    return try {
        stubJson.decodeFromJsonElement(serializer, e)
    } catch (ex: Exception) {
        throw badRequest("El campo «$key» no es válido.")
    }
}

private fun JsonObject.stringList(key: String): List<String>? {
    val e = this[key]
    if (e != null && e !is JsonNull && e !is JsonArray) throw badRequest("El campo «$key» debe ser una lista.")
    return field(key, ListSerializer(String.serializer()))
}

private fun requireText(value: String?, message: String): String =
    value?.trim()?.takeIf { it.isNotEmpty() } ?: throw badRequest(message)

private fun checkDate(value: String?): String? {
    if (value != null && parseDate(value) == null) throw badRequest("La fecha debe tener el formato AAAA-MM-DD.")
    return value
}

private fun checkTime(value: String?): String? {
    if (value != null && parseTime(value) == null) throw badRequest("La hora debe tener el formato HH:mm.")
    return value
}

private fun checkQuantity(value: Int?, field: String): Int? {
    if (value != null && value < 0) throw badRequest("El campo «$field» no puede ser negativo.")
    return value
}

private fun checkPassword(password: String) {
    if (password.length < MIN_PASSWORD) throw badRequest("La contraseña debe tener al menos $MIN_PASSWORD caracteres.")
}

/** Applies [ordered] as new positions 0…n; ids not named keep their order after them. */
private fun <T> reorder(all: List<T>, ordered: List<String>, id: (T) -> String): List<T> {
    val byId = all.associateBy(id)
    val unknown = ordered.filter { it !in byId }
    if (unknown.isNotEmpty()) throw badRequest("Hay identificadores que no pertenecen a esta lista.")
    val first = ordered.distinct().map { byId.getValue(it) }
    return first + all.filter { id(it) !in ordered }
}

private fun guessMime(filename: String?): String {
    val ext = filename?.substringAfterLast('.', "")?.lowercase() ?: ""
    return when (ext) {
        "jpg", "jpeg" -> "image/jpeg"
        "png" -> "image/png"
        "gif" -> "image/gif"
        "webp" -> "image/webp"
        "heic" -> "image/heic"
        "pdf" -> "application/pdf"
        "txt" -> "text/plain"
        else -> "application/octet-stream"
    }
}

private fun partMime(part: Part) = part.contentType?.takeIf { it.isNotBlank() } ?: guessMime(part.filename)

fun installRoutes(r: Router, store: Store) {
    installAuth(r, store)
    installLists(r, store)
    installItems(r, store)
    installNotes(r, store)
    installRecipes(r, store)
    installFiles(r, store)
    installExpenses(r, store)
    installPeople(r, store)
    installSettings(r, store)
    installOverview(r, store)
}

// ── Auth ─────────────────────────────────────────────────────────────────────

private fun installAuth(r: Router, s: Store) {
    r.post("auth/register", public = true) { call ->
        val b = call.req.body<RegisterRequest>()
        val email = b.email.trim()
        val username = b.username.trim()
        if (!EMAIL.matches(email)) throw badRequest("El email no es válido.")
        if (username.isEmpty()) throw badRequest("El nombre de usuario no puede estar vacío.")
        if (username.contains('@') || username.any { it.isWhitespace() }) {
            throw badRequest("El nombre de usuario no puede llevar espacios ni @.")
        }
        checkPassword(b.password)
        if (s.findByEmail(email) != null) throw conflict("Ese email ya está registrado.")
        if (s.findByUsername(username) != null) throw conflict("Ese nombre de usuario ya está en uso.")
        // The first account is an active admin; the rest wait for an admin's approval.
        val first = s.users.isEmpty()
        val u = User(s.newId(), email, username, s.hash(b.password), if (first) STATUS_ACTIVE else STATUS_PENDING, isAdmin = first)
        s.users[u.id] = u
        created(PendingResponse(pending = !first))
    }

    r.post("auth/login", public = true) { call ->
        val b = call.req.body<LoginRequest>()
        val u = s.findByEmail(b.identifier) ?: s.findByUsername(b.identifier)
        if (u == null || u.passwordHash != s.hash(b.password)) {
            throw ApiException(401, "INVALID_CREDENTIALS", "Usuario o contraseña incorrectos.")
        }
        if (u.status != STATUS_ACTIVE) {
            throw ApiException(403, "PENDING_APPROVAL", "Tu cuenta está pendiente de aprobación por un administrador.")
        }
        val token = randomHex(32)
        s.tokens[token] = u.id
        ok(LoginResponse(token, s.userDto(u)))
    }

    r.get("auth/me") { call -> ok(MeResponse(s.userDto(call.user))) }

    r.post("auth/logout") { call ->
        call.req.bearerToken?.let { s.tokens.remove(it) }
        success()
    }

    r.post("auth/forgot-password", public = true) { call ->
        val b = call.req.body<ForgotPasswordRequest>()
        // Always a success, so the answer does not tell which emails exist.
        s.findByEmail(b.email)?.let { u ->
            val code = resetCode()
            s.resetTokens[code] = u.id to s.now().plus(Duration.ofHours(1))
            println("Token de recuperación para ${u.email}: $code")
            System.out.flush()
        }
        success()
    }

    r.post("auth/reset-password", public = true) { call ->
        val b = call.req.body<ResetPasswordRequest>()
        val code = b.token.trim().uppercase()
        val entry = s.resetTokens[code]
        val u = entry?.first?.let { s.users[it] }
        if (entry == null || u == null || entry.second.isBefore(s.now())) {
            throw badRequest("El token de recuperación no es válido o ha caducado.")
        }
        checkPassword(b.password)
        u.passwordHash = s.hash(b.password)
        s.resetTokens.remove(code)
        // A new password ends the old sessions.
        s.tokens.values.removeAll { it == u.id }
        success()
    }
}

// ── Lists, members and sections ──────────────────────────────────────────────

private fun installLists(r: Router, s: Store) {
    r.get("lists") { call ->
        val u = call.user
        ok(ListsResponse(s.accessible(u).map { s.summary(it, u) }))
    }

    r.post("lists") { call ->
        val u = call.user
        val b = call.req.body<CreateListRequest>()
        val name = requireText(b.name, "El nombre no puede estar vacío.")
        val type = b.type ?: "list"
        if (type !in CONTAINER_TYPES) throw badRequest("Tipo de lista no válido: $type.")
        val color = b.color ?: "violet"
        if (color !in THEME_COLORS) throw badRequest("Color no válido: $color.")
        val emoji = b.emoji?.trim()?.takeIf { it.isNotEmpty() } ?: "📝"
        val c = Container(s.newId(), name, type, emoji, color, u.id, s.now())
        s.lists[c.id] = c
        s.touch(c, u)
        created(ListRowResponse(s.row(c)))
    }

    r.get("lists/{}") { call ->
        val u = call.user
        val c = s.container(call[0], u)
        s.markSeen(c, u)
        ok(ListDetailResponse(s.detail(c, u)))
    }

    r.get("lists/{}/widget") { call ->
        val u = call.user
        val c = s.container(call[0], u)
        ok(ListWidgetDataResponse(s.detail(c, u), s.sortedItems(c)))
    }

    r.patch("lists/{}") { call ->
        val u = call.user
        val c = s.owned(call[0], u)
        val o = call.req.obj()
        if (o.has("name")) c.name = requireText(o.string("name"), "El nombre no puede estar vacío.")
        if (o.has("emoji")) c.emoji = requireText(o.string("emoji"), "El emoji no puede estar vacío.")
        if (o.has("color")) {
            val color = o.string("color")
            if (color !in THEME_COLORS) throw badRequest("Color no válido: $color.")
            c.color = color!!
        }
        s.touch(c, u)
        ok(ListRowResponse(s.row(c)))
    }

    r.delete("lists/{}") { call ->
        val c = s.owned(call[0], call.user)
        s.deleteContainer(c.id)
        success()
    }

    r.post("lists/{}/duplicate") { call ->
        val u = call.user
        val src = s.container(call[0], u)
        val copy = Container(s.newId(), "${src.name} (copia)", src.type, src.emoji, src.color, u.id, s.now())
        copy.sections += src.sections
        src.items.sortedBy { it.position }.forEach { copy.items += it.copy(id = s.newId(), listId = copy.id) }
        src.notes.forEach { copy.notes += NoteRec(it.dto.copy(id = s.newId(), listId = copy.id), it.updatedAt) }
        src.recipes.forEach { copy.recipes += it.copy(id = s.newId(), listId = copy.id) }
        s.lists[copy.id] = copy
        s.touch(copy, u)
        created(ListRowResponse(s.row(copy)))
    }

    r.patch("lists/{}/archive") { call ->
        val u = call.user
        val c = s.owned(call[0], u)
        c.archived = call.req.body<ArchiveRequest>().archived
        s.touch(c, u)
        ok(ListRowResponse(s.row(c)))
    }

    r.post("lists/{}/unsubscribe") { call ->
        val u = call.user
        val c = s.lists[call[0]] ?: throw notFound("Lista no encontrada.")
        if (c.ownerId == u.id) {
            throw badRequest("Eres el propietario: transfiere la propiedad o elimina la lista en lugar de salir.")
        }
        val m = s.membership(c, u.id) ?: throw notFound("No eres miembro de esta lista.")
        s.memberships.remove(m)
        if (m.status == STATUS_ACCEPTED) s.touch(c, u)
        success()
    }

    r.post("lists/{}/transfer-ownership") { call ->
        val u = call.user
        val c = s.owned(call[0], u)
        val newOwnerId = call.req.body<TransferOwnershipRequest>().newOwnerId
        if (newOwnerId == u.id) throw badRequest("Ya eres el propietario de esta lista.")
        val m = s.membership(c, newOwnerId)
        if (m == null || m.status != STATUS_ACCEPTED) {
            throw badRequest("El nuevo propietario debe ser un miembro que haya aceptado la invitación.")
        }
        s.memberships.remove(m)
        s.memberships += Membership(s.newId(), c.id, u.id, STATUS_ACCEPTED, canEdit = true, canShare = true)
        c.ownerId = newOwnerId
        s.touch(c, u)
        ok(ListRowResponse(s.row(c)))
    }

    r.post("lists/{}/share") { call ->
        val u = call.user
        val c = s.container(call[0], u)
        if (!s.canShare(c, u)) throw forbidden("No tienes permiso para compartir esta lista.")
        val targetId = call.req.body<ShareRequest>().contactUserId
        val target = s.users[targetId]?.takeIf { it.status == STATUS_ACTIVE } ?: throw notFound("Usuario no encontrado.")
        if (target.id == c.ownerId) throw conflict("Ese usuario es el propietario de la lista.")
        s.membership(c, target.id)?.let {
            throw conflict(if (it.status == STATUS_PENDING) "Ese usuario ya tiene una invitación pendiente." else "Ese usuario ya es miembro de la lista.")
        }
        val m = Membership(s.newId(), c.id, target.id)
        s.memberships += m
        s.touch(c, u)
        created(MemberResponse(s.memberDto(m)))
    }

    r.delete("lists/{}/members/{}") { call ->
        val u = call.user
        val c = s.container(call[0], u)
        val userId = call[1]
        if (userId == c.ownerId) throw badRequest("No se puede quitar al propietario de la lista.")
        // The owner removes anyone; a member may only remove themself.
        if (c.ownerId != u.id && userId != u.id) throw forbidden("Solo el propietario puede quitar miembros.")
        val m = s.membership(c, userId) ?: throw notFound("Ese usuario no es miembro de esta lista.")
        s.memberships.remove(m)
        s.touch(c, u)
        success()
    }

    r.patch("lists/{}/members/{}") { call ->
        val u = call.user
        val c = s.owned(call[0], u)
        val m = s.membership(c, call[1]) ?: throw notFound("Ese usuario no es miembro de esta lista.")
        val o = call.req.obj()
        // One path for both permissions: the keys sent say which one changes.
        if (!o.has("canEdit") && !o.has("canShare")) throw badRequest("Indica canEdit o canShare.")
        o.bool("canEdit")?.let { m.canEdit = it }
        o.bool("canShare")?.let { m.canShare = it }
        s.touch(c, u)
        ok(MemberResponse(s.memberDto(m)))
    }

    fun respondInvite(call: Call): Membership? {
        val u = call.user
        val accept = call.req.body<RespondRequest>().accept
        val m = s.memberships.firstOrNull { it.id == call[0] && it.userId == u.id && it.status == STATUS_PENDING }
            ?: throw notFound("Invitación no encontrada.")
        val c = s.lists[m.listId] ?: throw notFound("Lista no encontrada.")
        if (!accept) {
            s.memberships.remove(m)
            return null
        }
        m.status = STATUS_ACCEPTED
        s.touch(c, u)
        return m
    }

    r.post("lists/invites/{}/respond") { call ->
        val m = respondInvite(call)
        ok(MemberResponse(m?.let(s::memberDto)))
    }

    r.post("requests/invites/{}/respond") { call ->
        respondInvite(call)
        success()
    }

    r.post("lists/{}/sections") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        val name = requireText(call.req.body<AddSectionRequest>().name, "El nombre de la sección no puede estar vacío.")
        if (name in c.sections) throw conflict("Esa sección ya existe.")
        c.sections += name
        s.touch(c, u)
        created(SectionsResponse(c.sections.toList()))
    }

    r.delete("lists/{}/sections/{}") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        val name = call[1]
        if (!c.sections.remove(name)) throw notFound("Sección no encontrada.")
        c.items.toList().filter { it.section == name }.forEach { c.put(it.copy(section = null)) }
        s.touch(c, u)
        ok(SectionsResponse(c.sections.toList()))
    }
}

// ── Items ────────────────────────────────────────────────────────────────────

private fun installItems(r: Router, s: Store) {
    fun addSection(c: Container, section: String?) {
        if (section != null && section.isNotBlank() && section !in c.sections) c.sections += section
    }

    r.get("lists/{}/items") { call ->
        val u = call.user
        val c = s.container(call[0], u)
        s.markSeen(c, u)
        ok(ItemsResponse(s.sortedItems(c)))
    }

    r.post("lists/{}/items") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        val b = call.req.body<AddItemRequest>()
        val done = b.done ?: false
        val item = ItemDto(
            id = s.newId(), listId = c.id,
            label = requireText(b.label, "El texto no puede estar vacío."),
            note = b.note, quantity = checkQuantity(b.quantity, "quantity") ?: 1,
            dueDate = checkDate(b.dueDate), dueTime = checkTime(b.dueTime), done = done,
            position = c.nextItemPosition(), unit = b.unit, minQuantity = checkQuantity(b.minQuantity, "minQuantity"),
            category = b.category, priority = b.priority, assignedUserIds = b.assignedUserIds ?: emptyList(),
            createdBy = u.id, completedBy = if (done) u.id else null, section = b.section,
            address = b.address, recurrence = b.recurrence, rotationUserIds = b.rotationUserIds ?: emptyList(),
        )
        c.items += item
        addSection(c, b.section)
        s.touch(c, u)
        created(ItemResponse(item))
    }

    r.post("lists/{}/items/bulk") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        val labels = call.req.body<AddItemsBulkRequest>().labels.map { it.trim() }.filter { it.isNotEmpty() }
        if (labels.isEmpty()) throw badRequest("No hay ningún elemento que añadir.")
        val added = labels.map { label ->
            ItemDto(id = s.newId(), listId = c.id, label = label, quantity = 1, done = false,
                position = c.nextItemPosition(), createdBy = u.id).also { c.items += it }
        }
        s.touch(c, u)
        created(ItemsResponse(added))
    }

    r.post("lists/{}/items/reorder") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        val ordered = call.req.body<ReorderRequest>().orderedIds
        val sorted = reorder(s.sortedItems(c), ordered) { it.id }
        c.items.clear()
        sorted.forEachIndexed { i, item -> c.items += item.copy(position = i) }
        s.touch(c, u)
        success()
    }

    r.patch("lists/{}/items/{}/toggle") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        val done = call.req.body<ToggleRequest>().done
        val item = c.item(call[1]).let { it.copy(done = done, completedBy = if (done) (if (it.done) it.completedBy else u.id) else null) }
        c.put(item)
        s.touch(c, u)
        ok(ItemResponse(item))
    }

    r.post("lists/{}/items/reset") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        c.items.toList().forEach { c.put(it.copy(done = false, completedBy = null)) }
        s.touch(c, u)
        success()
    }

    r.post("lists/{}/items/clear-completed") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        c.items.removeAll { it.done }
        s.touch(c, u)
        success()
    }

    r.patch("lists/{}/items/{}") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        var it = c.item(call[1])
        val o = call.req.obj()
        if (o.has("label")) it = it.copy(label = requireText(o.string("label"), "El texto no puede estar vacío."))
        if (o.has("note")) it = it.copy(note = o.string("note"))
        if (o.has("quantity")) it = it.copy(quantity = checkQuantity(o.int("quantity"), "quantity") ?: it.quantity)
        if (o.has("dueDate")) it = it.copy(dueDate = checkDate(o.string("dueDate")))
        if (o.has("dueTime")) it = it.copy(dueTime = checkTime(o.string("dueTime")))
        if (o.has("unit")) it = it.copy(unit = o.string("unit"))
        if (o.has("minQuantity")) it = it.copy(minQuantity = checkQuantity(o.int("minQuantity"), "minQuantity"))
        if (o.has("category")) it = it.copy(category = o.string("category"))
        if (o.has("priority")) it = it.copy(priority = o.string("priority"))
        if (o.has("assignedUserIds")) it = it.copy(assignedUserIds = o.stringList("assignedUserIds") ?: emptyList())
        if (o.has("section")) it = it.copy(section = o.string("section"))
        if (o.has("address")) it = it.copy(address = o.string("address"))
        if (o.has("recurrence")) it = it.copy(recurrence = o.string("recurrence"))
        if (o.has("rotationUserIds")) it = it.copy(rotationUserIds = o.stringList("rotationUserIds") ?: emptyList())
        if (o.has("done")) {
            val done = o.bool("done") ?: false
            it = it.copy(done = done, completedBy = if (done) it.completedBy ?: u.id else null)
        }
        c.put(it)
        addSection(c, it.section)
        s.touch(c, u)
        ok(ItemResponse(it))
    }

    r.delete("lists/{}/items/{}") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        c.items.remove(c.item(call[1]))
        s.touch(c, u)
        success()
    }

    r.patch("lists/{}/items/{}/quantity") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        val delta = call.req.body<QuantityDeltaRequest>().delta
        val item = c.item(call[1]).let { it.copy(quantity = maxOf(0, it.quantity + delta)) }
        c.put(item)
        s.touch(c, u)
        ok(ItemResponse(item))
    }
}

// ── Notes ────────────────────────────────────────────────────────────────────

private fun installNotes(r: Router, s: Store) {
    r.get("lists/{}/notes") { call ->
        val u = call.user
        val c = s.container(call[0], u)
        s.markSeen(c, u)
        // Pinned first, then the most recently changed.
        val notes = c.notes.sortedWith(compareByDescending<NoteRec> { it.dto.pinned }.thenByDescending { it.updatedAt })
        ok(NotesResponse(notes.map { it.dto }))
    }

    r.post("lists/{}/notes") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        val b = call.req.body<CreateNoteRequest>()
        val note = NoteDto(
            id = s.newId(), listId = c.id, title = b.title?.trim() ?: "", body = b.body ?: "",
            color = b.color?.takeIf { it.isNotBlank() } ?: "violet", pinned = false,
        )
        c.notes += NoteRec(note, s.now())
        s.touch(c, u)
        created(NoteResponse(note))
    }

    fun update(call: Call, change: (NoteDto, JsonObject) -> NoteDto): Reply {
        val u = call.user
        val c = s.editable(call[0], u)
        val rec = c.note(call[1])
        rec.dto = change(rec.dto, call.req.obj())
        rec.updatedAt = s.now()
        s.touch(c, u)
        return ok(NoteResponse(rec.dto))
    }

    r.patch("lists/{}/notes/{}") { call ->
        update(call) { n, o ->
            var note = n
            if (o.has("title")) note = note.copy(title = o.string("title")?.trim() ?: "")
            if (o.has("body")) note = note.copy(body = o.string("body") ?: "")
            if (o.has("color")) note = note.copy(color = o.string("color")?.takeIf { it.isNotBlank() } ?: "violet")
            if (o.has("tags")) {
                note = note.copy(tags = (o.stringList("tags") ?: emptyList()).map { it.trim() }.filter { it.isNotEmpty() }.distinct())
            }
            note
        }
    }

    r.patch("lists/{}/notes/{}/pin") { call ->
        val pinned = call.req.body<PinRequest>().pinned
        update(call) { n, _ -> n.copy(pinned = pinned) }
    }

    r.patch("lists/{}/notes/{}/archive") { call ->
        val archived = call.req.body<ArchiveNoteRequest>().archived
        val stamp = s.now().toString()
        update(call) { n, _ -> n.copy(archivedAt = if (archived) n.archivedAt ?: stamp else null) }
    }

    r.delete("lists/{}/notes/{}") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        c.notes.remove(c.note(call[1]))
        s.touch(c, u)
        success()
    }
}

// ── Recipes and photos ───────────────────────────────────────────────────────

private fun installRecipes(r: Router, s: Store) {
    r.get("lists/{}/recipes") { call ->
        val u = call.user
        val c = s.container(call[0], u)
        s.markSeen(c, u)
        ok(RecipesResponse(c.recipes.sortedBy { it.position }))
    }

    r.post("lists/{}/recipes") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        val name = requireText(call.req.body<CreateRecipeRequest>().name, "El nombre de la receta no puede estar vacío.")
        val recipe = RecipeDto(id = s.newId(), listId = c.id, name = name, position = (c.recipes.maxOfOrNull { it.position } ?: -1) + 1)
        c.recipes += recipe
        s.touch(c, u)
        created(RecipeResponse(recipe))
    }

    r.get("lists/{}/recipes/{}") { call ->
        val c = s.container(call[0], call.user)
        ok(RecipeResponse(c.recipe(call[1])))
    }

    r.patch("lists/{}/recipes/{}") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        var rec = c.recipe(call[1])
        val o = call.req.obj()
        // An update and ClearRecipeCoverRequest share this path; coverPhotoPath:null clears the cover.
        if (o.has("name")) rec = rec.copy(name = requireText(o.string("name"), "El nombre de la receta no puede estar vacío."))
        if (o.has("coverPhotoPath")) rec = rec.copy(coverPhotoPath = o.string("coverPhotoPath")?.takeIf { it.isNotBlank() })
        if (o.has("servings")) rec = rec.copy(servings = checkQuantity(o.int("servings"), "servings"))
        if (o.has("timeMinutes")) rec = rec.copy(timeMinutes = checkQuantity(o.int("timeMinutes"), "timeMinutes"))
        if (o.has("ingredients")) {
            val list = o.field("ingredients", ListSerializer(IngredientDto.serializer())) ?: emptyList()
            rec = rec.copy(ingredients = list.filter { it.name.isNotBlank() })
        }
        if (o.has("steps")) {
            rec = rec.copy(steps = o.field("steps", ListSerializer(StepDto.serializer())) ?: emptyList())
        }
        c.put(rec)
        s.touch(c, u)
        ok(RecipeResponse(rec))
    }

    r.delete("lists/{}/recipes/{}") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        c.recipes.remove(c.recipe(call[1]))
        s.touch(c, u)
        success()
    }

    r.post("lists/{}/recipes/reorder") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        val sorted = reorder(c.recipes.sortedBy { it.position }, call.req.body<ReorderRequest>().orderedIds) { it.id }
        c.recipes.clear()
        sorted.forEachIndexed { i, rec -> c.recipes += rec.copy(position = i) }
        s.touch(c, u)
        success()
    }

    r.post("photos") { call ->
        val u = call.user
        val parts = call.req.parts()
        val photo = parts.firstOrNull { it.name == "photo" } ?: throw badRequest("Falta la foto (campo «photo»).")
        val listId = parts.firstOrNull { it.name == "listId" }?.text()?.trim()
            ?.takeIf { it.isNotEmpty() } ?: throw badRequest("Falta el campo «listId».")
        val c = s.editable(listId, u)
        if (photo.data.isEmpty()) throw badRequest("La foto está vacía.")
        val mime = partMime(photo)
        if (!mime.startsWith("image/") && mime != "application/octet-stream") throw badRequest("El archivo debe ser una imagen.")
        val p = Photo(s.newId(), c.id, Blob(photo.data, mime, photo.filename))
        s.photos[p.id] = p
        created(PhotoUploadResponse("api/v1/photos/${p.id}"))
    }

    r.get("photos/{}") { call ->
        val p = s.photos[call[0]] ?: throw notFound("Foto no encontrada.")
        s.container(p.listId, call.user)
        Reply.Bytes(p.blob.data, p.blob.mimeType)
    }
}

// ── Files ────────────────────────────────────────────────────────────────────

private fun installFiles(r: Router, s: Store) {
    fun filePath(c: Container, id: String) = "api/v1/lists/${c.id}/files/$id/download"

    /** [id] and every folder below it. */
    fun subtree(c: Container, id: String): Set<String> {
        val ids = mutableSetOf(id)
        var grew = true
        while (grew) {
            grew = false
            c.folders.forEach { if (it.parentId in ids && ids.add(it.id)) grew = true }
        }
        return ids
    }

    r.get("lists/{}/files") { call ->
        val u = call.user
        val c = s.container(call[0], u)
        s.markSeen(c, u)
        ok(FileFoldersResponse(c.folders.sortedBy { it.position }, c.files.sortedBy { it.position }))
    }

    r.post("lists/{}/files/folders") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        val b = call.req.body<CreateFolderRequest>()
        val name = requireText(b.name, "El nombre de la carpeta no puede estar vacío.")
        b.parentId?.let { c.folder(it) }
        val folder = FileFolderDto(s.newId(), c.id, b.parentId, name, position = c.folders.count { it.parentId == b.parentId })
        c.folders += folder
        s.touch(c, u)
        created(FolderResponse(folder))
    }

    r.patch("lists/{}/files/folders/{}") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        var folder = c.folder(call[1])
        val o = call.req.obj()
        // Rename ({name}) and move ({parentId}, null = top level) share this path.
        if (!o.has("name") && !o.has("parentId")) throw badRequest("Indica name o parentId.")
        if (o.has("name")) folder = folder.copy(name = requireText(o.string("name"), "El nombre de la carpeta no puede estar vacío."))
        if (o.has("parentId")) {
            val parentId = o.string("parentId")
            if (parentId != null) {
                c.folder(parentId)
                if (parentId in subtree(c, folder.id)) throw badRequest("No puedes mover una carpeta dentro de sí misma.")
            }
            if (parentId != folder.parentId) {
                folder = folder.copy(parentId = parentId, position = c.folders.count { it.parentId == parentId })
            }
        }
        c.put(folder)
        s.touch(c, u)
        ok(FolderResponse(folder))
    }

    r.delete("lists/{}/files/folders/{}") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        val ids = subtree(c, c.folder(call[1]).id)
        c.folders.removeAll { it.id in ids }
        c.files.filter { it.folderId in ids }.forEach { c.fileData.remove(it.id) }
        c.files.removeAll { it.folderId in ids }
        s.touch(c, u)
        success()
    }

    r.post("lists/{}/files") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        val parts = call.req.parts()
        val part = parts.firstOrNull { it.name == "file" } ?: throw badRequest("Falta el archivo (campo «file»).")
        val folderId = parts.firstOrNull { it.name == "folderId" }?.text()?.trim()?.takeIf { it.isNotEmpty() }
        folderId?.let { c.folder(it) }
        val id = s.newId()
        val name = part.filename?.substringAfterLast('/')?.substringAfterLast('\\')?.trim()?.takeIf { it.isNotEmpty() } ?: "archivo"
        val mime = partMime(part)
        val entry = FileEntryDto(
            id = id, listId = c.id, folderId = folderId, name = name, path = filePath(c, id),
            mimeType = mime, size = part.data.size, position = c.files.count { it.folderId == folderId },
        )
        c.files += entry
        c.fileData[id] = Blob(part.data, mime, name)
        s.touch(c, u)
        created(FileEntryResponse(entry))
    }

    r.patch("lists/{}/files/{}") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        var file = c.file(call[1])
        val o = call.req.obj()
        // Rename ({name}) and move ({folderId}, null = top level) share this path.
        if (!o.has("name") && !o.has("folderId")) throw badRequest("Indica name o folderId.")
        if (o.has("name")) file = file.copy(name = requireText(o.string("name"), "El nombre del archivo no puede estar vacío."))
        if (o.has("folderId")) {
            val folderId = o.string("folderId")
            folderId?.let { c.folder(it) }
            if (folderId != file.folderId) {
                file = file.copy(folderId = folderId, position = c.files.count { it.folderId == folderId })
            }
        }
        c.put(file)
        s.touch(c, u)
        ok(FileEntryResponse(file))
    }

    r.delete("lists/{}/files/{}") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        val file = c.file(call[1])
        c.files.remove(file)
        c.fileData.remove(file.id)
        s.touch(c, u)
        success()
    }

    r.get("lists/{}/files/{}/download") { call ->
        val c = s.container(call[0], call.user)
        val file = c.file(call[1])
        val blob = c.fileData[file.id] ?: throw notFound("Archivo no encontrado.")
        Reply.Bytes(blob.data, file.mimeType, file.name)
    }
}

// ── Expenses ─────────────────────────────────────────────────────────────────

private fun installExpenses(r: Router, s: Store) {
    r.get("lists/{}/expenses") { call ->
        val u = call.user
        val c = s.container(call[0], u)
        s.markSeen(c, u)
        ok(s.expensesResponse(c))
    }

    r.get("lists/{}/expenses/participants") { call ->
        ok(s.participantsResponse(s.container(call[0], call.user)))
    }

    r.post("lists/{}/expenses") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        val b = call.req.body<AddExpenseRequest>()
        if (b.amountCents <= 0) throw badRequest("El importe debe ser mayor que cero.")
        val e = ExpenseDto(
            id = s.newId(), userId = u.id, username = u.username, amountCents = b.amountCents,
            description = b.description?.trim()?.takeIf { it.isNotEmpty() }, createdAt = s.now().toString(),
        )
        c.expenses += ExpenseRec(e)
        s.touch(c, u)
        created(ExpenseResponse(e))
    }

    fun ownExpense(c: Container, u: User, id: String): ExpenseRec {
        val e = c.expense(id)
        if (e.dto.userId != u.id && c.ownerId != u.id) throw forbidden("Solo quien pagó el gasto o el propietario pueden cambiarlo.")
        return e
    }

    r.delete("lists/{}/expenses/{}") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        c.expenses.remove(ownExpense(c, u, call[1]))
        s.touch(c, u)
        success()
    }

    r.post("lists/{}/expenses/{}/receipt") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        val e = ownExpense(c, u, call[1])
        val part = call.req.parts().firstOrNull { it.name == "receipt" } ?: throw badRequest("Falta el recibo (campo «receipt»).")
        if (part.data.isEmpty()) throw badRequest("El recibo está vacío.")
        val mime = partMime(part)
        e.receipt = Blob(part.data, mime, part.filename)
        e.dto = e.dto.copy(receiptPath = "api/v1/lists/${c.id}/expenses/${e.dto.id}/receipt", receiptMimeType = mime)
        s.touch(c, u)
        ok(ExpenseResponse(e.dto))
    }

    r.delete("lists/{}/expenses/{}/receipt") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        val e = ownExpense(c, u, call[1])
        if (e.receipt == null) throw notFound("Este gasto no tiene recibo.")
        e.receipt = null
        e.dto = e.dto.copy(receiptPath = null, receiptMimeType = null)
        s.touch(c, u)
        ok(ExpenseResponse(e.dto))
    }

    r.get("lists/{}/expenses/{}/receipt") { call ->
        val c = s.container(call[0], call.user)
        val e = c.expense(call[1])
        val blob = e.receipt ?: throw notFound("Este gasto no tiene recibo.")
        Reply.Bytes(blob.data, blob.mimeType, blob.fileName)
    }

    r.post("lists/{}/expenses/guests") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        val name = requireText(call.req.body<AddExpenseGuestRequest>().name, "El nombre del invitado no puede estar vacío.")
        val guest = ExpenseGuestDto(s.newId(), name)
        c.guests += guest
        s.touch(c, u)
        created(ExpenseGuestResponse(guest))
    }

    r.delete("lists/{}/expenses/guests/{}") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        val guest = c.guests.firstOrNull { it.id == call[1] } ?: throw notFound("Invitado no encontrado.")
        c.guests.remove(guest)
        c.coverage.removeAll {
            (it.coveredKind == "guest" && it.coveredId == guest.id) || (it.coveredByKind == "guest" && it.coveredById == guest.id)
        }
        s.touch(c, u)
        success()
    }

    r.post("lists/{}/expenses/coverage") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        val b = call.req.body<AddExpenseCoverageRequest>()
        val byKey = s.participantsOf(c).associateBy { it.key }
        val covered = byKey["${b.coveredKind}:${b.coveredId}"] ?: throw badRequest("El participante cubierto no está en estos gastos.")
        val coverer = byKey["${b.coveredByKind}:${b.coveredById}"] ?: throw badRequest("Quien cubre no está en estos gastos.")
        if (covered == coverer) throw badRequest("Un participante no puede cubrirse a sí mismo.")
        // One coverer per covered participant: the new one replaces the old.
        val others = s.liveCoverage(c).filter { !(it.coveredKind == covered.kind && it.coveredId == covered.id) }
        var next: Participant? = coverer
        val visited = mutableSetOf<String>()
        while (next != null && visited.add(next.key)) {
            if (next == covered) throw badRequest("Esa cobertura crearía un ciclo.")
            val p = next
            next = others.firstOrNull { it.coveredKind == p.kind && it.coveredId == p.id }
                ?.let { byKey["${it.coveredByKind}:${it.coveredById}"] }
        }
        c.coverage.removeAll { it.coveredKind == covered.kind && it.coveredId == covered.id }
        val cov = Coverage(s.newId(), covered.kind, covered.id, coverer.kind, coverer.id)
        c.coverage += cov
        s.touch(c, u)
        created(ExpenseCoverageIdResponse(cov.id))
    }

    r.delete("lists/{}/expenses/coverage/{}") { call ->
        val u = call.user
        val c = s.editable(call[0], u)
        if (!c.coverage.removeAll { it.id == call[1] }) throw notFound("Cobertura no encontrada.")
        s.touch(c, u)
        success()
    }
}

// ── Contacts, requests and admin ─────────────────────────────────────────────

private fun installPeople(r: Router, s: Store) {
    fun contactDto(c: Contact, me: User): ContactDto? {
        val other = s.users[if (c.requesterId == me.id) c.addresseeId else c.requesterId] ?: return null
        return ContactDto(c.id, other.id, other.username, other.email)
    }

    fun between(a: String, b: String) = s.contacts.firstOrNull {
        (it.requesterId == a && it.addresseeId == b) || (it.requesterId == b && it.addresseeId == a)
    }

    r.get("contacts") { call ->
        val u = call.user
        val mine = s.contacts.filter { it.requesterId == u.id || it.addresseeId == u.id }
        ok(ContactsResponse(
            outgoing = mine.filter { it.status == STATUS_PENDING && it.requesterId == u.id }.mapNotNull { contactDto(it, u) },
            accepted = mine.filter { it.status == STATUS_ACCEPTED }.mapNotNull { contactDto(it, u) },
        ))
    }

    r.get("contacts/search") { call ->
        val u = call.user
        val q = call.req.query["q"]?.trim() ?: ""
        val results = if (q.isEmpty()) emptyList() else s.users.values
            .filter { it.status == STATUS_ACTIVE && it.id != u.id }
            .filter { it.username.contains(q, ignoreCase = true) || it.email.contains(q, ignoreCase = true) }
            .take(20).map { SearchResultDto(it.id, it.username, it.email) }
        ok(SearchResponse(results))
    }

    r.post("contacts") { call ->
        val u = call.user
        val targetId = call.req.body<AddContactRequest>().userId
        if (targetId == u.id) throw badRequest("No puedes añadirte a ti mismo como contacto.")
        val target = s.users[targetId]?.takeIf { it.status == STATUS_ACTIVE } ?: throw notFound("Usuario no encontrado.")
        val existing = between(u.id, target.id)
        val contact = when {
            existing == null -> Contact(s.newId(), u.id, target.id).also { s.contacts += it }
            existing.status == STATUS_ACCEPTED -> throw conflict("Ese usuario ya es tu contacto.")
            existing.requesterId == u.id -> throw conflict("Ya le enviaste una solicitud a ese usuario.")
            // They had already asked us: accepted at once.
            else -> existing.also { it.status = STATUS_ACCEPTED }
        }
        created(ContactResponse(ContactDtoLoose(contact.id, contact.requesterId, contact.addresseeId, contact.status)))
    }

    r.post("contacts/{}/cancel") { call ->
        val u = call.user
        val c = s.contacts.firstOrNull { it.id == call[0] && it.requesterId == u.id && it.status == STATUS_PENDING }
            ?: throw notFound("Solicitud no encontrada.")
        s.contacts.remove(c)
        success()
    }

    r.delete("contacts/{}") { call ->
        val u = call.user
        val c = s.contacts.firstOrNull { it.id == call[0] && (it.requesterId == u.id || it.addresseeId == u.id) }
            ?: throw notFound("Contacto no encontrado.")
        s.contacts.remove(c)
        success()
    }

    r.get("requests") { call ->
        val u = call.user
        val contactRequests = s.contacts.filter { it.addresseeId == u.id && it.status == STATUS_PENDING }
            .mapNotNull { c -> s.users[c.requesterId]?.let { ContactRequestDto(c.id, it.email, it.username) } }
        val invites = s.memberships.filter { it.userId == u.id && it.status == STATUS_PENDING }.mapNotNull { m ->
            val c = s.lists[m.listId] ?: return@mapNotNull null
            ListInviteDto(m.id, c.id, c.name, c.emoji, s.users[c.ownerId]?.email ?: "")
        }
        val pending = if (u.isAdmin) s.users.values.filter { it.status == STATUS_PENDING }.map { PendingUserDto(it.id, it.email) } else emptyList()
        val preview = if (u.isAdmin) {
            s.users.values.filter { it.previewRequested && !it.canPreview }.map { PreviewAccessRequestDto(it.id, it.username, it.email) }
        } else emptyList()
        ok(RequestsResponse(contactRequests, invites, pending, preview))
    }

    r.post("requests/contacts/{}/respond") { call ->
        val u = call.user
        val accept = call.req.body<RespondRequest>().accept
        val c = s.contacts.firstOrNull { it.id == call[0] && it.addresseeId == u.id && it.status == STATUS_PENDING }
            ?: throw notFound("Solicitud no encontrada.")
        if (accept) c.status = STATUS_ACCEPTED else s.contacts.remove(c)
        success()
    }

    r.post("requests/registrations/{}/respond") { call ->
        s.requireAdmin(call.user)
        val accept = call.req.body<RespondRequest>().accept
        val target = s.users[call[0]]?.takeIf { it.status == STATUS_PENDING }
            ?: throw notFound("No hay ninguna solicitud de registro de ese usuario.")
        if (accept) target.status = STATUS_ACTIVE else s.deleteUser(target)
        success()
    }

    r.post("requests/preview/{}/respond") { call ->
        s.requireAdmin(call.user)
        val accept = call.req.body<RespondRequest>().accept
        val target = s.user(call[0])
        target.canPreview = accept
        target.previewRequested = false
        success()
    }

    r.get("admin/users") { call ->
        s.requireAdmin(call.user)
        ok(AdminUsersResponse(s.users.values.map { AdminUserDto(it.id, it.username, it.email, it.isAdmin, it.status, it.canPreview) }))
    }

    r.patch("admin/users/{}") { call ->
        val u = call.user
        s.requireAdmin(u)
        val target = s.user(call[0])
        val o = call.req.obj()
        // One path for both flags: the key sent says which one changes.
        if (!o.has("isAdmin") && !o.has("canPreview")) throw badRequest("Indica isAdmin o canPreview.")
        o.bool("isAdmin")?.let {
            if (!it && target.id == u.id) throw badRequest("No puedes quitarte a ti mismo el rol de administrador.")
            target.isAdmin = it
        }
        o.bool("canPreview")?.let {
            target.canPreview = it
            target.previewRequested = false
        }
        success()
    }

    r.delete("admin/users/{}") { call ->
        val u = call.user
        s.requireAdmin(u)
        val target = s.user(call[0])
        if (target.id == u.id) throw badRequest("No puedes eliminar tu propia cuenta.")
        s.deleteUser(target)
        success()
    }
}

// ── Settings ─────────────────────────────────────────────────────────────────

private fun installSettings(r: Router, s: Store) {
    r.patch("settings/theme") { call ->
        val u = call.user
        val color = call.req.body<ThemeRequest>().color
        if (color !in THEME_COLORS) throw badRequest("Color no válido: $color.")
        u.themeColor = color
        ok(ThemeResponse(color))
    }

    r.post("settings/request-preview") { call ->
        val u = call.user
        if (!u.canPreview) u.previewRequested = true
        success()
    }

    r.post("settings/fcm/register") { call ->
        call.user.fcmTokens += requireText(call.req.body<FcmTokenRequest>().token, "Falta el token.")
        success()
    }

    r.post("settings/fcm/unregister") { call ->
        call.user.fcmTokens -= call.req.body<FcmTokenRequest>().token.trim()
        success()
    }

    r.post("settings/feedback") { call ->
        val u = call.user
        val message = requireText(call.req.body<FeedbackRequest>().message, "El mensaje no puede estar vacío.")
        s.feedback += u.id to message
        success()
    }

    r.post("settings/password") { call ->
        val u = call.user
        val b = call.req.body<ChangePasswordRequest>()
        if (u.passwordHash != s.hash(b.currentPassword)) throw badRequest("La contraseña actual no es correcta.")
        checkPassword(b.newPassword)
        u.passwordHash = s.hash(b.newPassword)
        success()
    }

    r.get("settings/update-check", public = true) { call ->
        val current = call.req.query["versionCode"]?.trim()?.toIntOrNull()
            ?: throw badRequest("Falta versionCode o no es un número.")
        val offer = s.update
        if (offer == null || current >= offer.versionCode) {
            ok(UpdateCheckResponse(update = null, mandatory = false))
        } else {
            // The app downloads the APK with a plain client (no token), so that route is public.
            val host = call.req.host?.takeIf { it.isNotBlank() } ?: "127.0.0.1"
            ok(UpdateCheckResponse(
                update = UpdateInfoDto(
                    versionCode = offer.versionCode, versionName = offer.versionCode.toString(),
                    apkUrl = "http://$host/api/v1/settings/update-apk", notes = "",
                ),
                mandatory = false,
            ))
        }
    }

    r.get("settings/update-apk", public = true) { _ ->
        val offer = s.update ?: throw notFound("No hay ninguna actualización disponible.")
        if (!offer.apk.isFile) throw notFound("No se encuentra el APK de la actualización.")
        Reply.Bytes(offer.apk.readBytes(), "application/vnd.android.package-archive", offer.apk.name)
    }
}

// ── Today, widgets, search, calendar ─────────────────────────────────────────

private fun installOverview(r: Router, s: Store) {
    r.get("today") { call -> ok(s.todayResponse(call.user)) }

    r.get("widget/summary") { call ->
        val u = call.user
        val containers = s.accessible(u).filter { !it.archived }
        val summaries = containers.map { s.summary(it, u) }
        val today = s.today()
        val weekEnd = today.plusDays(7)
        val upcoming = containers.filter { it.type == "calendar" }.sumOf { c ->
            c.items.count { i -> !i.done && parseDate(i.dueDate)?.let { !it.isBefore(today) && !it.isAfter(weekEnd) } == true }
        }
        val pending = summaries.filter { it.type == "list" || it.type == "tasks" }.sumOf { it.total - it.done }
        ok(WidgetSummaryResponse(summaries, WidgetCountsDto(
            total = summaries.size, pendingItems = pending,
            lowStock = summaries.sumOf { it.lowStockCount }, upcomingEvents = upcoming,
        )))
    }

    r.get("search") { call ->
        val u = call.user
        val q = call.req.query["q"]?.trim() ?: ""
        val results = mutableListOf<GlobalSearchResultDto>()
        if (q.isNotEmpty()) {
            fun String?.hit() = this != null && contains(q, ignoreCase = true)
            fun snippet(text: String): String {
                val at = text.indexOf(q, ignoreCase = true).coerceAtLeast(0)
                val start = (at - 30).coerceAtLeast(0)
                val end = (at + q.length + 50).coerceAtMost(text.length)
                return (if (start > 0) "…" else "") + text.substring(start, end).replace('\n', ' ') + (if (end < text.length) "…" else "")
            }
            for (c in s.accessible(u)) {
                fun add(kind: String, id: String, label: String, snip: String?) {
                    results += GlobalSearchResultDto(kind, id, c.id, c.name, c.emoji, c.color, c.type, label, snip)
                }
                c.items.sortedBy { it.position }.filter { it.label.hit() || it.note.hit() }
                    .forEach { add("item", it.id, it.label, it.note?.takeIf { n -> n.hit() }?.let(::snippet)) }
                c.notes.map { it.dto }.filter { it.title.hit() || it.body.hit() }.forEach {
                    val label = it.title.ifBlank { it.body.lineSequence().firstOrNull { l -> l.isNotBlank() }?.take(60) ?: "Nota" }
                    add("note", it.id, label, if (it.body.hit()) snippet(it.body) else null)
                }
                c.recipes.filter { it.name.hit() }.forEach { add("recipe", it.id, it.name, null) }
                c.files.filter { it.name.hit() }.forEach { add("file", it.id, it.name, null) }
            }
        }
        ok(GlobalSearchResponse(results.take(100)))
    }

    r.get("calendar/same-day") { call ->
        val u = call.user
        val date = call.req.query["date"]?.trim() ?: throw badRequest("Falta la fecha.")
        checkDate(date)
        val excludeId = call.req.query["excludeId"]?.takeIf { it.isNotBlank() }
        val events = s.accessible(u).filter { it.type == "calendar" }.flatMap { c ->
            c.items.filter { it.dueDate == date && it.id != excludeId }.map { c to it }
        }.sortedBy { it.second.dueTime ?: "99:99" }
            .map { (c, i) -> SameDayEventDto(i.id, i.label, i.dueTime, c.id, c.name) }
        ok(SameDayEventsResponse(events))
    }
}
