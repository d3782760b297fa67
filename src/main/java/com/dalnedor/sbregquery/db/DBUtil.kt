/*
 * Records search keys in a history kept per search type. A key already present for that type only
 * has its lastupdateTime refreshed. A new key is inserted after one entry is deleted, but only
 * when the type holds exactly searchSize rows.
 */
package com.dalnedor.sbregquery.db

import com.dalnedor.sbregquery.AppApplication
import com.dalnedor.sbregquery.dao.SearchDao
import com.dalnedor.sbregquery.entity.SearchHistory

import java.util.Date

object DBUtil {
    /**
     * Cap of 10 history entries per search type; only DBUtil can change it.
     */
    var searchSize = 10
        private set
    fun insertUpdateKey(key: String, searchtype: Int) {
        var list = getDatabase().loadAllHistoryByNameType(key, searchtype)
        if (list == null || list.isEmpty()) {
            var check = getDatabase().loadAllHistoryByType(searchtype)
            // History for this type is full: drop the last entry before inserting
            if (check.size == searchSize) {
                getDatabase().deleteHistory(check.get(searchSize - 1))
            }
            getDatabase().insertHistory(SearchHistory(0, key, searchtype, Date(), 1, null))
        } else {
            list[0].lastupdateTime = Date()
            getDatabase().updateHistory(list[0])
        }
    }

    fun getDatabase(): SearchDao {
        return AppApplication.getAppdataBase().historyDao()
    }
}
