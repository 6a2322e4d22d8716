package talmeno

import com.sellefen.mpt.exe.value.StringValue
import com.sellefen.mpt.model.MptParserContext
import com.sellefen.mpt.model.type.EnumResolvedType

/**
 * Kinds of tokens of a language.
 */
enum class TokenKind(val text: String)
{
    /**
     * Each text is what toMpt writes and what toTokenKind matches on. Changing one breaks round
     * trips with existing mpt values.
     */
    Comment("comment"),
    Keyword("keyword"),
    Operator("operator"),
    Punctuation("punctuation"),
    Literal("literal"),
    Meta("meta"),
    Declaration("declaration"),
    Usage("usage"),
    Namespace("namespace"),
    Error("error"),
    Warning("warning"),
    Info("info");

    /**
     * mptType casts without a check, so the named type must be an enum type in the context.
     */
    companion object {
        /**
         * The mpt name of this type (module::typeName).
         */
        val mptName = "talmeno::TokenKind"

        /**
         * Returns the mpt type associated with this class.
         */
        fun mptType(mptContext: MptParserContext): EnumResolvedType = mptContext.typeForNamed(mptName) as EnumResolvedType
    }

    /*
     * The conversion to the mpt type of the instance.
     */
    fun toMpt(mptContext: MptParserContext): StringValue = StringValue(text, mptType(mptContext))
}
