/*
 * Room database that stores CommitData rows, reached through one shared instance and its
 * CommitDao.
 */
package com.zenmeria

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.zenmeria.model.CommitDao
import com.zenmeria.model.CommitData

@Database(entities = [CommitData::class], version = 1, exportSchema = false)
abstract class CommitDatabase : RoomDatabase() {
    abstract val commitDao: CommitDao

    companion object {
        private const val DB_NAME = "CommitDatabase.db"

        @Volatile
        private var instance: CommitDatabase? = null

        /**
         * Synchronized lazy creation, so concurrent callers get the same instance. Both getters
         * share instance, so whichever runs first decides for the rest of the process whether
         * main-thread queries are allowed.
         */
        @Synchronized
        internal fun getInstance(context: Context): CommitDatabase {
            if (instance == null) {
                instance = create(context)
            }
            return instance!!
        }

        @Synchronized
        internal fun getInstanceAllowMain(context: Context): CommitDatabase {
            if (instance == null) {
                instance = createAllowMain(context)
            }
            return instance!!
        }

        private fun create(context: Context): CommitDatabase {
            return Room.databaseBuilder(context, CommitDatabase::class.java, DB_NAME).build()
        }

        /**
         * Without allowMainThreadQueries, Room throws IllegalStateException when the database is
         * queried on the main thread.
         */
        private fun createAllowMain(context: Context): CommitDatabase {
            return Room.databaseBuilder(context, CommitDatabase::class.java, DB_NAME)
                .allowMainThreadQueries().build()
        }
    }
}
