package content.model

/** One item in each language it is written in, keyed by language code. */
class LocalizedContent(val contents: Map<String, ContentEntry> = emptyMap())

/** A recommended app: its package, name, a line about it and its store link. */
class ContentEntry(
    val packageName: String = "",
    val title: String = "",
    val description: String = "",
    val link: String = ""
)
