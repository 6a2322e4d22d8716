@file:JvmName("TalmeNoLanguageKt")

package com.sellefen.ui.talmeno

// Tree-sitter is byte-based while the editor is UTF-16-char based; its UTF-16LE
// encoding uses 2 bytes per char.
internal const val BYTES_PER_CHAR = 2

// Sliced parsing; the tree-sitter timeout is expressed in microseconds.
internal const val PARSE_SLICE_MICROS = 50_000L

// Cleared once the native library turns out to lack timeout support; volatile so the
// change is visible across threads.
@Volatile
internal var timeoutSupported: Boolean = true
