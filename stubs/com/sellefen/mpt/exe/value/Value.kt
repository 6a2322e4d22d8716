// Stand-in for the editor host's API (com.sellefen.mpt), which no registry serves: only what this plug-in calls.
package com.sellefen.mpt.exe.value

import com.sellefen.mpt.model.type.ResolvedType
import com.sellefen.mpt.model.type.StructuredResolvedType
import okio.Path
import okio.Path.Companion.toPath

/** An mpt value. */
sealed interface Value {
    /** The field [fieldName] of a structure, null when there is none. */
    fun valueAt(fieldName: String): Value? = null
}

/** The absent value. */
object NullValue : Value

/** A structure field. */
class FieldValue(val name: String, val value: Value)

/** A structure of [fields]. */
class StructureValue(val fields: List<FieldValue>, val type: StructuredResolvedType) : Value {
    override fun valueAt(fieldName: String) = fields.find { it.name == fieldName }?.value
}

/** A string; paths and enum entries are strings too. */
class StringValue(val text: String, val type: ResolvedType? = null) : Value

/** A list of [elements]. */
class ListValue(val elements: List<Value>, val elementType: ResolvedType) : Value

/** A map from strings to [entries]' values. */
class MapValue(val entries: Map<String, Value>, val elementType: ResolvedType) : Value

/** This string as a value. */
val String.value get() = StringValue(this)

/** This path as a value. */
val Path.value get() = StringValue(toString())

/** This list as a value, each element converted by [convert]. */
fun <T> List<T>.value(elementType: ResolvedType, convert: (T) -> Value) = ListValue(map(convert), elementType)

/** This map as a value, each value converted by [convert]. */
fun <T> Map<String, T>.value(elementType: ResolvedType, convert: (T) -> Value) =
    MapValue(mapValues { convert(it.value) }, elementType)

/** The text of a string value; another kind of value throws. */
val Value.asString get() = (this as StringValue).text

/** The path of a string value; another kind of value throws. */
val Value.asPath get() = asString.toPath()

/** The elements of a list value; another kind of value throws. */
val Value.asValueList get() = (this as ListValue).elements

/** The entries of a map value; another kind of value throws. */
val Value.asValueMap get() = (this as MapValue).entries
