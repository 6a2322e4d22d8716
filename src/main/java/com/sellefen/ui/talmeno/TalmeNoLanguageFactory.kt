/*
 * Builds one TalmeNoLanguage per constant that findAnnotatedConstants returns for TalmeNo.mptName,
 * then serves the one whose extensions include a file's extension. initialize must run before
 * accept, because reading the lateinit languages earlier throws.
 */
package com.sellefen.ui.talmeno

import com.sellefen.mpt.model.MptParserContext
import com.sellefen.mpt.ui.model.code.Language
import com.sellefen.mpt.ui.model.code.LanguageFactory
import com.sellefen.mpt.ui.model.service.findAnnotatedConstants
import com.sellefen.mpt.ui.project.getExtension
import talmeno.TalmeNo
import talmeno.toLanguageDescription
import talmeno.talmeNoLib

class TalmeNoLanguageFactory : LanguageFactory {

    private lateinit var languages: List<TalmeNoLanguage>

    override fun initialize(mpt: MptParserContext) {
        // Set before any language is built, so TalmenoLoader sees this path rather than null.
        talmenoPath = talmeNoLib(mpt).toNioPath()

        languages = mpt.findAnnotatedConstants(TalmeNo.mptName) { _, constant ->
            TalmeNoLanguage(constant.toLanguageDescription())
        }
    }

    override fun accept(fileName: String): Language? {
        val ext = fileName.getExtension()
        // Returns the first match in list order, or null when no language lists the extension.
        return languages.find { ext in it.description.extensions }
    }
}
