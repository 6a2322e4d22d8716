// Stand-in for the editor host's API (com.sellefen.mpt), which no registry serves: only what this plug-in calls.
package com.sellefen.mpt.ui.model.code

import com.sellefen.mpt.model.MptParserContext

/** Highlights the texts of one language. */
interface Language {
    /**
     * The tokens of [text] between [from] and [to], and the state to pass as [previous] for the
     * document's next text; null when [cancelled] stopped the work.
     */
    fun tokenize(text: String, from: Int, to: Int, previous: Any?, cancelled: () -> Boolean): Pair<List<Token>, Any?>?

    /** Frees a state that tokenize returned. */
    fun release(state: Any?)
}

/** Makes the [Language]s of a plug-in. */
interface LanguageFactory {
    /** Reads the plug-in's declarations from [mpt]. */
    fun initialize(mpt: MptParserContext)

    /** The language of [fileName], null when there is none. */
    fun accept(fileName: String): Language?
}

/** A highlighted span of text, in UTF-16 offsets. */
data class Token(val type: TokenType, val start: Int, val end: Int)

/** How a token is shown. */
enum class TokenType { Comment, Keyword, Operator, Punctuation, Literal, Meta, Declaration, Usage, Namespace, Error, Warning, Info }

/** The span [start] until [oldEnd] of an old text, replaced by [start] until [newEnd] of the new one. */
data class TextEdit(val start: Int, val oldEnd: Int, val newEnd: Int)

/** The one span in which [old] and [new] differ, in UTF-16 offsets; null when they are equal. */
fun editBetween(old: String, new: String): TextEdit? {
    if (old == new) return null
    val start = old.commonPrefixWith(new).length
    var suffix = 0
    while (suffix < minOf(old.length, new.length) - start && old[old.length - 1 - suffix] == new[new.length - 1 - suffix])
        suffix++
    return TextEdit(start, old.length - suffix, new.length - suffix)
}
