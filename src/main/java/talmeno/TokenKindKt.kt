/*
 * Converts an mpt value to a TokenKind by matching its string against each entry's text.
 */
@file:JvmName("TokenKindKt")

package talmeno

import com.sellefen.mpt.exe.value.Value
import com.sellefen.mpt.exe.value.asString

/**
 * Matching is exact, so "Keyword" finds no entry (the text is "keyword") and throws a Throwable.
 */
fun Value.toTokenKind() = asString.let { v -> TokenKind.entries.firstOrNull { it.text == v } ?: throw Throwable("TokenKind entry not found: $v") }
