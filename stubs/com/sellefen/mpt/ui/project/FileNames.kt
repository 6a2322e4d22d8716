// Stand-in for the editor host's API (com.sellefen.mpt), which no registry serves: only what this plug-in calls.
package com.sellefen.mpt.ui.project

/** The extension of this file name without the dot, empty when it has none. */
fun String.getExtension() = substringAfterLast('/').substringAfterLast('.', "")
