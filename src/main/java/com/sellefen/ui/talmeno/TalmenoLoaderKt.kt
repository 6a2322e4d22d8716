@file:JvmName("TalmenoLoaderKt")

package com.sellefen.ui.talmeno

import java.nio.file.Path

/**
 * Path to the tree-sitter native library. Set by [TalmeNoLanguageFactory.initialize]
 * and read by [TalmenoLoader] to build the symbol lookup.
 */
var talmenoPath: Path? = null
