/*
 * Room queries on funny_pic. A plain @Insert aborts on a repeated id instead of replacing the row.
 */
package com.cm.messing.funnypic.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface FunnyPicDao {
    @Query("SELECT * FROM funny_pic WHERE type = :type")
    fun getByType(type: Int): List<FunnyPic>

    @Insert
    fun insert(pic: FunnyPic)

    @Query("SELECT COUNT(*) FROM funny_pic")
    fun count(): Int
}
