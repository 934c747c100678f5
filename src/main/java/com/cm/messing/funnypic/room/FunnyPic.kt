/*
 * One row of the funny_pic Room table, keyed by id.
 */
package com.cm.messing.funnypic.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "funny_pic")
data class FunnyPic(val type: Int, val path: String, @PrimaryKey val id: Long)
