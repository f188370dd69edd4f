/*
 * Plain data class holding version, download link, force flag, notes, size and APK availability.
 */
package id.norvavan.printerservice

data class AppUpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val downloadUrl: String,
    val forceUpdate: Boolean,
    val notes: String,
    val fileSize: Long,
    val apkAvailable: Boolean
)
