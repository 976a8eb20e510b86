package com.renralin.appsol.expensemanager.text

/**
 * Replaces every occurrence of one piece of text, taken literally: "$200.00" matches only itself.
 * The demo translations run one replacer per label over the whole animation text.
 */
class TextReplacer(private val pattern: String) {

    fun replaceText(input: String, replacement: String): String = input.replace(pattern, replacement)

    fun replace(input: String, replacement: String): String = replaceText(input, replacement)
}
