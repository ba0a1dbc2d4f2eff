/*
 * Content provider that serves only file reads: any URI opened through it yields a read-only
 * descriptor on the rule file, which ExtensionFileManager creates on demand. Query, insert,
 * update, delete and type lookup are stubs returning null or zero, so clients can read the rule
 * list but cannot browse or change it through this provider.
 */
package com.ralbenex.netprotect.extension.yandex

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import com.ralbenex.netprotect.extension.ExtensionFileManager
import com.ralbenex.universe.utils.Logger
import java.io.FileNotFoundException

class YandexFiltersContentProvider : ContentProvider() {

    companion object {}

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun onCreate(): Boolean = false
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    @Throws(FileNotFoundException::class)
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        Logger.d("YandexFiltersContentProvider", "openFile1")
        // The uri and requested mode are ignored and the same file is opened read-only, and a
        // FileNotFoundException from the copy or the open passes to the caller.
        return ParcelFileDescriptor.open(ExtensionFileManager.ensureRuleFile(), ParcelFileDescriptor.MODE_READ_ONLY)

    }

    /**
     * Same behaviour as the two-argument overload; the cancellation signal is not checked.
     */
    @Throws(FileNotFoundException::class)

    override fun openFile(uri: Uri, mode: String, signal: CancellationSignal?): ParcelFileDescriptor? {
        Logger.d("YandexFiltersContentProvider", "openFile2")
        return ParcelFileDescriptor.open(ExtensionFileManager.ensureRuleFile(), ParcelFileDescriptor.MODE_READ_ONLY)
    }
}
