package com.norlenor.carservice.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    /**
     * Rewrites date from fromPattern into toPattern, e.g. "2021-05-06 08:30:00" with
     * "yyyy-MM-dd" gives "2021-05-06". A date that does not match fromPattern is returned as it is.
     */
    fun formatDateStr(date: String?, fromPattern: String, toPattern: String): String {
        if (date.isNullOrEmpty()) {
            return ""
        }
        return try {
            val parsed = SimpleDateFormat(fromPattern, Locale.CHINESE).parse(date) ?: return date
            SimpleDateFormat(toPattern, Locale.CHINESE).format(parsed)
        } catch (e: ParseException) {
            date
        }
    }

    /**
     * A time in milliseconds as text in pattern.
     */
    fun getTime(millis: Long, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.CHINESE).format(Date(millis))
    }
}
