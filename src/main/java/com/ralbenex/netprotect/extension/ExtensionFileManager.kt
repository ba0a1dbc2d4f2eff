/*
 * Keeps one rule file in the app's no-backup directory, filling it from a bundled raw resource the
 * first time it is requested and handing back the same file on later calls.
 */
package com.ralbenex.netprotect.extension

import com.ralbenex.netprotect.R
import lib.common.app.AppContext
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

object ExtensionFileManager {

    /**
     * Resolved lazily, so the app context is read only on first access and not when the object is
     * initialized.
     */
    private val ruleFile: File by lazy {
        File(AppContext.get().noBackupFilesDir, "extension_rule.txt")
    }

    // Copies the bundled rule list to private storage on first use
    @Throws(FileNotFoundException::class)
    fun ensureRuleFile(): File {
        // Only existence is checked, so a file already present is never overwritten by the bundled
        // list.
        if (!ruleFile.exists()) {
            AppContext.get().resources.openRawResource(R.raw.extension_blocked).use { input ->
                FileOutputStream(ruleFile).use { output ->
                    input.copyTo(output)
                }
            }
        }
        return ruleFile
    }

}
