/*
 * Checks the round trips between LanguageDescription, TokenKind and TalmeNo and their mpt values,
 * and how a missing field, a bare string and a missing type fail.
 */
package talmeno

import com.sellefen.mpt.exe.value.StructureValue
import com.sellefen.mpt.exe.value.value
import com.sellefen.mpt.model.MptParserContext
import example.exampleContext
import okio.Path.Companion.toPath
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

class ConversionsTest {
    /**
     * exampleContext also reads highlights.scm from target/native, so these tests need that file
     * too.
     */
    private val mpt = exampleContext()
    private val description = LanguageDescription(
        "tree_sitter_x", "/lib/x.so".toPath(), listOf("x", "y"),
        mapOf("string" to TokenKind.Literal, "kw" to TokenKind.Keyword), "(x) @kw",
    )

    @Test
    fun `a description converts to mpt and back`() {
        assertEquals(description, description.toMpt(mpt).toLanguageDescription())
    }

    @Test
    fun `an argument replaces its field, and a missing field without one throws`() {
        // The same structure without its queries field.
        val value = StructureValue(description.toMpt(mpt).fields.filter { it.name != "queries" }, LanguageDescription.mptType(mpt))
        assertEquals(description.copy(queries = "q"), value.toLanguageDescription(queries = "q"))
        // Without the field or an argument, a NullPointerException is expected.
        assertThrows(NullPointerException::class.java) { value.toLanguageDescription() }
    }

    @Test
    fun `toTokenKind matches the exact text and throws on an unknown one`() {
        assertEquals(TokenKind.Keyword, TokenKind.Keyword.toMpt(mpt).toTokenKind())
        // The test only requires some Throwable for the bare string "Keyword", which carries no
        // type.
        assertThrows(Throwable::class.java) { "Keyword".value.toTokenKind() }
    }

    @Test
    fun `TalmeNo converts to mpt and back`() {
        val value = TalmeNo(description).toMpt(mpt)
        // The _constant field holds the converted description.
        assertEquals(description, value.valueAt("_constant")!!.toLanguageDescription())
        assertEquals(TalmeNo(description), value.toTalmeNo(description))
    }

    @Test
    fun `mptType of a name that the context lacks throws`() {
        // A fresh context has none of the registered types.
        assertThrows(NullPointerException::class.java) { LanguageDescription.mptType(MptParserContext()) }
    }
}
