package com.sellefen.ui.talmeno

import io.github.treesitter.jtreesitter.Tree

/** A parsed [tree] tied to the exact [text] it describes. Closed via [Tree.close]. */
internal class TalmeNoState(
    val text: String,
    val tree: Tree,
)
