// The editor host's part, as a short example: it builds the context that the editor reads from an
// mpt module declaring the JSON language, starts the plug-in, and highlights the files named on
// the command line as the versions of one document.
package example

import com.sellefen.mpt.exe.value.value
import com.sellefen.mpt.model.MptParserContext
import com.sellefen.mpt.model.type.EnumResolvedType
import com.sellefen.mpt.model.type.StructuredResolvedType
import com.sellefen.ui.talmeno.TalmeNoLanguageFactory
import java.io.File
import kotlin.system.exitProcess
import okio.FileSystem
import okio.Path.Companion.toOkioPath
import talmeno.LanguageDescription
import talmeno.TalmeNo
import talmeno.TokenKind

/** Where native.sh puts the native libraries and the JSON grammar's queries. */
val nativeDir = File("target/native").absoluteFile.toOkioPath()

/** The context the editor builds from an mpt module that declares the JSON language. */
fun exampleContext(): MptParserContext {
    // Registers the three types under their mpt names; ConversionsTest expects
    // LanguageDescription.mptType to throw a NullPointerException on a context that lacks them.
    val mpt = MptParserContext()
    listOf(
        StructuredResolvedType(LanguageDescription.mptName),
        StructuredResolvedType(TalmeNo.mptName),
        EnumResolvedType(TokenKind.mptName),
    ).forEach { mpt.types[it.name] = it }
    // The path of the shared tree-sitter library, stored as a plain string value like any path.
    mpt.values["talmeno::talmeNoLib"] = (nativeDir / "libtree-sitter.so").value
    // The queries are read here, when the context is built, so exampleContext throws if native.sh
    // has not yet written highlights.scm.
    val json = LanguageDescription(
        name = "tree_sitter_json",
        library = nativeDir / "libtree-sitter-json.so",
        extensions = listOf("json"),
        tokens = mapOf("string" to TokenKind.Literal, "number" to TokenKind.Literal, "constant" to TokenKind.Keyword),
        queries = FileSystem.SYSTEM.read(nativeDir / "highlights.scm") { readUtf8() },
    )
    // The converted annotation's _constant field holds the description, which is the field
    // findAnnotatedConstants passes to its block.
    mpt.annotations += TalmeNo(json).toMpt(mpt)
    return mpt
}

/** Prints the tokens of each file in [args], each tokenized with the state of the one before. */
fun main(args: Array<String>) {
    val factory = TalmeNoLanguageFactory()
    // initialize must come before accept, which picks among the languages it loaded.
    factory.initialize(exampleContext())
    // Only the first argument's extension picks the language, and every later file is tokenized
    // with it; no arguments makes first() throw NoSuchElementException.
    val language = factory.accept(args.first()) ?: run {
        println("No language for ${args.first()}")
        exitProcess(1)
    }
    var state: Any? = null
    for (file in args) {
        val text = File(file).readText()
        // cancelled never returns true, so tokenize is not expected to give null here.
        val (tokens, next) = language.tokenize(text, 0, text.length, state) { false }!!
        tokens.forEach { println("${it.type} ${it.start}..${it.end} ${text.substring(it.start, it.end)}") }
        // tokenize may return the same state for unchanged text, as the test shows, and releasing
        // a state twice throws IllegalStateException, so the old state is freed only when it was
        // replaced.
        if (next !== state) language.release(state)
        state = next
    }
    language.release(state)
}
