/*
 * Room access to users by phone; insert overwrites a user with the same phone, and lookup returns
 * null when none matches.
 */
package com.zenmeria.model

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

//用户sql操作
@Dao
interface UserDao {
    @Query("SELECT * FROM user WHERE phone=:phone")
    fun getUserByPhone(phone: String): User?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg users: User)

    @Update
    fun update(vararg users: User)
}
