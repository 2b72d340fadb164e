/*
 * Room data access for discussion rows: read all of them or those for one phone, and insert,
 * update or delete in batches.
 */
package com.zenmeria.model

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

//讨论sql操作
@Dao
interface DiscussDao{
    @Query("SELECT * FROM discussdata")
    fun getAllDiscuss():List<DiscussData>

    /**
     * Exact match on the phone column.
     */
    @Query("SELECT * FROM discussdata WHERE phone=:phone")
    fun getDiscussByPhone(phone:String): List<DiscussData>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg discuss: DiscussData)

    /**
     * Updates existing rows found by primary key; a constraint conflict replaces the row.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(vararg discuss: DiscussData)

    @Delete
    fun delete(vararg discuss: DiscussData)
}
