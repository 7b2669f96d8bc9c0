/*
 * Extension helpers on java.util.Date for formatting, time-zone shifting, relative day labels, day
 * and half-hour ranges, and snapping to the start or end of an hour, day, month or year. Most
 * helpers build their own Calendar from Calendar.getInstance(), but adjust and getEndOfMonth share
 * the single lazily created top-level calendar and set its time before reading it. The start and
 * end helpers work through adjust, which changes only the fields it is given.
 */
package com.syveria.android.sdk.utils

import android.content.Context
import android.text.format.DateFormat

import com.syveria.resources.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

const val SIMPLE_DATE_FORMAT = "yyyy-MM-dd"
const val TIME_24 = "HH:mm"
const val TIME_12 = "hh:mm a"
const val DATE_STANDARD_FORMAT = "yyyy-MM-dd HH:mm:ss"
const val DATE_TIME_PATTERN_1 = "MMM dd, yyyy hh:mm a"
const val DATE_TIME_PATTERN_2 = "MMM dd, yyyy hh:mm a"

/**
 * Shared by adjust and getEndOfMonth; each use sets its time first, so fields left over from an
 * earlier call are overwritten.
 */
val calendar: Calendar by lazy { Calendar.getInstance() }

fun Date.format(format: String = DATE_TIME_PATTERN_1): String =
    SimpleDateFormat(format, Locale.getDefault()).format(this)

/**
 * Subtracts the zone's raw offset, then also the DST savings when both this instant and the
 * shifted one are in daylight time; with a +1h raw offset and +1h DST, 12:00 becomes 10:00.
 */
fun Date.toUtcDate(): Date {
    val cal = Calendar.getInstance()
    val timeZone = cal.timeZone
    var newDate = Date(time - timeZone.rawOffset)
    if (timeZone.inDaylightTime(this)) {
        val dstDate = Date(newDate.time - timeZone.dstSavings)
        if (timeZone.inDaylightTime(dstDate))
            newDate = dstDate
    }
    return newDate
}

/**
 * Shifts in the opposite direction from toUtcDate by adding the zone's full offset at this
 * instant, DST included, so a +2h offset turns 10:00 into 12:00.
 */
fun Date.utc(): Date {
    val timeZone: TimeZone = Calendar.getInstance().timeZone
    val zoneId: String = timeZone.id
    val utcDate = time + TimeZone.getTimeZone(zoneId).getOffset(time)
    return Date(utcDate)
}

/**
 * Same-year dates become today, tomorrow, a weekday name for two to six days ahead, or an
 * in-N-days string when relative is true; anything else, other years included, uses the system
 * short date format. With today as day 100, day 104 gives its weekday and day 110 gives N = 10.
 */
fun Date.localizeDate(context: Context?, relative: Boolean) : String? {
    val calendar = Calendar.getInstance()
    calendar.time = this
    val currentCal = Calendar.getInstance()
    if (calendar.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR)) {
        if (calendar.get(Calendar.DAY_OF_YEAR) == currentCal.get(Calendar.DAY_OF_YEAR)) {
            return context?.getString(R.string.common_today)
        } else if (calendar.get(Calendar.DAY_OF_YEAR) == currentCal.get(Calendar.DAY_OF_YEAR) + 1) {
            return context?.getString(R.string.common_tomorrow)
        } else if (
            calendar.get(Calendar.DAY_OF_YEAR) < currentCal.get(Calendar.DAY_OF_YEAR) + 7 &&
            calendar.get(Calendar.DAY_OF_YEAR) > currentCal.get(Calendar.DAY_OF_YEAR)) {
            return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,
                Locale.getDefault())
        } else if (relative) {
            return context?.getString(R.string.common_in_days,
                calendar.get(Calendar.DAY_OF_YEAR) - currentCal.get(Calendar.DAY_OF_YEAR))
        }
    }
    return DateFormat.getDateFormat(context).format(this)  // Other date formatter
}

/**
 * Returns days + 1 dates counted from the current moment, one day apart, so days = 3 gives now
 * through now+3.
 */
fun Date.dates(days: Int): List<Date> {
    val dates = mutableListOf<Date>()
    for (day in 0..days) {
        val calendar: java.util.Calendar = java.util.Calendar.getInstance()
        calendar.add(java.util.Calendar.DAY_OF_YEAR, day)
        dates.add(calendar.time)
    }
    return dates
}

/**
 * Returns the days before now, oldest first: days = 3 gives now-3, now-2, now-1, and zero or
 * negative days gives an empty list.
 */
fun Date.subDates(days: Int): List<Date> {
    val dates = mutableListOf<Date>()
    for (day in 1..days) {
        val calendar: java.util.Calendar = java.util.Calendar.getInstance()
        calendar.add(java.util.Calendar.DAY_OF_YEAR, -day)
        dates.add(
            calendar.time
        )
    }
    return dates.reversed()
}

/**
 * Produces 1440 / 30 = 48 half-hour slots from midnight, the first added before the loop and 47
 * more inside it.
 */
fun Date.timelineSlot(): List<Date> {
    val slots = mutableListOf<Date>()
    val cal = Calendar.getInstance()
    cal.time = getStartOfDay()
    val numberOfMinute = 30
    slots.add(cal.time)
    for (i in 1 until (1440 / numberOfMinute)) {
        cal.add(Calendar.MINUTE, numberOfMinute)
        slots.add(cal.time)
    }
    return slots
}

fun Date.isYesterday(): Boolean {
    val yesterday = Calendar.getInstance()
    yesterday.add(Calendar.DAY_OF_YEAR, -1)
    val calendar = Calendar.getInstance()
    calendar.time = this
    return yesterday.get(Calendar.YEAR) ==
        calendar.get(Calendar.YEAR) &&
        yesterday.get(Calendar.DAY_OF_YEAR) ==
        calendar.get(Calendar.DAY_OF_YEAR)
}

fun Date.isTomorrow(): Boolean {
    val tomorrow = Calendar.getInstance()
    tomorrow.add(Calendar.DAY_OF_YEAR, 1)
    val calendar = Calendar.getInstance()
    calendar.time = this
    return tomorrow.get(Calendar.YEAR) ==
            calendar.get(Calendar.YEAR) &&
            tomorrow.get(Calendar.DAY_OF_YEAR) ==
            calendar.get(Calendar.DAY_OF_YEAR)
}

fun Date.tomorrow(): Date {
    val cal = Calendar.getInstance()
    cal.add(Calendar.DAY_OF_YEAR, 1)
    return cal.time
}

/**
 * Compares the midnights of both dates, so any two times on the same calendar day match.
 */
fun Date.isToday(): Boolean = getStartOfDay() == Calendar.getInstance().time.getStartOfDay()

fun Date.getStartOfHour(): Date = adjust(minute = 0, second = 0, millisecond = 0)

fun Date.getStartOfDay(): Date = adjust(hour = 0, minute = 0, second = 0, millisecond = 0)

fun Date.getEndOfDay(): Date = adjust(hour = 23, minute = 59, second = 59, millisecond = 999)

fun Date.getStartOfMonth(): Date = adjust(day = 1, hour = 0, minute = 0, second = 0, millisecond = 0)

/**
 * getActualMaximum gives the month's real length, such as 29 in a leap-year February, before
 * adjust sets the last millisecond of that day.
 */
fun Date.getEndOfMonth(): Date {
    calendar.time = this
    val lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    return adjust(day = lastDay, hour = 23, minute = 59, second = 59, millisecond = 999)
}

fun Date.getStartOfYear(): Date = adjust(month = 1, day = 1, hour = 0, minute = 0, second = 0, millisecond = 0)

fun Date.getEndOfYear(): Date = adjust(month = 12, day = 31, hour = 23, minute = 59, second = 59, millisecond = 999)

fun Date.isPast(): Boolean = before(Calendar.getInstance().time)


/**
 * Copies this date into the shared calendar, sets only the non-null fields and returns a new Date;
 * every field not passed keeps this date's value.
 */
fun Date.adjust(
    year: Int? = null,
    month: Int? = null,
    day: Int? = null,
    hour: Int? = null,
    minute: Int? = null,
    second: Int? = null,
    millisecond: Int? = null
): Date {
    calendar.time = this
    year?.let { calendar[Calendar.YEAR] = it }
    // Callers pass months as 1 to 12; Calendar counts from 0, so 12 becomes 11.
    month?.let { calendar[Calendar.MONTH] = it - 1 }
    day?.let { calendar[Calendar.DAY_OF_MONTH] = it }
    hour?.let { calendar[Calendar.HOUR_OF_DAY] = it }
    minute?.let { calendar[Calendar.MINUTE] = it }
    second?.let { calendar[Calendar.SECOND] = it }
    millisecond?.let { calendar[Calendar.MILLISECOND] = it }
    return calendar.time
}
