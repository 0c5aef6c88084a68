// Stand-in for the Nexo app's backend (not the real server): a small multipart/form-data parser
// for the upload routes (photos, files, expense receipts).
package com.sellatia.nexo.stub

/** One part of a multipart/form-data body. */
class Part(
    val name: String,
    val filename: String?,
    val contentType: String?,
    val data: ByteArray,
) {
    fun text(): String = String(data, Charsets.UTF_8)
}

object Multipart {

    /** The boundary parameter of a multipart/form-data Content-Type, or null. */
    fun boundary(contentType: String?): String? {
        if (contentType == null) return null
        val params = splitParams(contentType)
        if (!params.first.trim().equals("multipart/form-data", ignoreCase = true)) return null
        // Any non-empty boundary is accepted, while RFC 2046 limits a boundary to 70 characters.
        return params.second["boundary"]?.takeIf { it.isNotEmpty() }
    }

    /**
     * Splits the body at the boundary lines. Each part has headers, an empty line and its bytes;
     * the bytes end just before the CRLF that precedes the next boundary line.
     */
    fun parse(body: ByteArray, boundary: String): List<Part> {
        val delimiter = "--$boundary".toByteArray(Charsets.ISO_8859_1)
        val nextDelimiter = "\r\n--$boundary".toByteArray(Charsets.ISO_8859_1)
        val parts = mutableListOf<Part>()
        // The body starts with the first delimiter, or a preamble ends with CRLF before it.
        var pos = if (startsWith(body, delimiter, 0)) 0
        else indexOf(body, nextDelimiter, 0).takeIf { it >= 0 }?.plus(2)
            ?: throw IllegalArgumentException("no boundary")
        pos += delimiter.size
        while (true) {
            // "--" right after the delimiter closes the body.
            if (pos + 1 < body.size && body[pos] == DASH && body[pos + 1] == DASH) break
            // Skip transport padding up to the end of the boundary line.
            val lineEnd = indexOf(body, CRLF, pos)
            if (lineEnd < 0) throw IllegalArgumentException("truncated")
            pos = lineEnd + 2
            val headerText: String
            val dataStart: Int
            if (startsWith(body, CRLF, pos)) {
                // A part with no headers starts straight with the empty line.
                headerText = ""
                dataStart = pos + 2
            } else {
                val headersEnd = indexOf(body, CRLFCRLF, pos)
                if (headersEnd < 0) throw IllegalArgumentException("truncated headers")
                headerText = String(body, pos, headersEnd - pos, Charsets.UTF_8)
                dataStart = headersEnd + 4
            }
            val headers = parseHeaders(headerText)
            val dataEnd = indexOf(body, nextDelimiter, dataStart)
            if (dataEnd < 0) throw IllegalArgumentException("truncated body")
            val disposition = headers["content-disposition"]
            if (disposition != null) {
                val (kind, params) = splitParams(disposition)
                val name = params["name"]
                // Parts lacking a form-data disposition or a name are dropped without error,
                // though RFC 7578 requires both in every part.
                if (kind.trim().equals("form-data", ignoreCase = true) && name != null) {
                    parts += Part(
                        name = unescape(name),
                        filename = params["filename"]?.let(::unescape),
                        contentType = headers["content-type"]?.trim(),
                        data = body.copyOfRange(dataStart, dataEnd),
                    )
                }
            }
            pos = dataEnd + nextDelimiter.size
        }
        return parts
    }

    private fun parseHeaders(block: String): Map<String, String> {
        val headers = mutableMapOf<String, String>()
        // Folded continuation lines (starting with a space or tab) join the previous header.
        var last: String? = null
        for (line in block.split("\r\n")) {
            if (line.isEmpty()) continue
            if ((line[0] == ' ' || line[0] == '\t') && last != null) {
                headers[last] = headers[last] + " " + line.trim()
                continue
            }
            val colon = line.indexOf(':')
            if (colon <= 0) continue
            last = line.substring(0, colon).trim().lowercase()
            headers[last] = line.substring(colon + 1).trim()
        }
        return headers
    }

    /** "value; a=1; b=\"x;y\"" → ("value", {a=1, b=x;y}), honouring quotes and backslashes. */
    private fun splitParams(header: String): Pair<String, Map<String, String>> {
        val pieces = mutableListOf<String>()
        val current = StringBuilder()
        var quoted = false
        var i = 0
        while (i < header.length) {
            val c = header[i]
            when {
                quoted && c == '\\' && i + 1 < header.length -> { current.append(c).append(header[i + 1]); i++ }
                c == '"' -> { quoted = !quoted; current.append(c) }
                c == ';' && !quoted -> { pieces += current.toString(); current.clear() }
                else -> current.append(c)
            }
            i++
        }
        pieces += current.toString()
        val params = mutableMapOf<String, String>()
        for (piece in pieces.drop(1)) {
            val eq = piece.indexOf('=')
            if (eq <= 0) continue
            val key = piece.substring(0, eq).trim().lowercase()
            var value = piece.substring(eq + 1).trim()
            if (value.length >= 2 && value.startsWith('"') && value.endsWith('"')) {
                value = value.substring(1, value.length - 1).replace(Regex("""\\(.)"""), "$1")
            }
            params[key] = value
        }
        return pieces[0] to params
    }

    /** OkHttp writes '"', CR and LF in names and file names as %22, %0D and %0A. */
    private fun unescape(s: String) =
        s.replace("%22", "\"").replace("%0D", "\r").replace("%0A", "\n")

    private fun startsWith(haystack: ByteArray, prefix: ByteArray, at: Int): Boolean {
        if (at + prefix.size > haystack.size) return false
        for (j in prefix.indices) if (haystack[at + j] != prefix[j]) return false
        return true
    }

    private fun indexOf(haystack: ByteArray, needle: ByteArray, from: Int): Int {
        if (needle.isEmpty()) return from
        val first = needle[0]
        var i = maxOf(from, 0)
        val last = haystack.size - needle.size
        outer@ while (i <= last) {
            if (haystack[i] != first) { i++; continue }
            for (j in 1 until needle.size) if (haystack[i + j] != needle[j]) { i++; continue@outer }
            return i
        }
        return -1
    }

    private const val CR = '\r'.code.toByte()
    private const val LF = '\n'.code.toByte()
    private const val DASH = '-'.code.toByte()
    private val CRLF = byteArrayOf(CR, LF)
    private val CRLFCRLF = byteArrayOf(CR, LF, CR, LF)
}
