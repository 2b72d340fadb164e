package com.zenmeria.model

import androidx.room.Entity
import androidx.room.PrimaryKey

//评论
@Entity
data class CommitData(@PrimaryKey(autoGenerate = true) val id:Int?, val avatar:String, val nick: String,
                      val time: String, val content: String,val discussId:Int)
