/*
 * Builds the Room database for FunnyPic rows once per process and gives every caller that same
 * instance.
 */
package com.cm.messing.funnypic.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [FunnyPic::class], version = 1, exportSchema = false)
abstract class FunnyPicDataBase : RoomDatabase() {
    abstract fun dao(): FunnyPicDao

    companion object {
        @Volatile
        private var instance: FunnyPicDataBase? = null

        /** The app's one database; its queries may run on the main thread, as the home screen's do. */
        fun getDatabase(context: Context): FunnyPicDataBase = instance ?: synchronized(this) {
            // The field is read again inside the lock, so two threads racing here build only one
            // database. The application context keeps the database from holding an activity.
            instance ?: Room.databaseBuilder(context.applicationContext, FunnyPicDataBase::class.java, "funny_pic.db")
                .allowMainThreadQueries()
                .build()
                .also { instance = it }
        }
    }
}
