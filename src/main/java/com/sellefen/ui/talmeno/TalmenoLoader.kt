package com.sellefen.ui.talmeno

import io.github.treesitter.jtreesitter.NativeLibraryLookup
import java.lang.foreign.Arena
import java.lang.foreign.SymbolLookup

/**
 * Hands jtreesitter the native library found at [talmenoPath] instead of letting it do
 * its own lookup. Returns `null` when no path was set.
 */
class TalmenoLoader : NativeLibraryLookup {

    /**
     * The library stays loaded for as long as the arena that jtreesitter passes in.
     */
    override operator fun get(arena: Arena?): SymbolLookup? =
        talmenoPath?.let { SymbolLookup.libraryLookup(it, arena) }
}
