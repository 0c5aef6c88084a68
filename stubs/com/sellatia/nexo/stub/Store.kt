// Stand-in for the Nexo app's backend (not the real server): the in-memory state and the rules
// shared by the routes (access, list summaries, expense balances, today's agenda). Callers hold
// the Store's lock (StubServer runs every route inside synchronized(store)).
package com.sellatia.nexo.stub

import com.sellatia.nexo.data.models.ExpenseBalanceDto
import com.sellatia.nexo.data.models.ExpenseCoverageDto
import com.sellatia.nexo.data.models.ExpenseDto
import com.sellatia.nexo.data.models.ExpenseGuestDto
import com.sellatia.nexo.data.models.ExpenseMemberDto
import com.sellatia.nexo.data.models.ExpenseParticipantsResponse
import com.sellatia.nexo.data.models.ExpenseSettlementDto
import com.sellatia.nexo.data.models.ExpensesResponse
import com.sellatia.nexo.data.models.FileEntryDto
import com.sellatia.nexo.data.models.FileFolderDto
import com.sellatia.nexo.data.models.ItemDto
import com.sellatia.nexo.data.models.ListDetailDto
import com.sellatia.nexo.data.models.ListRowDto
import com.sellatia.nexo.data.models.ListSummaryDto
import com.sellatia.nexo.data.models.MemberDto
import com.sellatia.nexo.data.models.NextEventDto
import com.sellatia.nexo.data.models.NoteDto
import com.sellatia.nexo.data.models.OtherMemberDto
import com.sellatia.nexo.data.models.RecipeDto
import com.sellatia.nexo.data.models.TodayItemDto
import com.sellatia.nexo.data.models.TodayResponse
import com.sellatia.nexo.data.models.UserDto
import java.io.File
import java.security.MessageDigest
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle
import java.time.temporal.ChronoUnit
import java.util.UUID

const val STATUS_ACTIVE = "active"
const val STATUS_PENDING = "pending"
const val STATUS_ACCEPTED = "accepted"

val CONTAINER_TYPES = setOf("list", "tasks", "calendar", "inventory", "notes", "recipes", "files")
val THEME_COLORS = listOf("violet", "emerald", "amber", "rose", "sky", "fuchsia")

class User(
    val id: String,
    var email: String,
    var username: String,
    var passwordHash: String,
    var status: String,
    var isAdmin: Boolean,
) {
    var themeColor = "violet"
    var canPreview = false
    var previewRequested = false
    val fcmTokens = mutableSetOf<String>()
}

/** A user's place in someone else's container; pending until the invite is accepted. */
class Membership(
    val id: String,
    val listId: String,
    val userId: String,
    var status: String = STATUS_PENDING,
    var canEdit: Boolean = true,
    var canShare: Boolean = false,
)

class Contact(val id: String, val requesterId: String, val addresseeId: String, var status: String = STATUS_PENDING)

class Blob(val data: ByteArray, val mimeType: String, val fileName: String?)

class Photo(val id: String, val listId: String, val blob: Blob)

class NoteRec(var dto: NoteDto, var updatedAt: Instant)

class ExpenseRec(var dto: ExpenseDto, var receipt: Blob? = null)

class Coverage(
    val id: String,
    val coveredKind: String,
    val coveredId: String,
    val coveredByKind: String,
    val coveredById: String,
)

class UpdateOffer(val versionCode: Int, val apk: File)

/** A container (list, tasks, calendar, inventory, notes, recipes or files) and all it holds. */
class Container(
    val id: String,
    var name: String,
    val type: String,
    var emoji: String,
    var color: String,
    var ownerId: String,
    now: Instant,
) {
    var archived = false
    val sections = mutableListOf<String>()
    var lastActivityAt: Instant = now
    var lastActivityBy: String? = null
    val items = mutableListOf<ItemDto>()
    val notes = mutableListOf<NoteRec>()
    val recipes = mutableListOf<RecipeDto>()
    val folders = mutableListOf<FileFolderDto>()
    val files = mutableListOf<FileEntryDto>()
    val fileData = mutableMapOf<String, Blob>()
    val expenses = mutableListOf<ExpenseRec>()
    val guests = mutableListOf<ExpenseGuestDto>()
    val coverage = mutableListOf<Coverage>()

    fun item(id: String) = items.firstOrNull { it.id == id } ?: throw notFound("Elemento no encontrado.")
    fun note(id: String) = notes.firstOrNull { it.dto.id == id } ?: throw notFound("Nota no encontrada.")
    fun recipe(id: String) = recipes.firstOrNull { it.id == id } ?: throw notFound("Receta no encontrada.")
    fun folder(id: String) = folders.firstOrNull { it.id == id } ?: throw notFound("Carpeta no encontrada.")
    fun file(id: String) = files.firstOrNull { it.id == id } ?: throw notFound("Archivo no encontrado.")
    fun expense(id: String) = expenses.firstOrNull { it.dto.id == id } ?: throw notFound("Gasto no encontrado.")

    fun put(item: ItemDto) { items[items.indexOfFirst { it.id == item.id }] = item }
    fun put(recipe: RecipeDto) { recipes[recipes.indexOfFirst { it.id == recipe.id }] = recipe }
    fun put(folder: FileFolderDto) { folders[folders.indexOfFirst { it.id == folder.id }] = folder }
    fun put(file: FileEntryDto) { files[files.indexOfFirst { it.id == file.id }] = file }

    fun nextItemPosition() = (items.maxOfOrNull { it.position } ?: -1) + 1
}

/** A participant in a container's expenses: a member ("user") or a guest ("guest"). */
data class Participant(val kind: String, val id: String, val name: String) {
    val key get() = "$kind:$id"
}

private val DATE = DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT)
private val TIME = DateTimeFormatter.ofPattern("HH:mm").withResolverStyle(ResolverStyle.STRICT)
private val MONTHS = listOf("ene", "feb", "mar", "abr", "may", "jun", "jul", "ago", "sep", "oct", "nov", "dic")

fun parseDate(s: String?): LocalDate? = s?.let { runCatching { LocalDate.parse(it, DATE) }.getOrNull() }
fun parseTime(s: String?): LocalTime? = s?.let { runCatching { LocalTime.parse(it, TIME) }.getOrNull() }

class Store(val update: UpdateOffer?) {
    val zone: ZoneId = ZoneId.systemDefault()
    val users = LinkedHashMap<String, User>()
    val tokens = HashMap<String, String>()
    val resetTokens = HashMap<String, Pair<String, Instant>>()
    val lists = LinkedHashMap<String, Container>()
    val memberships = mutableListOf<Membership>()
    val contacts = mutableListOf<Contact>()
    val photos = HashMap<String, Photo>()
    val feedback = mutableListOf<Pair<String, String>>()
    private val seen = HashMap<Pair<String, String>, Instant>()
    private var lastStamp: Instant = Instant.EPOCH

    fun newId(): String = UUID.randomUUID().toString()

    /** Now, to the millisecond, and strictly after the previous stamp so changes stay ordered. */
    fun now(): Instant {
        var t = Instant.now().truncatedTo(ChronoUnit.MILLIS)
        if (!t.isAfter(lastStamp)) t = lastStamp.plusMillis(1)
        lastStamp = t
        return t
    }

    fun today(): LocalDate = LocalDate.now(zone)

    fun hash(password: String): String =
        MessageDigest.getInstance("SHA-256").digest(("nexo-stub:" + password).toByteArray())
            .joinToString("") { "%02x".format(it) }

    // ── Users ────────────────────────────────────────────────────────────────

    fun userForToken(token: String?): User? =
        token?.let { tokens[it] }?.let { users[it] }?.takeIf { it.status == STATUS_ACTIVE }

    fun user(id: String): User = users[id] ?: throw notFound("Usuario no encontrado.")

    fun findByEmail(email: String): User? = users.values.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) }
    fun findByUsername(name: String): User? = users.values.firstOrNull { it.username.equals(name.trim(), ignoreCase = true) }

    fun userDto(u: User) = UserDto(
        id = u.id, username = u.username, email = u.email, isAdmin = u.isAdmin,
        themeColor = u.themeColor, canPreview = u.canPreview, previewRequested = u.previewRequested,
    )

    fun requireAdmin(u: User) {
        if (!u.isAdmin) throw forbidden("Solo un administrador puede hacer esto.")
    }

    /** Removes a user and everything tied to them: sessions, contacts, memberships, owned containers. */
    fun deleteUser(u: User) {
        users.remove(u.id)
        tokens.values.removeAll { it == u.id }
        resetTokens.values.removeAll { it.first == u.id }
        contacts.removeAll { it.requesterId == u.id || it.addresseeId == u.id }
        memberships.removeAll { it.userId == u.id }
        lists.values.filter { it.ownerId == u.id }.map { it.id }.forEach { deleteContainer(it) }
    }

    // ── Containers and access ────────────────────────────────────────────────

    fun membership(c: Container, userId: String): Membership? =
        memberships.firstOrNull { it.listId == c.id && it.userId == userId }

    fun hasAccess(c: Container, u: User) = c.ownerId == u.id || membership(c, u.id)?.status == STATUS_ACCEPTED

    fun canEdit(c: Container, u: User) =
        c.ownerId == u.id || membership(c, u.id)?.let { it.status == STATUS_ACCEPTED && it.canEdit } == true

    fun canShare(c: Container, u: User) =
        c.ownerId == u.id || membership(c, u.id)?.let { it.status == STATUS_ACCEPTED && it.canShare } == true

    /** The container if [u] owns it or joined it. */
    fun container(id: String, u: User): Container {
        val c = lists[id] ?: throw notFound("Lista no encontrada.")
        if (!hasAccess(c, u)) throw forbidden("No tienes acceso a esta lista.")
        return c
    }

    /** The container if [u] may change what it holds. */
    fun editable(id: String, u: User): Container {
        val c = container(id, u)
        if (!canEdit(c, u)) throw forbidden("Solo tienes permiso de lectura en esta lista.")
        return c
    }

    /** The container if [u] owns it. */
    fun owned(id: String, u: User): Container {
        val c = container(id, u)
        if (c.ownerId != u.id) throw forbidden("Solo el propietario puede hacer esto.")
        return c
    }

    fun accessible(u: User): List<Container> = lists.values.filter { hasAccess(it, u) }

    fun deleteContainer(id: String) {
        lists.remove(id)
        memberships.removeAll { it.listId == id }
        photos.values.removeAll { it.listId == id }
        seen.keys.removeAll { it.second == id }
    }

    /** Records a change: lastActivityAt moves on, and other users see new activity. */
    fun touch(c: Container, u: User) {
        c.lastActivityAt = now()
        c.lastActivityBy = u.id
        seen[u.id to c.id] = c.lastActivityAt
    }

    fun markSeen(c: Container, u: User) {
        seen[u.id to c.id] = now()
    }

    fun row(c: Container) = ListRowDto(c.id, c.name, c.type, c.emoji, c.color)

    fun memberDto(m: Membership): MemberDto {
        val u = user(m.userId)
        return MemberDto(u.id, u.username, u.email, m.status, m.canEdit, m.canShare)
    }

    /** Members as the app shows them: the owner first, then every invite and member. */
    fun members(c: Container): List<MemberDto> {
        val owner = users[c.ownerId]
        val ownerRow = owner?.let { MemberDto(it.id, it.username, it.email, STATUS_ACCEPTED, canEdit = true, canShare = true) }
        return listOfNotNull(ownerRow) + memberships.filter { it.listId == c.id && users.containsKey(it.userId) }.map(::memberDto)
    }

    fun detail(c: Container, u: User) = ListDetailDto(
        id = c.id, name = c.name, type = c.type, emoji = c.emoji, color = c.color, ownerId = c.ownerId,
        isOwner = c.ownerId == u.id, canShare = canShare(c, u), sections = c.sections.toList(), members = members(c),
    )

    fun sortedItems(c: Container) = c.items.sortedBy { it.position }

    fun summary(c: Container, u: User): ListSummaryDto {
        val today = today()
        val nowTime = LocalTime.now(zone).truncatedTo(ChronoUnit.MINUTES)
        val (total, done) = when (c.type) {
            "notes" -> c.notes.count { it.dto.archivedAt == null } to 0
            "recipes" -> c.recipes.size to 0
            "files" -> c.files.size to 0
            else -> c.items.size to c.items.count { it.done }
        }
        val lowStock = if (c.type == "inventory") {
            c.items.count { it.minQuantity != null && it.quantity <= it.minQuantity!! }
        } else 0
        val overdue = c.items.count { !it.done && isOverdue(it, today, nowTime) }
        val others = (listOf(c.ownerId) + memberships.filter { it.listId == c.id && it.status == STATUS_ACCEPTED }.map { it.userId })
            .filter { it != u.id }.mapNotNull { users[it] }.map { OtherMemberDto(it.id, it.username, it.email) }
        val lastSeen = seen[u.id to c.id]
        return ListSummaryDto(
            id = c.id, name = c.name, type = c.type, emoji = c.emoji, color = c.color,
            total = total, done = done, lowStockCount = lowStock, overdueCount = overdue,
            isOwner = c.ownerId == u.id, ownerEmail = users[c.ownerId]?.email ?: "",
            archived = c.archived, nextEvent = nextEvent(c, today),
            otherMembers = others,
            hasNewActivity = c.lastActivityBy != null && c.lastActivityBy != u.id &&
                (lastSeen == null || lastSeen.isBefore(c.lastActivityAt)),
            lastActivityAt = c.lastActivityAt.toString(),
        )
    }

    private fun isOverdue(item: ItemDto, today: LocalDate, nowTime: LocalTime): Boolean {
        val date = parseDate(item.dueDate) ?: return false
        if (date.isBefore(today)) return true
        if (date != today) return false
        val time = parseTime(item.dueTime) ?: return false
        return time.isBefore(nowTime)
    }

    /** The earliest undone dated item from today on. */
    private fun nextEvent(c: Container, today: LocalDate): NextEventDto? {
        val next = c.items.filter { !it.done }
            .mapNotNull { item -> parseDate(item.dueDate)?.takeIf { !it.isBefore(today) }?.let { Triple(item, it, parseTime(item.dueTime)) } }
            .minWithOrNull(compareBy<Triple<ItemDto, LocalDate, LocalTime?>>({ it.second }, { it.third ?: LocalTime.MIN }))
            ?: return null
        return NextEventDto(next.first.label, dateLabel(next.second, next.third, today))
    }

    fun dateLabel(date: LocalDate, time: LocalTime?, today: LocalDate = today()): String {
        val day = when (date) {
            today -> "Hoy"
            today.plusDays(1) -> "Mañana"
            else -> "${date.dayOfMonth} ${MONTHS[date.monthValue - 1]}"
        }
        return if (time != null) "$day ${time.format(TIME)}" else day
    }

    // ── Today ────────────────────────────────────────────────────────────────

    fun todayResponse(u: User): TodayResponse {
        val today = today().format(DATE)
        val dated = accessible(u).filter { !it.archived && (it.type == "tasks" || it.type == "calendar") }
            .flatMap { c -> c.items.filter { it.dueDate == today }.map { c to it } }
        val items = dated.filter { !it.second.done }
            .sortedBy { it.second.dueTime ?: "99:99" }
            .map { (c, i) ->
                TodayItemDto(
                    kind = if (c.type == "tasks") "task" else "event", itemId = i.id, listId = c.id,
                    listName = c.name, listEmoji = c.emoji, listColor = c.color, label = i.label,
                    dueTime = i.dueTime, priority = i.priority, address = i.address,
                )
            }
        return TodayResponse(items, totalToday = dated.size, completedToday = dated.count { it.second.done })
    }

    // ── Expenses ─────────────────────────────────────────────────────────────

    /** The owner and the accepted members, owner first. */
    fun expenseMembers(c: Container): List<User> =
        (listOf(c.ownerId) + memberships.filter { it.listId == c.id && it.status == STATUS_ACCEPTED }.map { it.userId })
            .distinct().mapNotNull { users[it] }

    fun participantsOf(c: Container): List<Participant> =
        expenseMembers(c).map { Participant("user", it.id, it.username) } + c.guests.map { Participant("guest", it.id, it.name) }

    /** Coverage rows whose two sides are both current participants. */
    fun liveCoverage(c: Container): List<Coverage> {
        val keys = participantsOf(c).map { it.key }.toSet()
        return c.coverage.filter { "${it.coveredKind}:${it.coveredId}" in keys && "${it.coveredByKind}:${it.coveredById}" in keys }
    }

    fun participantsResponse(c: Container): ExpenseParticipantsResponse {
        val parts = participantsOf(c).associateBy { it.key }
        return ExpenseParticipantsResponse(
            members = expenseMembers(c).map { ExpenseMemberDto(it.id, it.username) },
            guests = c.guests.toList(),
            coverage = liveCoverage(c).map {
                ExpenseCoverageDto(
                    id = it.id,
                    coveredKind = it.coveredKind, coveredId = it.coveredId,
                    coveredName = parts["${it.coveredKind}:${it.coveredId}"]?.name ?: "",
                    coveredByKind = it.coveredByKind, coveredById = it.coveredById,
                    coveredByName = parts["${it.coveredByKind}:${it.coveredById}"]?.name ?: "",
                )
            },
        )
    }

    /** Who ends up paying [p]'s share: follows the coverage chain, stopping at a loop. */
    fun finalCoverer(p: Participant, coverage: List<Coverage>, byKey: Map<String, Participant>): Participant {
        var cur = p
        val visited = mutableSetOf(cur.key)
        while (true) {
            val cov = coverage.firstOrNull { it.coveredKind == cur.kind && it.coveredId == cur.id } ?: return cur
            val next = byKey["${cov.coveredByKind}:${cov.coveredById}"] ?: return cur
            if (!visited.add(next.key)) return cur
            cur = next
        }
    }

    /**
     * Each participant (member or guest) counts as one share: share = total / count, the leftover
     * cents going one each to the first participants. A covered participant's share moves to its
     * coverer. paid = the sum of one's own expenses; balance = paid − owed. Settlements pair the
     * largest debtor with the largest creditor until every balance is zero.
     */
    fun expensesResponse(c: Container): ExpensesResponse {
        val parts = participantsOf(c)
        val byKey = parts.associateBy { it.key }
        val coverage = liveCoverage(c)
        val total = c.expenses.sumOf { it.dto.amountCents.toLong() }
        val n = parts.size
        val share = if (n == 0) 0L else total / n
        val leftover = if (n == 0) 0L else total % n
        val owed = LinkedHashMap<String, Long>()
        parts.forEachIndexed { i, p ->
            val mine = share + if (i < leftover) 1 else 0
            val payer = finalCoverer(p, coverage, byKey)
            owed[payer.key] = (owed[payer.key] ?: 0L) + mine
        }
        val paid = LinkedHashMap<String, Long>()
        c.expenses.forEach { paid["user:${it.dto.userId}"] = (paid["user:${it.dto.userId}"] ?: 0L) + it.dto.amountCents }
        // Someone who paid but is no longer a participant still gets their money back.
        val rows = parts + c.expenses.map { it.dto }.filter { "user:${it.userId}" !in byKey }
            .distinctBy { it.userId }.map { Participant("user", it.userId, users[it.userId]?.username ?: it.username) }
        val balance = rows.associate { it.key to ((paid[it.key] ?: 0L) - (owed[it.key] ?: 0L)) }
        val balances = rows.map { p ->
            ExpenseBalanceDto(
                userId = p.id.takeIf { p.kind == "user" }, guestId = p.id.takeIf { p.kind == "guest" },
                kind = p.kind, username = p.name,
                paidCents = (paid[p.key] ?: 0L).toInt(), balanceCents = balance.getValue(p.key).toInt(),
            )
        }
        val left = rows.associateWith { balance.getValue(it.key) }.toMutableMap()
        val settlements = mutableListOf<ExpenseSettlementDto>()
        while (true) {
            val debtor = left.entries.minByOrNull { it.value } ?: break
            val creditor = left.entries.maxByOrNull { it.value } ?: break
            if (debtor.value >= 0 || creditor.value <= 0) break
            val amount = minOf(-debtor.value, creditor.value)
            val from = debtor.key
            val to = creditor.key
            settlements += ExpenseSettlementDto(
                fromUserId = from.id.takeIf { from.kind == "user" }, fromGuestId = from.id.takeIf { from.kind == "guest" },
                fromKind = from.kind, fromUsername = from.name,
                toUserId = to.id.takeIf { to.kind == "user" }, toGuestId = to.id.takeIf { to.kind == "guest" },
                toKind = to.kind, toUsername = to.name,
                amountCents = amount.toInt(),
            )
            left[from] = left.getValue(from) + amount
            left[to] = left.getValue(to) - amount
        }
        return ExpensesResponse(
            expenses = c.expenses.map { it.dto }.sortedByDescending { it.createdAt },
            totalCents = total.toInt(),
            shareCents = share.toInt(),
            balances = balances,
            settlements = settlements,
            guestCount = c.guests.size,
        )
    }
}
