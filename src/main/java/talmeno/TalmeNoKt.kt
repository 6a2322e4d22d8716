@file:JvmName("TalmeNoKt")

package talmeno

import com.sellefen.mpt.exe.value.Value

/**
 * The receiver and matches are never used. The object comes only from _constant.
 */
fun Value.toTalmeNo(_constant: LanguageDescription, matches: (Value, Any?) -> Unit = {_,_ -> }) =
    TalmeNo(_constant)
