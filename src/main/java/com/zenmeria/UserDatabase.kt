package com.zenmeria

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.zenmeria.model.User
import com.zenmeria.model.UserDao

@Database(entities = [User::class], version = 2, exportSchema = false)
abstract class UserDatabase: RoomDatabase() {

    companion object {
        private const val DB_NAME = "UserDatabase.db"

        /**
         * One instance is shared across the app.
         */
        @Volatile
        private var instance: UserDatabase? = null

        @Synchronized
        internal fun getInstance(context: Context): UserDatabase {
            if (instance == null) {
                instance = create(context)
            }
            return instance!!
        }

        /**
         * Whichever getter runs first decides whether main-thread queries are allowed. Later calls
         * to either getter return that same instance.
         */
        @Synchronized
        internal fun getInstanceAllowMain(context: Context): UserDatabase {
            if (instance == null) {
                instance = createAllowMain(context)
            }
            return instance!!
        }

        private fun create(context: Context) = Room.databaseBuilder(context, UserDatabase::class.java, DB_NAME)
                .build()

        private fun createAllowMain(context: Context) = Room.databaseBuilder(context, UserDatabase::class.java, DB_NAME)
                .allowMainThreadQueries()
                .build()
    }

    abstract val userDao: UserDao
}
