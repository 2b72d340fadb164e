/*
 * Room database holding User rows, kept as one process-wide instance. Both accessors share that
 * instance, so whichever runs first decides whether main-thread queries are allowed for every
 * later caller.
 */
package com.zenmeria

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.zenmeria.model.User
import com.zenmeria.model.UserDao

@Database(entities = [User::class], version = 3, exportSchema = false)
abstract class UserDatabase: RoomDatabase() {

    companion object {
        private const val DB_NAME = "UserDatabase.db"

        @Volatile
        private var instance: UserDatabase? = null

        /**
         * Synchronized so that two threads cannot each build a database; the null check and the
         * assignment happen under one lock.
         */
        @Synchronized
        internal fun getInstance(context: Context): UserDatabase {
            if (instance == null) {
                instance = create(context)
            }
            return instance!!
        }

        @Synchronized
        internal fun getInstanceAllowMain(context: Context): UserDatabase {
            if (instance == null) {
                instance = createAllowMain(context)
            }
            return instance!!
        }

        /**
         * Version 3 stores passwords as User.hashPwd digests; the plain ones already stored are hashed.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            // Reads every phone/pwd pair and rewrites each row's pwd with User.hashPwd of its
            // stored value, matching rows by phone. Room runs this only when upgrading a version 2
            // file, so stored digests are not hashed a second time.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.query("SELECT phone, pwd FROM user").use { c ->
                    while (c.moveToNext()) {
                        db.execSQL("UPDATE user SET pwd=? WHERE phone=?", arrayOf(User.hashPwd(c.getString(1)), c.getString(0)))
                    }
                }
            }
        }

        private fun create(context: Context) = Room.databaseBuilder(context, UserDatabase::class.java, DB_NAME)
                .addMigrations(MIGRATION_2_3)
                .build()

        private fun createAllowMain(context: Context) = Room.databaseBuilder(context, UserDatabase::class.java, DB_NAME)
                .addMigrations(MIGRATION_2_3)
                .allowMainThreadQueries()
                .build()
    }

    abstract val userDao: UserDao
}
