package id.norvavan.printerservice.ui

import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

private val posDateTimeWithoutSeconds: DateTimeFormatter =
    DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm", Locale("id", "ID"))

/**
 * Epoch milliseconds as "dd/MM/yyyy HH:mm" in the device's time zone. 0 or less means no time
 * and gives "-".
 */
internal fun formatPosDateTimeWithoutSeconds(millis: Long): String {
    if (millis <= 0L) return "-"
    return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).format(posDateTimeWithoutSeconds)
}

/**
 * An ISO-like server time ("2025-01-31T08:15:42+07:00", "2025-01-31T08:15:42" or
 * "2025-01-31 08:15:42") as "dd/MM/yyyy HH:mm". A time with an offset is shown in the device's
 * time zone; one without is shown as written. Null or blank gives "-"; text that does not parse
 * is shown unchanged.
 */
internal fun formatPosDateTimeWithoutSeconds(value: String?): String {
    if (value.isNullOrBlank()) return "-"
    val text = value.trim().replace(' ', 'T')
    runCatching {
        return OffsetDateTime.parse(text).atZoneSameInstant(ZoneId.systemDefault()).format(posDateTimeWithoutSeconds)
    }
    runCatching {
        return LocalDateTime.parse(text).format(posDateTimeWithoutSeconds)
    }
    return value
}

/**
 * Time elapsed from openedAtMillis until now as "HH:MM" (hours are not capped at 24, so 27 hours
 * 5 minutes gives "27:05"). 0 or less means no opening time and gives "--:--".
 */
internal fun formatDurationHHMM(openedAtMillis: Long): String {
    if (openedAtMillis <= 0L) return "--:--"
    val totalMinutes = ((System.currentTimeMillis() - openedAtMillis) / 60_000L).coerceAtLeast(0L)
    return String.format(Locale.US, "%02d:%02d", totalMinutes / 60, totalMinutes % 60)
}
