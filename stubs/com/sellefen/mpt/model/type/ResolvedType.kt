// Stand-in for the editor host's API (com.sellefen.mpt), which no registry serves: only what this plug-in calls.
package com.sellefen.mpt.model.type

/** A type known to the editor, by its `module::name`. */
open class ResolvedType(val name: String)

/** A structure type. */
class StructuredResolvedType(name: String) : ResolvedType(name)

/** An enum type, whose values are strings. */
class EnumResolvedType(name: String) : ResolvedType(name)
