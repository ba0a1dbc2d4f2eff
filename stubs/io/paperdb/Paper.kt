/*
 * Stand-in for Paper (io.paperdb, not served here): a small key-value store, one file a key under
 * the app's files, values written with Java serialization.
 */
package io.paperdb

import android.content.Context
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

object Paper {
    private lateinit var dir: File

    fun init(context: Context) {
        dir = File(context.filesDir, "paper").apply { mkdirs() }
    }

    fun book(): Book = Book(dir)

    class Book internal constructor(private val dir: File) {
        private fun file(key: String) = File(dir, key)

        @Synchronized
        fun <T : Serializable> write(key: String, value: T): Book {
            val temp = File(dir, "$key.tmp")
            ObjectOutputStream(temp.outputStream()).use { it.writeObject(value) }
            temp.renameTo(file(key))
            return this
        }

        @Suppress("UNCHECKED_CAST")
        @Synchronized
        fun <T : Serializable> read(key: String): T? {
            val file = file(key)
            if (!file.exists()) return null
            return try {
                ObjectInputStream(file.inputStream()).use { it.readObject() as T }
            } catch (e: Exception) {
                null
            }
        }
    }
}
