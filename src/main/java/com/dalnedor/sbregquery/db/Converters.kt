/*
 * Room type converters that store a Date as epoch milliseconds in a Long column and map null to
 * null both ways.
 */
package com.dalnedor.sbregquery.db

import androidx.room.TypeConverter

import java.util.Date

class Converters {
    @TypeConverter
    fun timestampToDate(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}
