/*
 * Declares the Room database holding FilterLog rows and keeps one shared instance of it.
 * createDatabase must run before getDatabase, because the lateinit field is unset until then.
 */
package com.ralbenex.netprotect.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ralbenex.netprotect.db.dao.BlockLogDao
import com.ralbenex.netprotect.db.entity.FilterLog
import lib.common.app.AppContext

@Database(entities = [FilterLog::class], version = 1, exportSchema = false)
abstract class AppDataBase : RoomDatabase() {

    companion object {
        private lateinit var dataBase: AppDataBase

        fun createDatabase() {
            // Each call builds a new instance, stored under the file name "database", and replaces
            // any earlier one.
            dataBase = Room.databaseBuilder(
                AppContext.get(),
                AppDataBase::class.java, "database"
            ).build()
        }

        fun getDatabase(): AppDataBase {
            // Throws UninitializedPropertyAccessException if createDatabase has not run yet.
            return dataBase
        }
    }

    abstract fun getFilterLogDao(): BlockLogDao
}
