package talmeno

import com.sellefen.mpt.exe.value.FieldValue
import com.sellefen.mpt.exe.value.StructureValue
import com.sellefen.mpt.exe.value.Value
import com.sellefen.mpt.exe.value.value
import com.sellefen.mpt.model.MptParserContext
import com.sellefen.mpt.model.nullableAnyResolvedType
import com.sellefen.mpt.model.type.StructuredResolvedType
import okio.Path

/**
 * A description of a programming language.
 * [tokens] maps the token names of the language to their [TokenKind].
 * [queries] contains the tree-sitter queries of the language.
 */
data class LanguageDescription(val name: String, val library: Path, val extensions: List<String>, val tokens: Map<String, TokenKind>, val queries: String = "")
{
    /**
     * mptName must match the type name known to the parser context. mptType casts without a check,
     * so a missing name or a non-structured type throws. converter passes no overrides, so every
     * field is read from the value, and any missing field throws.
     */
    companion object {
        /**
         * The mpt name of this type (module::typeName).
         */
        val mptName = "talmeno::LanguageDescription"

        /**
         * Returns the mpt type associated with this class.
         */
        fun mptType(mptContext: MptParserContext): StructuredResolvedType = mptContext.typeForNamed(mptName) as StructuredResolvedType

        /**
         * Converts a mpt structure value into an object of this type.
         */
        inline fun converter(value: Value) = value.toLanguageDescription()
    }

    /*
     * The conversion to the mpt type of the instance.
     */
    fun toMpt(mptContext: MptParserContext): StructureValue = StructureValue(
        listOf(
                FieldValue("name", name.value),
                FieldValue("library", library.value),
                FieldValue("extensions", extensions.value(nullableAnyResolvedType) { it.value }),
                FieldValue("tokens", tokens.value(nullableAnyResolvedType) { it.toMpt(mptContext) }),
                FieldValue("queries", queries.value),
        ),
        mptType(mptContext),
    )
}
