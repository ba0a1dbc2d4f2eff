package com.ralbenex.netprotect.db

import androidx.room.Room
import androidx.room.RoomDatabase
import com.ralbenex.netprotect.db.dao.BlockLogDao
import core.base.env.Env

abstract class AppDataBase : RoomDatabase() {

    companion object {
        /**
         * Must be set by createDatabase before getDatabase is called, or the read throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var dataBase: AppDataBase

        /**
         * Each call builds a new instance over the same "database" file and replaces the previous
         * reference.
         */
        fun createDatabase() {
            dataBase = Room.databaseBuilder(
                Env.getApp(),
                AppDataBase::class.java, "database"
            ).build()
        }

        fun getDatabase(): AppDataBase {
            return dataBase
        }
    }

    abstract fun getFilterLogDao(): BlockLogDao
}
