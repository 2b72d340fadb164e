package com.zenmeria.model

import androidx.room.Entity
import androidx.room.PrimaryKey

//用户，以手机号为主键；头像为本地图片路径，初始为空
@Entity
data class User(@PrimaryKey val phone: String, var name: String, var pwd: String) {
    var avatar: String = ""
}
