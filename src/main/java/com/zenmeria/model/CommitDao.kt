/*
 * Room data access for comment rows: read all of them or one discussion's, and insert, update or
 * delete in batches.
 */
package com.zenmeria.model

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

//评论sql操作
@Dao
interface CommitDao{
    @Query("SELECT * FROM commitdata")
    fun getAllCommits():List<CommitData>

    /**
     * Returns only the comments whose discussId equals the argument.
     */
    @Query("SELECT * FROM commitdata WHERE discussId=:discussId")
    fun getCommitByDiscussId(discussId:Int): List<CommitData>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg commits: CommitData)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(vararg commits: CommitData)

    /**
     * Rows to remove are matched by their primary key id.
     */
    @Delete
    fun delete(vararg commits: CommitData)
}
