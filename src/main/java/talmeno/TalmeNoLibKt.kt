@file:JvmName("TalmeNoLibKt")

package talmeno

import com.sellefen.mpt.exe.value.NullValue
import com.sellefen.mpt.exe.value.Value
import com.sellefen.mpt.exe.value.asPath
import com.sellefen.mpt.model.MptParserContext
import okio.Path

/**
 * A missing name yields NullValue, not null. talmeNoLib passes that value to asPath as well.
 */
fun talmeNoLibValue(mptContext: MptParserContext): Value = mptContext.valueForName("talmeno::talmeNoLib") ?: NullValue
fun talmeNoLib(mptContext: MptParserContext): Path = talmeNoLibValue(mptContext).asPath
