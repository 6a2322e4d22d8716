// Stand-in for the editor host's API (com.sellefen.mpt), which no registry serves: only what this plug-in calls.
package com.sellefen.mpt.ui.model.service

import com.sellefen.mpt.exe.value.StructureValue
import com.sellefen.mpt.exe.value.Value
import com.sellefen.mpt.model.MptParserContext

/**
 * Calls [block] for each annotation of the type [annotationTypeName], with the constant it
 * annotates (its `_constant` field), and returns the results in order.
 */
fun <T> MptParserContext.findAnnotatedConstants(annotationTypeName: String, block: (StructureValue, Value) -> T): List<T> =
    annotations.filter { it.type.name == annotationTypeName }.map { block(it, it.valueAt("_constant")!!) }
