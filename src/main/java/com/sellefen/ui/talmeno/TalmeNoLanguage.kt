package com.sellefen.ui.talmeno

import com.sellefen.mpt.ui.model.code.Language
import com.sellefen.mpt.ui.model.code.TextEdit
import com.sellefen.mpt.ui.model.code.Token
import com.sellefen.mpt.ui.model.code.TokenType
import com.sellefen.mpt.ui.model.code.editBetween
import io.github.treesitter.jtreesitter.InputEdit
import io.github.treesitter.jtreesitter.InputEncoding
import io.github.treesitter.jtreesitter.Node
import io.github.treesitter.jtreesitter.Parser
import io.github.treesitter.jtreesitter.Point
import io.github.treesitter.jtreesitter.Query
import io.github.treesitter.jtreesitter.QueryCursor
import io.github.treesitter.jtreesitter.Tree
import java.lang.foreign.Arena
import java.lang.foreign.FunctionDescriptor
import java.lang.foreign.Linker
import java.lang.foreign.MemoryLayout
import java.lang.foreign.MemorySegment
import java.lang.foreign.SymbolLookup
import java.lang.foreign.ValueLayout
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import talmeno.LanguageDescription
import talmeno.TokenKind

/**
 * Editor [Language] backed by Tree-sitter.
 *
 * The interface exposes raw text plus opaque state objects; Tree-sitter wants parsed
 * trees and edit ranges. We bridge that mismatch with three pieces of glue:
 *
 * - [tokenize] diffs the new text against the cached text with [editBetween] and feeds the
 *   result to [Tree.edit], so tree-sitter can incrementally reuse unchanged subtrees.
 * - Tree state cannot be shared as immutable structural data, so [tokenize] clones the
 *   previous tree before mutating it, leaving the older state intact.
 * - [editBetween] works in UTF-16 units and tree-sitter in bytes, so offsets and
 *   [InputEncoding.UTF_16LE] positions are multiplied by [BYTES_PER_CHAR] below.
 */
class TalmeNoLanguage(
    val description: LanguageDescription,
) : Language {

    private val arena = Arena.ofAuto()
    /**
     * Without a target layout the returned pointer would be a zero-length segment.
     */
    private val voidPointer = ValueLayout.ADDRESS.withTargetLayout(
        MemoryLayout.sequenceLayout(Long.MAX_VALUE, ValueLayout.JAVA_BYTE)
    )

    fun language(): MemorySegment {
        val lookup = SymbolLookup.libraryLookup(description.library.toNioPath(), arena)
        val func = FunctionDescriptor.of(voidPointer)
        val linker = Linker.nativeLinker()
        val symbol = linker.downcallHandle(lookup.find(description.name).orElseThrow(), func)
        return symbol.invokeExact() as MemorySegment
    }

    /**
     * Runs during construction; a missing symbol makes orElseThrow throw.
     */
    val language = io.github.treesitter.jtreesitter.Language(language()) // holds the foreign symbol
    private val queries = Query(language, description.queries)
    val parser = Parser(language)
    private val captureTypes = ConcurrentHashMap<String, Optional<TokenType>>()

    private fun getType(kind: TokenKind) = when (kind) {
        TokenKind.Comment -> TokenType.Comment
        TokenKind.Keyword -> TokenType.Keyword
        TokenKind.Operator -> TokenType.Operator
        TokenKind.Punctuation -> TokenType.Punctuation
        TokenKind.Literal -> TokenType.Literal
        TokenKind.Meta -> TokenType.Meta
        TokenKind.Declaration -> TokenType.Declaration
        TokenKind.Usage -> TokenType.Usage
        TokenKind.Namespace -> TokenType.Namespace
        TokenKind.Error -> TokenType.Error
        TokenKind.Warning -> TokenType.Warning
        TokenKind.Info -> TokenType.Info
    }

    // Tree-sitter reports byte offsets; the editor works in UTF-16 char offsets.
    private fun Node.toToken(type: TokenType) = Token(
        type,
        startByte / BYTES_PER_CHAR,
        endByte / BYTES_PER_CHAR,
    )

    /**
     * Resolves a (possibly dot-separated) capture name to its [TokenKind]: first as an
     * exact name, then each `.`-separated fragment, and falling back to `null` when no
     * fragment matches.
     */
    private fun toTokenKind(text: String): TokenKind? {
        // An exact name wins over fragments; for "keyword.control" each fragment is tried in
        // order, with the description's own mapping first.
        TokenKind.entries.find { it.text == text }?.let { return it }
        for (part in text.split('.')) {
            (description.tokens[part] ?: TokenKind.entries.find { it.text == part })?.let { return it }
        }
        return null
    }

    /**
     * Optional lets misses be cached too, since ConcurrentHashMap cannot store null values.
     */
    private fun captureType(name: String) = captureTypes
        .getOrPut(name) { Optional.ofNullable(toTokenKind(name)?.let(::getType)) }
        .orElse(null)

    override fun tokenize(
        text: String,
        from: Int,
        to: Int,
        previous: Any?,
        cancelled: () -> Boolean,
    ): Pair<List<Token>, Any?>? {
        // A missing or foreign state triggers a full parse; a cancelled parse makes the whole call
        // return null.
        val state = previous as? TalmeNoState
            ?: parse(text = text, oldTree = null, cancelled = cancelled)
                ?.let { TalmeNoState(text = text, tree = it) }
            ?: return null

        val newState = if (state.text != text) {
            // The clone is edited and reparsed, so the previous state's tree is never mutated;
            // `use` closes the clone afterwards.
            state.tree.clone().use { oldTree ->
                editBetween(state.text, text)?.let { edit ->
                    oldTree.edit(edit.toInputEdit(state.text, text))
                }
                // Returning null here leaves tokenize entirely, with no new state.
                val tree = parse(oldTree = oldTree, text = text, cancelled = cancelled)
                    ?: return null
                TalmeNoState(text = text, tree = tree)
            }
        } else state

        // Clamping keeps the range inside the text and the end never before the start: from -3, to
        // 500 on 100 chars gives 0..100.
        val startIndex = from.coerceIn(0, text.length)
        val endIndex = to.coerceIn(startIndex, text.length)

        val tokens = buildList {
            QueryCursor(queries).use {
                // Chars 10..20 become bytes 20..40 in the UTF-16LE input.
                it.setByteRange(startIndex * BYTES_PER_CHAR, endIndex * BYTES_PER_CHAR)
                it.findCaptures(newState.tree.rootNode).forEach { entry ->
                    val capture = entry.value.captures()[entry.key]
                    // Captures whose name maps to no token kind produce no token.
                    val type = captureType(capture.name()) ?: return@forEach
                    add(capture.node().toToken(type))
                }
            }
        }

        return tokens to newState
    }

    // Closes the native tree held by the state
    override fun release(state: Any?) {
        (state as? TalmeNoState)?.tree?.close()
    }

    private fun parse(
        text: String,
        oldTree: Tree?,
        cancelled: () -> Boolean,
    ): Tree? = synchronized(parser) {
        // The timeout is set on every call; a LinkageError turns it off for all instances for
        // good.
        if (timeoutSupported) try {
            // Older native libraries may lack the timeout call.
            // The timeout is per slice, not per file, so cancellation stays reasonably responsive.
            checkNotNull(parser.setTimeoutMicros(PARSE_SLICE_MICROS))
        } catch (_: LinkageError) {
            timeoutSupported = false
        }

        if (timeoutSupported) {
            var tree: Tree? = null
            while (tree == null) {
                // An empty result means the time slice ran out, and the next call resumes from
                // where it stopped.
                tree = parser.parse(text, InputEncoding.UTF_16LE, oldTree).orElse(null)
                if (tree != null) break
                if (!cancelled()) continue // Timeout: resume parsing if not cancelled yet
                // Reset discards the partial parse so a later parse starts from scratch.
                parser.reset()
                break
            }
            tree
        } else {
            // Without a timeout, cancellation is only checked before one blocking parse.
            if (cancelled()) null
            else parser.parse(text, InputEncoding.UTF_16LE, oldTree).orElse(null)
        }
    }

    private fun TextEdit.toInputEdit(oldText: String, newText: String): InputEdit {
        val startPoint = pointAt(newText, start)
        return InputEdit(
            start * BYTES_PER_CHAR,
            oldEnd * BYTES_PER_CHAR,
            newEnd * BYTES_PER_CHAR,
            startPoint,
            pointAt(oldText, oldEnd, start, startPoint),
            pointAt(newText, newEnd, start, startPoint),
        )
    }

    private fun pointAt(
        text: String,
        offset: Int,
        from: Int = 0,
        fromPoint: Point = Point(0, 0),
    ): Point {
        var row = fromPoint.row()
        // The column is in bytes: from 10 with column 6 gives rowStart 7.
        var rowStart = from - fromPoint.column() / BYTES_PER_CHAR
        // Starting from the edit start's point limits the scan to the edited span.
        for (i in from until offset) if (text[i] == '\n') {
            row++
            rowStart = i + 1
        }
        // Offset 12 with rowStart 7 gives byte column 10.
        return Point(row, (offset - rowStart) * BYTES_PER_CHAR)
    }
}
