/*
 * Tests the JSON language built from the example context: the choice by extension, the captures
 * turned into tokens over a clamped range, cancellation, reuse of the previous state after edits,
 * and release. JUnit creates a new instance for each test method, so each test gets its own
 * factory and language.
 */
package com.sellefen.ui.talmeno

import com.sellefen.mpt.model.MptParserContext
import com.sellefen.mpt.ui.model.code.Token
import com.sellefen.mpt.ui.model.code.TokenType.Comment
import com.sellefen.mpt.ui.model.code.TokenType.Keyword
import com.sellefen.mpt.ui.model.code.TokenType.Literal
import example.exampleContext
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

class TalmeNoLanguageTest {
    private val factory = TalmeNoLanguageFactory().apply { initialize(exampleContext()) }
    private val json = factory.accept("x.json")!!

    /**
     * Tokenizes from scratch, releases the new state at once and keeps only the tokens, so callers
     * never hold a tree.
     */
    private fun tokens(text: String, from: Int = 0, to: Int = text.length) =
        json.tokenize(text, from, to, null) { false }!!.also { json.release(it.second) }.first

    @Test
    fun `initialize loads the declared languages and accept picks one by extension`() {
        assertEquals("tree_sitter_json", (json as TalmeNoLanguage).description.name)
        assertNull(factory.accept("notes.txt"))
        // A bare context, without the example's types, values and annotations, is expected to make
        // initialize throw ClassCastException.
        assertThrows(ClassCastException::class.java) { TalmeNoLanguageFactory().initialize(MptParserContext()) }
    }

    @Test
    fun `tokenize maps captures to token types within the clamped range`() {
        val text = "{\"k\": \"v\\n\", // note\n\"n\": [1, null]}"
        // Each key, "k" at 1..4 and "n" at 21..24, is expected twice, the value string at 6..11
        // once, the comment at 13..20, the number at 27..28 and null at 30..34.
        val all = listOf(
            Token(Literal, 1, 4), Token(Literal, 1, 4), Token(Literal, 6, 11), Token(Comment, 13, 20),
            Token(Literal, 21, 24), Token(Literal, 21, 24), Token(Literal, 27, 28), Token(Keyword, 30, 34),
        )
        assertEquals(all, tokens(text))
        // Bounds of -3 and 500 are expected to clamp to 0 and the text's length.
        assertEquals(all, tokens(text, -3, 500))
        // From 12 to 25 only the comment and the two "n" tokens remain; the string ending at 11
        // and the number starting at 27 fall outside.
        assertEquals(all.subList(3, 6), tokens(text, 12, 25))
    }

    @Test
    fun `a cancelled parse gives null, with the parse timeout and without it`() {
        // Each repeat is 23 characters, so the text is about 1.15 million characters long.
        val large = "[" + "{\"k\": [1, true, \"s\"]}, ".repeat(50_000) + "0]"
        assertNull(json.tokenize(large, 0, 10, null) { true })
        // Uncancelled, 0..10 keeps "k" at 2..5 twice and 1 at 8..9; "true" starts at 11.
        assertEquals(listOf(Token(Literal, 2, 5), Token(Literal, 2, 5), Token(Literal, 8, 9)), tokens(large, 0, 10))
        // timeoutSupported is shared state, so the finally block restores it for the other tests.
        timeoutSupported = false
        try {
            assertNull(json.tokenize("[1]", 0, 3, null) { true })
        } finally {
            timeoutSupported = true
        }
    }

    @Test
    fun `tokenize with the previous state after edits matches a fresh tokenize`() {
        val first = "{\n  \"a\": 1,\n  \"b\": [true, null]\n}"
        // Inserts a comment line and a "c" entry; the next step merges "c" with the "b" array,
        // giving "c": [true, null].
        val inserted = first.replace("1,", "1,\n  // new\n  \"c\": \"x\",")
        val deleted = inserted.replace("\"x\",\n  \"b\": [true", "[true")
        var state = json.tokenize(first, 0, first.length, null) { false }!!.second
        for (text in listOf(inserted, deleted)) {
            val (tokens, next) = json.tokenize(text, 0, text.length, state) { false }!!
            assertEquals(tokens(text), tokens)
            // The old state is released only after tokenize has read it.
            json.release(state)
            state = next
        }
        // Text that has not changed gives back the very state that was passed in.
        assertSame(state, json.tokenize(deleted, 0, deleted.length, state) { false }!!.second)
        json.release(state)
    }

    @Test
    fun `release closes the state's tree`() {
        val state = json.tokenize("[1]", 0, 3, null) { false }!!.second
        json.release(state)
        // A second release throws, so each state must be released exactly once.
        assertThrows(IllegalStateException::class.java) { json.release(state) }
    }
}
