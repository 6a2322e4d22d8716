@file:JvmName("LanguageDescriptionKt")

package talmeno

import com.sellefen.mpt.exe.value.Value
import com.sellefen.mpt.exe.value.asPath
import com.sellefen.mpt.exe.value.asString
import com.sellefen.mpt.exe.value.asValueList
import com.sellefen.mpt.exe.value.asValueMap
import okio.Path

/**
 * A non-null argument replaces the matching field; otherwise the field is read with !!, so a
 * missing one throws. matches receives the source value and the built object.
 */
fun Value.toLanguageDescription(name: String? = null, library: Path? = null, extensions: List<String>? = null, tokens: Map<String, TokenKind>? = null, queries: String? = null, matches: (Value, Any) -> Unit = {_,_ -> }) =
    LanguageDescription(name ?: valueAt("name")!!.asString, library ?: valueAt("library")!!.asPath, extensions ?: valueAt("extensions")!!.asValueList.map { it.asString }, tokens ?: valueAt("tokens")!!.asValueMap.mapValues { (_,v) -> v.toTokenKind() }, queries ?: valueAt("queries")!!.asString).also { matches(this@toLanguageDescription, it) }
