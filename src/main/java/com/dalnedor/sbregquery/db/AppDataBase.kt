/*
 * Room database with the single SearchHistory table, version 1. Converters handle field types Room
 * cannot store directly, and SearchDao runs the queries.
 */
package com.dalnedor.sbregquery.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.dalnedor.sbregquery.dao.SearchDao
import com.dalnedor.sbregquery.entity.SearchHistory

@Database(entities = [SearchHistory::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDataBase : RoomDatabase() {
    abstract fun historyDao(): SearchDao
}
