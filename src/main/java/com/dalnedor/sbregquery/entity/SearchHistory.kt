/*
 * Room table of past searches, one row per entry.
 */
package com.dalnedor.sbregquery.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "search_history")
data class SearchHistory(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    @ColumnInfo(name = "title")
    var name: String,
    var type: Int,
    @ColumnInfo(name = "time")
    var lastupdateTime: Date,
    var status: Int,
    var remark: String?) {
    /**
     * Numeric codes 1 to 3, named for search kinds.
     */
    companion object {
        val BRANDNAME = 1

        val BRANDNUMBER = 2

        val PROPOSER = 3
    }
}
