@file:JvmName("TalmeNoKt")

package talmeno

/**
 * The receiver and matches__ are never used. The object comes only from _constant.
 */
fun com.sellefen.mpt.exe.value.Value.toTalmeNo(_constant: LanguageDescription, matches__ : (com.sellefen.mpt.exe.value.Value, Any?) -> Unit = {_,_ -> }) = (
    TalmeNo(_constant)
)
