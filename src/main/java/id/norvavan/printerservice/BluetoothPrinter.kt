/*
 * Sends raw bytes to paired Bluetooth printers over RFCOMM sockets that are cached per normalized
 * address and reused between jobs. Both print and warmup connect through openSocket, which tries
 * the connect modes starting with the mode that last worked for that printer. Both also arm an
 * idle timer that closes the socket after five minutes without use. Per-address lock objects keep
 * work on one printer serialized, and a single global lock lets only one connection attempt run at
 * a time across all printers. One daemon scheduler thread runs warmups, idle closes and
 * disconnects; once closeAll shuts it down, sockets are closed at once instead of being timed.
 */
package id.norvavan.printerservice

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import java.io.IOException
import java.io.OutputStream
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class BluetoothPrinter(private val context: Context) {
    private val adapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    /**
     * Holds open sockets keyed by normalized address; an entry is removed before or as its socket
     * is closed, by evictSocket or by the idle task.
     */
    private val sockets = ConcurrentHashMap<String, BluetoothSocket>()
    /**
     * Lock objects are created once per address and never removed, so every caller for one address
     * synchronizes on the same object.
     */
    private val addressLocks = ConcurrentHashMap<String, Any>()
    /**
     * Keeps the connect mode that last succeeded for each address; it outlives socket eviction, so
     * a reconnect tries that mode first.
     */
    private val preferredModeByAddress = ConcurrentHashMap<String, ConnectMode>()
    private val idleDisconnectTasks = ConcurrentHashMap<String, ScheduledFuture<*>>()
    /**
     * Held for a whole openSocket attempt, so only one connect runs at a time across all printers.
     */
    private val connectLock = Any()
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "bt-printer-keepalive").apply { isDaemon = true }
    }

    /**
     * These are the modes openSocket tries; connectOrderFor decides their order.
     */
    enum class ConnectMode { INSECURE_SPP, SECURE_SPP, INSECURE_CHANNEL_1 }

    fun hasBluetoothPermission(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) ==
            PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returns an empty list instead of throwing when permission or the adapter is missing; devices
     * without a name are sorted by their address.
     */
    fun getPairedDevices(): List<BluetoothDevice> {
        if (!hasBluetoothPermission()) return emptyList()
        val bluetoothAdapter = adapter ?: return emptyList()
        return bluetoothAdapter.bondedDevices
            ?.sortedBy { it.name ?: it.address }
            .orEmpty()
    }

    fun print(address: String, bytes: ByteArray) {
        if (!hasBluetoothPermission()) throw PrintException("Izin Bluetooth belum diberikan.")
        val bluetoothAdapter = adapter ?: throw PrintException("Bluetooth tidak tersedia di perangkat ini.")
        if (!bluetoothAdapter.isEnabled) throw PrintException("Bluetooth belum aktif.")

        val normalized = normalizeAddress(address)
        val device = bluetoothAdapter.bondedDevices.orEmpty().firstOrNull {
            normalizeAddress(it.address) == normalized
        } ?: throw PrintException("Printer tidak paired.")

        // The per-address lock keeps print, warmup, disconnect and the idle task from using or
        // closing the same socket at the same time.
        synchronized(lockFor(normalized)) {
            // Cancels the pending idle close so it cannot fire in the middle of this write.
            idleDisconnectTasks.remove(normalized)?.cancel(false)
            val existing = sockets[normalized]
            // isConnected reports only the last known state, so a dead link shows up as a failing
            // write; that IOException is swallowed and one fresh connection is tried.
            if (existing != null && existing.isConnected) {
                try {
                    existing.outputStream.writeBytes(bytes)
                    scheduleIdleDisconnect(normalized)
                    return
                } catch (e: IOException) {
                    // The cached socket went stale; fall through and reconnect.
                    evictSocket(normalized)
                }
            } else if (existing != null) {
                evictSocket(normalized)
            }
            // If every mode fails, openSocket throws PrintException, and that exception leaves
            // print unchanged.
            val socket = openSocket(bluetoothAdapter, device, normalized)
            try {
                idleDisconnectTasks.remove(normalized)?.cancel(false)
                socket.outputStream.writeBytes(bytes)
                scheduleIdleDisconnect(normalized)
            } catch (e: IOException) {
                // A write failure on a freshly opened socket is reported to the caller, not
                // retried.
                evictSocket(normalized)
                throw PrintException("Printer tidak tersambung atau mati.", e)
            }
        }
    }

    /**
     * Connects ahead of time on the scheduler thread and returns at once; blank entries and
     * duplicates after normalization are dropped, so " aa:bb " and "AA:BB" open one socket.
     */
    fun warmup(addresses: Collection<String>) {
        if (scheduler.isShutdown || !hasBluetoothPermission()) return
        val normalized = addresses
            .mapNotNull { it.trim().takeIf(String::isNotEmpty) }
            .map(::normalizeAddress)
            .distinct()
        if (normalized.isEmpty()) return

        scheduler.execute {
            val bluetoothAdapter = adapter ?: return@execute
            if (!hasBluetoothPermission() || !bluetoothAdapter.isEnabled) return@execute

            // The paired list is read again on the scheduler thread, and a SecurityException here
            // ends the whole warmup quietly.
            val bondedDevices = try {
                bluetoothAdapter.bondedDevices.orEmpty()
            } catch (e: SecurityException) {
                return@execute
            }

            // Addresses that are not paired are skipped without error.
            normalized.forEach { normalizedAddress ->
                val device = bondedDevices.firstOrNull {
                    normalizeAddress(it.address) == normalizedAddress
                } ?: return@forEach

                try {
                    synchronized(lockFor(normalizedAddress)) {
                        var socket = sockets[normalizedAddress]
                        if (socket == null || !socket.isConnected) {
                            if (socket != null) evictSocket(normalizedAddress)
                            socket = openSocket(bluetoothAdapter, device, normalizedAddress)
                        }
                        // A socket that was already connected still has its idle timer restarted.
                        scheduleIdleDisconnect(normalizedAddress)
                    }
                } catch (e: Exception) {
                    // Warmup is only an optimization. Printing will reconnect and report true failures.
                }
            }
        }
    }

    /**
     * The close is queued on the scheduler thread, behind any warmup already submitted; after
     * closeAll it runs on the caller's thread instead.
     */
    fun disconnect(address: String) {
        val normalized = normalizeAddress(address)
        val task = Runnable {
            synchronized(lockFor(normalized)) {
                evictSocket(normalized)
            }
        }
        if (scheduler.isShutdown) task.run() else scheduler.execute(task)
    }

    fun closeAll() {
        // warmup is refused and idle timers are no longer scheduled from here on, so a connect
        // still under way closes its own socket (scheduleIdleDisconnect).
        scheduler.shutdownNow()
        // shutdownNow does not cancel the futures stored in this map, so they are cancelled and
        // cleared here.
        idleDisconnectTasks.values.forEach { it.cancel(false) }
        idleDisconnectTasks.clear()
        // Keys are copied to a list first because evictSocket removes entries from the map during
        // the loop.
        sockets.keys.toList().forEach { address ->
            synchronized(lockFor(address)) {
                evictSocket(address)
            }
        }
    }

    private fun openSocket(
        bluetoothAdapter: BluetoothAdapter,
        device: BluetoothDevice,
        normalizedAddress: String
    ): BluetoothSocket {
        var lastError: IOException? = null
        // Try the mode that last connected to this printer first, then the remaining fallbacks.
        val modes = connectOrderFor(preferredModeByAddress[normalizedAddress])
        synchronized(connectLock) {
            try {
                // An active discovery scan is stopped before connecting, because scanning
                // interferes with RFCOMM connects.
                if (bluetoothAdapter.isDiscovering) bluetoothAdapter.cancelDiscovery()
            } catch (e: SecurityException) {
                // Cancelling discovery is best-effort.
            }

            modes.forEach { mode ->
                val socket = try {
                    createSocket(device, mode)
                } catch (e: SecurityException) {
                    // A permission error stops the loop and skips the remaining modes instead of
                    // falling through to them.
                    throw PrintException("Izin Bluetooth belum diberikan.", e)
                } catch (e: IOException) {
                    lastError = e
                    return@forEach
                } catch (e: Exception) {
                    // Reflection and other setup failures are wrapped as IOException.
                    lastError = IOException("Gagal membuka soket $mode", e)
                    return@forEach
                }

                try {
                    socket.connect()
                    // The mode and socket are stored only on success; a socket that failed is
                    // closed and never cached.
                    preferredModeByAddress[normalizedAddress] = mode
                    sockets[normalizedAddress] = socket
                    return socket
                } catch (e: SecurityException) {
                    closeQuietly(socket)
                    throw PrintException("Izin Bluetooth belum diberikan.", e)
                } catch (e: IOException) {
                    lastError = e
                    closeQuietly(socket)
                } catch (e: Exception) {
                    lastError = IOException("Gagal membuka soket $mode", e)
                    closeQuietly(socket)
                }
            }
        }

        // lastError holds the failure of the last mode tried and is attached as the cause.
        throw PrintException("Printer tidak tersambung atau mati.", lastError)
    }

    private fun createSocket(device: BluetoothDevice, mode: ConnectMode): BluetoothSocket {
        return when (mode) {
            ConnectMode.INSECURE_SPP ->
                device.createInsecureRfcommSocketToServiceRecord(SPP_UUID)
            ConnectMode.SECURE_SPP ->
                device.createRfcommSocketToServiceRecord(SPP_UUID)
            // Opens channel 1 by calling createInsecureRfcommSocket through reflection; any
            // reflection failure is turned into an IOException by openSocket.
            ConnectMode.INSECURE_CHANNEL_1 ->
                device.javaClass
                    .getMethod("createInsecureRfcommSocket", Int::class.javaPrimitiveType)
                    .invoke(device, 1) as BluetoothSocket
        }
    }

    /**
     * Writes in 64-byte chunks, flushing each one and pausing between chunks but not after the
     * last. For 1,000 bytes that is 16 chunks, with 8 pauses of 15 ms while the offset is at most
     * 512 and 7 pauses of 130 ms after that, about 1 s of sleeping in total.
     */
    private fun OutputStream.writeBytes(bytes: ByteArray) {
        var offset = 0
        while (offset < bytes.size) {
            val count = minOf(CHUNK_SIZE, bytes.size - offset)
            write(bytes, offset, count)
            flush()
            offset += count
            if (offset < bytes.size) {
                SystemClock.sleep(chunkDelayMs(offset))
            }
        }
        flush()
    }

    private fun scheduleIdleDisconnect(normalizedAddress: String) {
        // After closeAll no timer would ever close the socket, so it closes now.
        if (scheduler.isShutdown) return evictSocket(normalizedAddress)
        idleDisconnectTasks.remove(normalizedAddress)?.cancel(false)
        // The task takes the address lock, so it waits for any print in progress; print cancels it
        // first with cancel(false), which lets a close already running finish.
        val task = scheduler.schedule({
            synchronized(lockFor(normalizedAddress)) {
                idleDisconnectTasks.remove(normalizedAddress)
                sockets.remove(normalizedAddress)?.let(::closeQuietly)
            }
        }, IDLE_DISCONNECT_MS, TimeUnit.MILLISECONDS)
        idleDisconnectTasks[normalizedAddress] = task
    }

    private fun evictSocket(normalizedAddress: String) {
        idleDisconnectTasks.remove(normalizedAddress)?.cancel(false)
        sockets.remove(normalizedAddress)?.let(::closeQuietly)
    }

    private fun lockFor(address: String): Any {
        return addressLocks.getOrPut(address) { Any() }
    }

    /**
     * For example, " aa:bb:cc:dd:ee:ff" becomes "AA:BB:CC:DD:EE:FF"; Locale.US keeps uppercasing
     * independent of the device language.
     */
    private fun normalizeAddress(address: String): String {
        return address.trim().uppercase(Locale.US)
    }

    /**
     * Close errors are ignored because the socket is being discarded anyway.
     */
    private fun closeQuietly(socket: BluetoothSocket?) {
        try {
            socket?.close()
        } catch (e: IOException) {
        }
    }

    companion object {
        const val CHUNK_SIZE = 64
        const val FAST_BURST_BYTES = 512
        const val FAST_INTER_CHUNK_DELAY_MS = 15L
        const val SUSTAINED_INTER_CHUNK_DELAY_MS = 130L

        private const val IDLE_DISCONNECT_MS = 5 * 60 * 1000L

        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

        /**
         * Always returns each of the three modes exactly once, with the preferred mode first and
         * the rest in default order.
         */
        fun connectOrderFor(preferred: ConnectMode?): List<ConnectMode> {
            val modes = listOf(
                ConnectMode.INSECURE_SPP,
                ConnectMode.SECURE_SPP,
                ConnectMode.INSECURE_CHANNEL_1
            )
            if (preferred == null) return modes
            return listOf(preferred) + modes.filter { it != preferred }
        }

        // Short pauses for the first burst of data, longer ones once the printer buffer may be filling.
        fun chunkDelayMs(bytesSent: Int): Long {
            // With bytesSent at exactly 512 the pause is still 15 ms; at 576 it becomes 130 ms.
            return if (bytesSent <= FAST_BURST_BYTES) FAST_INTER_CHUNK_DELAY_MS else SUSTAINED_INTER_CHUNK_DELAY_MS
        }
    }
}
