package i18n

object Translations {
    // English is the source language, so the text is its own translation.
    fun translate(text: String) = text
}
