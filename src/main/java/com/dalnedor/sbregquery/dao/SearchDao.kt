/*
 * Room access to the search_history table, where rows are grouped by an integer type and read back
 * ordered by time.
 */
package com.dalnedor.sbregquery.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.dalnedor.sbregquery.entity.SearchHistory

@Dao
interface SearchDao {
    /**
     * A row whose key clashes with an existing one replaces it, and the result holds one row id
     * per argument.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertHistory(vararg searcs: SearchHistory): LongArray

    /**
     * Newest first, as rows are sorted by time descending.
     */
    @Query(value = "select * from search_history where type=:type order by time desc")
    fun loadAllHistoryByType(type: Int): MutableList<SearchHistory>

    @Query(value = "select * from search_history where title=:name and type=:type")
    fun loadAllHistoryByNameType(name: String, type: Int): List<SearchHistory>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateHistory(vararg searcs: SearchHistory)

    @Delete
    fun deleteHistory(vararg searcs: SearchHistory)
}
