/*
 * Room database that stores DiscussData rows in one file and is shared through a lazily created
 * singleton. Both getInstance variants fill the same field under the companion's lock. Whichever
 * variant runs first therefore decides, for every later caller, whether main-thread queries are
 * allowed. The other variant just returns the instance that already exists.
 */
package com.zenmeria

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.zenmeria.model.DiscussDao
import com.zenmeria.model.DiscussData

@Database(entities = [DiscussData::class], version = 1, exportSchema = false)
abstract class DiscussDatabase : RoomDatabase() {
    abstract val discussDao: DiscussDao

    companion object {
        private const val DB_NAME = "DiscussDatabase.db"

        @Volatile
        private var instance: DiscussDatabase? = null

        @Synchronized
        internal fun getInstance(context: Context): DiscussDatabase {
            if (instance == null) {
                instance = create(context)
            }
            // The elvis throw only narrows the nullable field to a non-null type, since the check
            // above has just assigned it.
            return instance ?: throw NullPointerException()
        }

        @Synchronized
        internal fun getInstanceAllowMain(context: Context): DiscussDatabase {
            if (instance == null) {
                instance = createAllowMain(context)
            }
            return instance ?: throw NullPointerException()
        }

        private fun create(context: Context): DiscussDatabase {
            return Room.databaseBuilder(
                context, DiscussDatabase::class.java, DB_NAME
            ).build()
        }

        private fun createAllowMain(context: Context): DiscussDatabase {
            return Room.databaseBuilder(
                context, DiscussDatabase::class.java, DB_NAME
            ).allowMainThreadQueries().build()
        }
    }
}
