// Stand-in for the editor host's API (com.sellefen.mpt), which no registry serves: only what this plug-in calls.
package com.sellefen.mpt.model

import com.sellefen.mpt.exe.value.StructureValue
import com.sellefen.mpt.exe.value.Value
import com.sellefen.mpt.model.type.ResolvedType

/** What the editor knows of the mpt modules: named types, named values and annotation values. */
class MptParserContext {
    /** Types by their `module::name`. */
    val types = mutableMapOf<String, ResolvedType>()

    /** Values by their `module::name`. */
    val values = mutableMapOf<String, Value>()

    /** Annotation values, in the order they were read. */
    val annotations = mutableListOf<StructureValue>()

    /** The type named [name], null when unknown. */
    fun typeForNamed(name: String): ResolvedType? = types[name]

    /** The value named [name], null when unknown. */
    fun valueForName(name: String): Value? = values[name]
}

/** The type of a value that may be anything, null included. */
val nullableAnyResolvedType = ResolvedType("any?")
