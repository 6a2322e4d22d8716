package talmeno

import com.sellefen.mpt.exe.value.FieldValue
import com.sellefen.mpt.exe.value.StructureValue
import com.sellefen.mpt.model.MptParserContext
import com.sellefen.mpt.model.type.StructuredResolvedType

/**
 * The tree-sitter module value, holding a constant [LanguageDescription].
 */
data class TalmeNo(val _constant: LanguageDescription)
{
    /**
     * mptName must match the type registered in the context. toMpt nests the description's own
     * structure under the "_constant" field.
     */
    companion object {
        /**
         * The mpt name of this type (module::typeName).
         */
        val mptName = "talmeno::TalmeNo"

        /**
         * Returns the mpt type associated with this class.
         */
        fun mptType(mptContext: MptParserContext): StructuredResolvedType = mptContext.typeForNamed(mptName) as StructuredResolvedType
    }

    /*
     * The conversion to the mpt type of the instance.
     */
    fun toMpt(mptContext: MptParserContext): StructureValue = StructureValue(
        listOf(
                FieldValue("_constant", _constant.toMpt(mptContext)),
        ),
        mptType(mptContext),
    )
}
