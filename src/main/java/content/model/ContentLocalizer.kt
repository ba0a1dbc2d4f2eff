/*
 * Picks the entry for the current system language, falling back to English, then to any entry; a
 * null receiver gives null.
 */
package content.model

import android.os.Build
import android.os.LocaleList
import java.util.Locale

fun LocalizedContent?.selectContent(): ContentEntry? = if (this == null) null else {
    val languageCode = currentLocale().language
    contents[languageCode] ?: contents["en"] ?: contents.values.toList().firstOrNull()
}

private fun currentLocale(): Locale =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) LocaleList.getDefault()[0] else Locale.getDefault()
