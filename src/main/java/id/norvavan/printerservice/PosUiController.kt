/*
 * Turns every POS screen action into state changes, dialogs, server requests and print jobs.
 * Requests run one at a time on the io executor, and their outcomes are applied on the main
 * looper. A counter there keeps the loading overlay up until the last labelled request ends. Cart
 * edits always finish with recalc, so totals follow items, discounts and outlet rates. Print jobs
 * are decoded from base64 ESC/POS text, matched to the printer saved for their role and run in
 * batches on a second single-thread executor, and failed prints can be retried; start must be
 * called once after construction to load settings and begin bootstrap.
 */
package id.norvavan.printerservice

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.widget.LinearLayout
import id.norvavan.printerservice.ui.OrderSuccessUiData
import id.norvavan.printerservice.ui.PosScreenMode
import id.norvavan.printerservice.ui.PosUiActions
import id.norvavan.printerservice.ui.PosUiStateHolder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

/**
 * Carries out every UI action: server calls run on a background thread and their results are
 * written back to the state on the main thread; prints go through PrintBatchRunner.
 */
class PosUiController(
    private val activity: Activity,
    private val state: PosUiStateHolder,
    private val storage: PrinterStorage,
    private val api: PosApiClient,
    private val printer: BluetoothPrinter,
) : PosUiActions {
    /**
     * Single thread, so server requests run one after another in the order they were issued.
     */
    private val io = Executors.newSingleThreadExecutor()
    /**
     * Separate single thread for Bluetooth printing, so a slow print does not hold up server
     * requests and print batches never overlap each other.
     */
    private val printQueue = Executors.newSingleThreadExecutor()
    /**
     * Every request result is posted here, so state and dialogs are only changed on the main
     * thread.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * Number of labelled requests in flight; the overlay hides only when it returns to 0, e.g.
     * with two calls started, the first one finishing leaves it at 1 and the overlay stays up.
     */
    private var busyCount = 0
    /**
     * Tasks that failed in the latest print batch, replaced after each batch; onRetryFailedPrint
     * runs them again.
     */
    private var failedTasks: List<PrinterTask> = emptyList()

    /**
     * Runs once after the UI is set. It loads the saved URL and printer names into state, warms up
     * the saved address of each role (roles with none are skipped) and starts bootstrap.
     */
    fun start() {
        state.serverUrl = storage.getServerUrl().orEmpty()
        refreshPrinterNames()
        printer.warmup(PRINTER_ROLES.mapNotNull { storage.getPrinter(it)?.address })
        bootstrap()
    }

    // ---- Plumbing -----------------------------------------------------------------------------

    /** Runs [request] off the main thread; a failure shows the banner unless [onError] takes it. */
    private fun call(
        label: String?,
        request: () -> ApiResult,
        onError: ((ApiResult) -> Unit)? = null,
        onOk: (JSONObject) -> Unit,
    ) {
        // Unlabelled calls (label null) still run but leave busyCount and the overlay alone.
        if (label != null) {
            busyCount++
            state.loadingLabel = label
            // The label shown is that of the latest labelled call, even while earlier ones are
            // still running.
            state.loadingVisible = true
        }
        io.execute {
            // This runs on the io thread; the lambdas passed to call only invoke api, and all
            // state changes wait for the post below.
            val result = request()
            main.post {
                if (label != null && --busyCount == 0) state.loadingVisible = false
                // A successful result without an object body reaches onOk as an empty JSONObject,
                // so onOk never gets null. Failures go to onError when it is given, else to an
                // error banner with the message or a fixed fallback.
                if (result.success) onOk(result.json ?: JSONObject())
                else if (onError != null) onError(result)
                else showBanner(result.message ?: "Request gagal", isError = true)
            }
        }
    }

    /**
     * Every banner sets all four fields, so retry defaults to false and a plain message hides any
     * retry button left over from a failed print.
     */
    private fun showBanner(text: String, isError: Boolean, retry: Boolean = false) {
        state.bannerText = text
        state.bannerIsError = isError
        state.bannerShowRetry = retry
        state.bannerVisible = true
    }

    /**
     * All dialogs share the POS alert theme and are bound to the activity.
     */
    private fun dialog(title: String) = AlertDialog.Builder(activity, R.style.PosAlertDialogTheme).setTitle(title)

    /**
     * Vertical container for dialog inputs with 20 dp left and right padding, half that on top and
     * none at the bottom.
     */
    private fun form(vararg views: android.view.View) = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        val pad = PosUiKit.dp(activity, 20)
        setPadding(pad, pad / 2, pad, 0)
        views.forEach { addView(it) }
    }

    /** Asks for a reason, then runs [onReason] with it. */
    private fun askReason(title: String, onReason: (String) -> Unit) {
        // The trimmed text is passed on as typed; Batal closes the dialog without calling
        // onReason.
        val (box, input) = PosUiKit.labeledInput(activity, "Alasan", "Wajib diisi")
        dialog(title).setView(form(box))
            .setPositiveButton("Ya") { _, _ -> onReason(input.text.toString().trim()) }
            .setNegativeButton("Batal", null)
            .show()
    }

    // ---- Start and sign-in --------------------------------------------------------------------

    private fun bootstrap() {
        // Shows the loading screen; the call below is unlabelled, so this screen, not the overlay,
        // marks progress.
        state.screenMode = PosScreenMode.LOADING_INIT
        // Any failure, including no connection, switches to the connection error screen with the
        // server's message or a fixed one.
        call(null, { api.get("/bootstrap") }, onError = { result ->
            state.connectionErrorMessage = result.message ?: "Server tidak dapat dihubungi"
            state.screenMode = PosScreenMode.CONNECTION_ERROR
        }) { json ->
            val data = PosJsonParser.parseBootstrap(json)
            state.bootstrapData = data
            // Only an authenticated answer that also carries a user goes straight to the cashier;
            // every other answer shows the sign-in screen.
            if (data.authenticated && data.user != null) signedIn(data.user, data.posData)
            else state.screenMode = PosScreenMode.AUTH
        }
    }

    /**
     * Shared end of bootstrap, PIN and email sign-in. It stores user and catalog, clears the PIN,
     * opens tab 0 and recalculates so totals use the new outlet's tax and service rates.
     */
    private fun signedIn(user: PosUser, catalog: PosCatalogData?) {
        state.currentUser = user
        state.catalog = catalog
        state.pinBuffer = ""
        state.activeTab = 0
        state.screenMode = PosScreenMode.MAIN_POS
        recalc()
    }

    private fun signInAnswer(json: JSONObject) {
        // optString yields an empty string when token is absent, and that is stored as is.
        storage.saveAuthToken(json.optString("token"))
        // The device token is replaced only when the answer carries a non-blank one.
        json.optString("device_token").takeIf { it.isNotBlank() }?.let { storage.saveDeviceToken(it) }
        // getJSONObject throws when user is missing, so such an answer never reaches signedIn.
        val user = PosJsonParser.parseUser(json.getJSONObject("user"))
        signedIn(user, json.optJSONObject("pos_data")?.let { PosJsonParser.parseCatalog(it) })
    }

    override fun onPinDigit(digit: String) {
        // Digits are appended up to PIN_LENGTH (6), and the request is sent only once the buffer
        // reaches that length.
        state.pinBuffer = PosUiKit.appendPosDigits(state.pinBuffer, digit, PIN_LENGTH)
        if (state.pinBuffer.length < PIN_LENGTH) return
        val userId = state.selectedPinUserId
        // Without a chosen cashier the entered PIN is discarded before any request is made.
        if (userId == null) {
            state.pinBuffer = ""
            showBanner("Pilih kasir terlebih dahulu", isError = true)
            return
        }
        val body = JSONObject().put("user_id", userId).put("pin", state.pinBuffer)
        // A rejected PIN clears the buffer so the next digit starts a fresh attempt.
        call("Memeriksa PIN...", { api.post("/auth/pin", body) }, onError = { result ->
            state.pinBuffer = ""
            showBanner(result.message ?: "PIN salah", isError = true)
        }) { signInAnswer(it) }
    }

    override fun onPinBackspace() {
        // dropLast on an empty buffer returns an empty string, so extra backspaces do nothing.
        state.pinBuffer = state.pinBuffer.dropLast(1)
    }

    override fun onPinClear() {
        state.pinBuffer = ""
    }

    override fun onSubmitEmailLogin(email: String, password: String, pairingCode: String) {
        val body = JSONObject().put("email", email).put("password", password).put("pairing_code", pairingCode)
        // There is no onError here, so a failed login shows the default error banner with the
        // server message.
        call("Masuk...", { api.post("/auth/login", body) }) { signInAnswer(it) }
    }

    override fun onToggleAuthMode(useEmail: Boolean) {
        state.authUseEmailMode = useEmail
    }

    override fun onSelectPinUser(userId: Int) {
        state.selectedPinUserId = userId
    }

    override fun onTogglePrinterOnly() {
        // Leaving printer-only mode goes back to the connection error screen and opens the pairing
        // dialog at once.
        if (state.screenMode == PosScreenMode.PRINTER_ONLY) {
            state.screenMode = PosScreenMode.CONNECTION_ERROR
            onOpenDevicePairing()
        } else {
            state.screenMode = PosScreenMode.PRINTER_ONLY
        }
    }

    override fun onRetryBootstrap() = bootstrap()

    override fun onOpenDevicePairing() {
        // The URL field starts with the current server URL and shows the default as its hint.
        val (urlBox, urlInput) = PosUiKit.labeledInput(activity, "URL Server", PosConfig.DEFAULT_SERVER_URL, state.serverUrl, InputType.TYPE_TEXT_VARIATION_URI)
        val (codeBox, codeInput) = PosUiKit.labeledInput(activity, "Kode Pairing Admin", "Dari admin outlet")
        val device = state.bootstrapData?.device
        dialog("Server & Pairing Perangkat")
            .setMessage(if (device != null) "Perangkat: ${device.name} (${device.outletName ?: "-"})" else "Perangkat belum di-pairing")
            .setView(form(urlBox, codeBox))
            .setPositiveButton("Simpan & Pairing") { _, _ -> pairDevice(urlInput.text.toString(), codeInput.text.toString().trim()) }
            .setNeutralButton("Reset Server") { _, _ ->
                storage.resetServerUrl()
                // The URL is read back from storage after the reset so state shows what storage
                // now holds; bootstrap then runs against it.
                state.serverUrl = storage.getServerUrl().orEmpty()
                bootstrap()
            }
            .setNegativeButton("Batal", null)
            .show()
    }

    private fun pairDevice(url: String, code: String) {
        // An empty code stops here, before the stored URL is touched.
        if (code.isEmpty()) {
            showBanner("Kode pairing wajib diisi", isError = true)
            return
        }
        val previousUrl = storage.getServerUrl().orEmpty()
        // The entered URL is stored before the request is queued. On failure previousUrl is
        // written back, so a failed pairing keeps the earlier server.
        storage.saveServerUrl(url)
        call("Pairing perangkat...", { api.post("/device/pair", JSONObject().put("pairing_code", code)) }, onError = { result ->
            storage.saveServerUrl(previousUrl)
            showBanner(result.message ?: "Pairing gagal", isError = true)
        }) { json ->
            storage.saveDeviceToken(json.optString("device_token"))
            // The URL is read back from storage rather than taken from the input, so state matches
            // what was saved.
            state.serverUrl = storage.getServerUrl().orEmpty()
            showBanner("Perangkat berhasil di-pairing", isError = false)
            // Bootstrap runs again so device, catalog and sign-in state come from the newly paired
            // server.
            bootstrap()
        }
    }

    override fun onLogout() {
        // Errors are ignored and the success handler is empty. The local sign-out below runs
        // without waiting for the server's answer.
        call("Keluar...", { api.post("/auth/logout") }, onError = {}) { }
        storage.saveAuthToken(null)
        // clearCart also drops discounts, customer and the linked open bill before the catalog is
        // removed.
        clearCart()
        state.pinBuffer = ""
        state.currentUser = null
        state.catalog = null
        state.screenMode = PosScreenMode.AUTH
    }

    override fun onSwitchTab(tabId: Int) {
        state.activeTab = tabId
        // Each tab reloads its data when it is opened; tab 0 and unknown ids load nothing.
        when (tabId) {
            1 -> onRefreshOpenBills()
            2 -> loadHistory()
            3 -> onRefreshShift()
            4 -> onRefreshAttendance()
            5 -> onRefreshChecklist()
            6 -> onRefreshPackagingAdjustments()
        }
    }

    // ---- Printing ------------------------------------------------------------------------------

    private fun refreshPrinterNames() {
        // The name is null when the role has no saved printer.
        state.customerPrinterName = storage.getPrinter(ROLE_CUSTOMER)?.name
        state.kitchenPrinterName = storage.getPrinter(ROLE_KITCHEN)?.name
    }

    /** Prints each (role, base64 ESC/POS) job on the printer saved for its role. */
    private fun printJobs(jobs: List<Pair<String, String?>>) {
        // Roles that had bytes to print but no saved printer; they are reported in the banner, not
        // printed.
        val missing = mutableListOf<String>()
        val tasks = jobs.mapNotNull { (role, base64) ->
            if (base64.isNullOrBlank()) return@mapNotNull null
            val saved = storage.getPrinter(role)
            if (saved == null) {
                missing += role
                null
            } else {
                // Address and decoded bytes are captured now, so a later retry goes to the same
                // printer even if the setting changes; java.util.Base64 throws on malformed text.
                PrinterTask(role, UUID.randomUUID().toString(), saved.address, Base64.getDecoder().decode(base64))
            }
        }
        // Example: customer bytes with a saved printer and kitchen bytes without one give one task
        // and missing = [kitchen].
        runPrint(tasks, missing)
    }

    /** Asks the server for one ESC/POS document and prints it on the printer of [role]. */
    private fun fetchAndPrint(label: String, role: String, request: () -> ApiResult) =
        call(label, request) { json -> printJobs(listOf(role to json.text("escpos_base64"))) }

    /**
     * The whole batch runs on printQueue, then a per-task report is built on the main thread.
     */
    private fun runPrint(tasks: List<PrinterTask>, missing: List<String>) {
        printQueue.execute {
            // Each task sends its bytes to its own address; only each result's task and error are
            // read below.
            val results = PrintBatchRunner().run(tasks, { task -> printer.print(task.address, task.bytes) })
            main.post {
                val failed = results.filter { it.error != null }
                // Replaced even when nothing failed, so a retry only ever covers the latest batch.
                failedTasks = failed.map { it.task }
                // Example: receipt printed and kitchen failed gives "Printer struk: tercetak" then
                // "Printer dapur: gagal (...)", shown as an error banner with retry.
                val lines = results.map { r ->
                    if (r.error == null) "${roleLabel(r.task.role)}: tercetak" else "${roleLabel(r.task.role)}: gagal (${r.error.message})"
                } + missing.map { "${roleLabel(it)}: printer belum dipilih" }
                // With no tasks and no missing roles there is nothing to report, so neither the
                // banner nor the saved status changes.
                if (lines.isEmpty()) return@post
                val text = lines.joinToString("\n")
                // The joined report is saved as the last status before it is shown.
                storage.saveLastStatus(text)
                // The banner is an error when anything failed or a printer was missing, but retry
                // appears only for failed prints, since a rerun cannot supply a missing printer.
                showBanner(text, isError = failed.isNotEmpty() || missing.isNotEmpty(), retry = failed.isNotEmpty())
            }
        }
    }

    override fun onRetryFailedPrint() {
        state.bannerVisible = false
        // Reruns the captured tasks with an empty missing list, so roles without a printer are not
        // reported again; an empty failedTasks produces no banner.
        runPrint(failedTasks, emptyList())
    }

    override fun onDismissBanner() {
        state.bannerVisible = false
    }

    override fun onOpenPrinterSettings() {
        // On Android 12 and above the connect permission is requested when missing; the request is
        // asynchronous and the device list below is read right away.
        if (!printer.hasBluetoothPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            activity.requestPermissions(arrayOf(Manifest.permission.BLUETOOTH_CONNECT), 1)
        }
        // The list is read once and stays fixed while the dialog is open.
        val devices = printer.getPairedDevices()
        val content = form()
        // lateinit lets render refer to itself, so each button can rebuild the whole list after a
        // change.
        lateinit var render: () -> Unit
        render = {
            content.removeAllViews()
            PRINTER_ROLES.forEach { role ->
                val saved = storage.getPrinter(role)
                content.addView(PosUiKit.badge(activity, "Printer ${roleLabel(role)}", PosUiKit.COLOR_CARAMEL_SOFT, PosUiKit.COLOR_TEXT_DARK))
                // One pill per paired device, marked when its address equals the role's saved one;
                // the device name falls back to the address when it is null.
                devices.forEach { device ->
                    content.addView(PosUiKit.pillButton(activity, "${device.name ?: device.address} (${device.address})", saved?.address == device.address) {
                        // Saving, warming up the new address, refreshing the names in state and
                        // re-rendering keep the dialog marks and the main screen in step.
                        storage.savePrinter(role, device.name ?: device.address, device.address)
                        printer.warmup(listOf(device.address))
                        refreshPrinterNames()
                        render()
                    })
                }
                // Marked when the role has no saved printer; choosing it removes the saved one.
                content.addView(PosUiKit.pillButton(activity, "Tanpa printer", saved == null) {
                    storage.clearPrinter(role)
                    refreshPrinterNames()
                    render()
                })
            }
        }
        render()
        // When devices exist the message is null, so no message line is shown.
        dialog("Pengaturan Printer")
            .setMessage(if (devices.isEmpty()) "Belum ada printer Bluetooth yang di-pairing." else null)
            .setView(content)
            .setPositiveButton("Selesai", null)
            .show()
    }

    // ---- Cashier -------------------------------------------------------------------------------

    private fun recalc() {
        // Without a catalog or outlet, both rates fall back to 0.0.
        val outlet = state.catalog?.outlet
        // toList hands the calculator a snapshot of the cart. Every cart, promo, voucher or
        // discount change in this class ends here, so cartCalc matches them.
        state.cartCalc = PosCartCalculator.calculate(
            items = state.cartItems.toList(),
            promotion = state.selectedPromotion,
            voucher = state.appliedVoucher,
            manualDiscountType = state.manualDiscountType,
            manualDiscountValue = state.manualDiscountValue,
            taxRate = outlet?.taxRate ?: 0.0,
            serviceChargeRate = outlet?.serviceChargeRate ?: 0.0,
        )
    }

    /**
     * Resets items, customer, promo, voucher, manual discount and the open bill link, then
     * recalculates. Sales type, fulfillment and call-by-number stay as chosen.
     */
    private fun clearCart() {
        state.cartItems.clear()
        state.customerName = ""
        state.selectedCustomer = null
        state.selectedPromotion = null
        state.appliedVoucher = null
        state.manualDiscountType = "none"
        state.manualDiscountValue = 0.0
        state.manualDiscountReason = ""
        state.activeOpenBill = null
        recalc()
    }

    override fun onSelectFulfillment(type: String) {
        state.fulfillmentType = type
    }

    override fun onSelectSalesType(salesTypeKey: String) {
        state.selectedSalesType = salesTypeKey
        // Every line, including lines loaded from an open bill, is repriced for the new sales
        // type, replacing its current unit price.
        state.cartItems.indices.forEach { i ->
            val item = state.cartItems[i]
            state.cartItems[i] = item.copy(unitPrice = PosCartCalculator.resolveUnitPrice(item.product, salesTypeKey))
        }
        recalc()
    }

    override fun onSelectCategory(categoryId: Int?) {
        state.selectedCategoryId = categoryId
    }

    override fun onSearchProduct(query: String) {
        state.productSearchQuery = query
    }

    override fun onAddProduct(productId: Int) {
        // A product id that is not in the catalog is ignored.
        val product = state.catalog?.products?.firstOrNull { it.id == productId } ?: return
        // A product is merged only into a line of the same product with no notes and no item
        // discount. E.g. if the only line is noted "less sugar", a second, plain line is added.
        val index = state.cartItems.indexOfFirst { it.product.id == productId && it.notes.isEmpty() && it.discountAmount == 0.0 }
        if (index >= 0) {
            state.cartItems[index] = state.cartItems[index].let { it.copy(quantity = it.quantity + 1) }
        } else {
            // New lines start at quantity 1.0 and are priced for the current sales type.
            state.cartItems.add(CartItem(product, 1.0, PosCartCalculator.resolveUnitPrice(product, state.selectedSalesType)))
        }
        recalc()
    }

    /**
     * Out-of-range indexes are ignored, and a quantity of 0 or less removes the line, so
     * decrementing from 1 deletes it.
     */
    private fun setQuantity(index: Int, quantity: Double) {
        if (index !in state.cartItems.indices) return
        if (quantity <= 0) state.cartItems.removeAt(index)
        else state.cartItems[index] = state.cartItems[index].copy(quantity = quantity)
        recalc()
    }

    /**
     * The getOrNull fallback only matters for bad indexes, which setQuantity then ignores.
     */
    override fun onIncrementCart(index: Int) = setQuantity(index, (state.cartItems.getOrNull(index)?.quantity ?: 0.0) + 1)

    override fun onDecrementCart(index: Int) = setQuantity(index, (state.cartItems.getOrNull(index)?.quantity ?: 0.0) - 1)

    override fun onOpenCartItemDetail(index: Int) {
        val item = state.cartItems.getOrNull(index) ?: return
        // Quantity accepts decimals; the discount field is prefilled with whole rupiah only, since
        // toLong drops fractions.
        val (qtyBox, qtyInput) = PosUiKit.labeledInput(activity, "Jumlah", "1", PosUiKit.formatQty(item.quantity), InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        val (discBox, discInput) = PosUiKit.labeledInput(activity, "Diskon item (Rp)", "0", item.discountAmount.toLong().toString(), InputType.TYPE_CLASS_NUMBER)
        PosUiKit.attachRupiahMask(discInput)
        val (notesBox, notesInput) = PosUiKit.labeledInput(activity, "Catatan", "Contoh: less sugar", item.notes)
        dialog(item.product.name).setView(form(qtyBox, discBox, notesBox))
            .setPositiveButton("Simpan") { _, _ ->
                val quantity = qtyInput.text.toString().replace(',', '.').toDoubleOrNull() ?: item.quantity
                // The cart may have changed while the dialog was open, so the index is checked
                // again.
                if (index !in state.cartItems.indices) return@setPositiveButton
                // The line is rebuilt from the item captured when the dialog opened. setQuantity
                // then applies the new quantity and removes the line when it is 0 or less.
                state.cartItems[index] = item.copy(discountAmount = PosUiKit.parseMaskedAmount(discInput.text.toString()), notes = notesInput.text.toString().trim())
                setQuantity(index, quantity)
            }
            .setNegativeButton("Batal", null)
            .show()
    }

    override fun onCustomerNameChange(name: String) {
        state.customerName = name
    }

    override fun onToggleCallByOrderNumber(value: Boolean) {
        state.callByOrderNumber = value
    }

    private fun <T> pick(title: String, options: List<T>, label: (T) -> String, onPick: (T) -> Unit) {
        // An empty list shows an error banner instead of an empty dialog.
        if (options.isEmpty()) {
            showBanner("$title: tidak ada pilihan", isError = true)
            return
        }
        // which is the tapped position, mapped back to the same position in options.
        dialog(title).setItems(options.map(label).toTypedArray()) { _, which -> onPick(options[which]) }
            .setNegativeButton("Batal", null)
            .show()
    }

    /**
     * trim drops the trailing space when the member has no phone.
     */
    override fun onPickMember() = pick("Pilih Member", state.catalog?.customers.orEmpty(), { c -> "${c.name} ${c.phone.orEmpty()}".trim() }) {
        state.selectedCustomer = it
    }

    override fun onClearMember() {
        state.selectedCustomer = null
    }

    override fun onPickVoucher() = pick("Pilih Voucher", state.catalog?.vouchers.orEmpty(), { v -> "${v.code} - ${v.name}" }) { voucher ->
        if (state.cartCalc.subtotal < voucher.minPurchase) {
            showBanner("Voucher ${voucher.code} butuh minimal belanja ${PosUiKit.formatRupiah(voucher.minPurchase)}", isError = true)
        } else {
            state.appliedVoucher = voucher
            recalc()
        }
    }

    override fun onClearVoucher() {
        state.appliedVoucher = null
        recalc()
    }

    override fun onPickPromotion() = pick("Pilih Promo", state.catalog?.promotions.orEmpty(), { p -> p.name }) { promotion ->
        val apply = {
            state.selectedPromotion = promotion
            recalc()
        }
        // Promotions flagged for confirmation apply only after Terapkan is pressed; others apply
        // at once.
        if (promotion.requiresConfirmation) {
            dialog("Konfirmasi Promo").setMessage("Terapkan promo ${promotion.name}?")
                .setPositiveButton("Terapkan") { _, _ -> apply() }
                .setNegativeButton("Batal", null)
                .show()
        } else {
            apply()
        }
    }

    override fun onClearPromotion() {
        state.selectedPromotion = null
        recalc()
    }

    override fun onOpenManualDiscount() {
        val types = listOf("none", "fixed", "percentage")
        // An unknown stored type gives indexOf -1, which coerceAtLeast turns into 0, the
        // no-discount choice.
        var chosen = types.indexOf(state.manualDiscountType).coerceAtLeast(0)
        val (valueBox, valueInput) = PosUiKit.labeledInput(activity, "Nilai (Rp atau %)", "0", PosUiKit.formatQty(state.manualDiscountValue), InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        val (reasonBox, reasonInput) = PosUiKit.labeledInput(activity, "Alasan", "", state.manualDiscountReason)
        dialog("Diskon Manual")
            .setSingleChoiceItems(arrayOf("Tanpa diskon", "Nominal (Rp)", "Persentase (%)"), chosen) { _, which -> chosen = which }
            .setView(form(valueBox, reasonBox))
            .setPositiveButton("Terapkan") { _, _ ->
                state.manualDiscountType = types[chosen]
                // The no-discount choice forces the value to 0.0. Unparsable text also gives 0.0,
                // and a comma counts as a decimal point.
                state.manualDiscountValue = if (chosen == 0) 0.0 else valueInput.text.toString().replace(',', '.').toDoubleOrNull() ?: 0.0
                state.manualDiscountReason = reasonInput.text.toString().trim()
                recalc()
            }
            .setNegativeButton("Batal", null)
            .show()
    }

    override fun onClearManualDiscount() {
        state.manualDiscountType = "none"
        state.manualDiscountValue = 0.0
        state.manualDiscountReason = ""
        recalc()
    }

    /**
     * One JSON object per cart line; lines not taken from an open bill send a JSON null
     * open_bill_item_id.
     */
    private fun cartItemsJson() = JSONArray().apply {
        state.cartItems.forEach { item ->
            put(
                JSONObject().put("product_id", item.product.id).put("quantity", item.quantity)
                    .put("unit_price", item.unitPrice).put("discount_amount", item.discountAmount)
                    .put("notes", item.notes).put("open_bill_item_id", item.openBillItemId ?: JSONObject.NULL)
            )
        }
    }

    // ---- Open bills ----------------------------------------------------------------------------

    override fun onSaveOpenBill() {
        if (state.cartItems.isEmpty()) {
            showBanner("Keranjang masih kosong", isError = true)
            return
        }
        // Without an active bill a new one is created; with one, the existing bill is updated and
        // its lockVersion is sent as lock_version.
        val bill = state.activeOpenBill
        // The loaded bill's notes are sent back unchanged, and a new bill gets empty notes.
        val body = JSONObject().put("customer_name", state.customerName).put("customer_id", state.selectedCustomer?.id ?: JSONObject.NULL)
            .put("sales_type", state.selectedSalesType).put("fulfillment_type", state.fulfillmentType)
            .put("notes", bill?.notes.orEmpty()).put("items", cartItemsJson())
        call("Menyimpan bill...", {
            // body.put adds lock_version to the same body object before the update request is
            // sent.
            if (bill == null) api.post("/open-bills", body) else api.put("/open-bills/${bill.id}", body.put("lock_version", bill.lockVersion))
        }) {
            // After a save the cart is cleared, which also unlinks the bill, and the bill list is
            // reloaded.
            clearCart()
            showBanner("Bill disimpan", isError = false)
            onRefreshOpenBills()
        }
    }

    override fun onRefreshOpenBills() {
        call("Memuat open bill...", { api.get("/open-bills") }) { json ->
            state.openBills = PosJsonParser.parseOpenBillSummaryList(json.optJSONArray("open_bills"))
        }
    }

    override fun onLoadOpenBillToCart(billId: Int) {
        call("Memuat bill...", { api.get("/open-bills/$billId") }) { json ->
            val detail = PosJsonParser.parseOpenBillDetail(json.getJSONObject("open_bill"))
            // Bill lines are matched to the current catalog by product id. A product that is not
            // found is built from the line's id, name and unit price.
            val products = state.catalog?.products.orEmpty()
            // clearCart resets activeOpenBill, so the bill is linked again below, after its lines
            // are added.
            clearCart()
            detail.items.forEach { line ->
                val product = products.firstOrNull { it.id == line.productId }
                    ?: PosProduct(line.productId, "", line.productName, 0, null, line.unitPrice, emptyMap())
                // The bill's unit price is kept rather than repriced, and openBillItemId ties the
                // cart line back to the saved bill line.
                state.cartItems.add(CartItem(product, line.quantity, line.unitPrice, notes = line.notes, openBillItemId = line.id))
            }
            state.customerName = detail.customerName.orEmpty()
            // Sales and fulfillment types change only when the bill carries them.
            detail.salesType?.let { state.selectedSalesType = it }
            detail.fulfillmentType?.let { state.fulfillmentType = it }
            state.activeOpenBill = detail
            // The close-shift modal is closed and tab 0 opened, so the loaded cart is shown at
            // once.
            state.showCloseShiftModal = false
            state.activeTab = 0
            recalc()
        }
    }

    override fun onPrintOpenBillKitchen(billId: Int) {
        fetchAndPrint("Menyiapkan tiket dapur...", ROLE_KITCHEN) { api.post("/open-bills/$billId/kitchen") }
    }

    /**
     * The reason from askReason goes into the void request, and the list reloads on success.
     */
    override fun onVoidOpenBill(bill: OpenBillSummary) = askReason("Void bill ${bill.billNumber}?") { reason ->
        call("Void bill...", { api.post("/open-bills/${bill.id}/void", JSONObject().put("reason", reason)) }) {
            onRefreshOpenBills()
        }
    }

    /**
     * Keeps the cart but drops the bill link and every line's openBillItemId, so the next save
     * creates a new bill.
     */
    override fun onDetachOpenBill() {
        state.activeOpenBill = null
        state.cartItems.indices.forEach { i -> state.cartItems[i] = state.cartItems[i].copy(openBillItemId = null) }
    }

    // ---- Checkout ------------------------------------------------------------------------------

    override fun onOpenCheckout() {
        if (state.cartItems.isEmpty()) showBanner("Keranjang masih kosong", isError = true)
        else state.showCheckoutModal = true
    }

    override fun onDismissCheckout() {
        state.showCheckoutModal = false
    }

    /**
     * Each payment line is (method id, (amount, tendered, reference)). The order body repeats the
     * full cart and discount state and links the open bill when one is active.
     */
    override fun onSubmitCheckout(
        paymentLines: List<Pair<Int, Triple<Double, Double, String>>>,
        printCustomer: Boolean,
        printKitchen: Boolean,
    ) {
        val payments = JSONArray()
        paymentLines.forEach { (methodId, line) ->
            payments.put(
                JSONObject().put("payment_method_id", methodId).put("amount", line.first)
                    .put("tendered_amount", line.second).put("reference_number", line.third)
            )
        }
        val body = JSONObject().put("items", cartItemsJson()).put("customer_name", state.customerName)
            .put("customer_id", state.selectedCustomer?.id ?: JSONObject.NULL).put("sales_type", state.selectedSalesType)
            .put("fulfillment_type", state.fulfillmentType).put("call_by_order_number", state.callByOrderNumber)
            .put("promotion_id", state.selectedPromotion?.id ?: JSONObject.NULL)
            .put("voucher_id", state.appliedVoucher?.id ?: JSONObject.NULL)
            .put("manual_discount_type", state.manualDiscountType).put("manual_discount_value", state.manualDiscountValue)
            .put("manual_discount_reason", state.manualDiscountReason)
            .put("open_bill_id", state.activeOpenBill?.id ?: JSONObject.NULL).put("payments", payments)
        call("Memproses pembayaran...", { api.post("/orders", body) }) { json ->
            val sale = json.getJSONObject("sale")
            // The id and invoice_number of sale must be present, since getInt and getString throw
            // otherwise. Order number and ESC/POS data become null when missing or empty;
            // recipient and totals fall back to empty text and 0.0.
            val data = OrderSuccessUiData(
                saleId = sale.getInt("id"),
                invoiceNumber = sale.getString("invoice_number"),
                orderNumber = sale.text("order_number"),
                recipient = sale.optString("order_recipient"),
                grandTotal = sale.optDouble("total_amount", 0.0),
                changeAmount = sale.optDouble("change_amount", 0.0),
                customerEscposBase64 = json.text("customer_escpos_base64"),
                kitchenEscposBase64 = json.text("kitchen_escpos_base64"),
            )
            // The modal closes and the success data is set before the cart is cleared and printing
            // starts.
            state.showCheckoutModal = false
            state.orderSuccessData = data
            clearCart()
            // Only the copies ticked at checkout are printed; e.g. printCustomer true and
            // printKitchen false send just the customer job.
            printJobs(
                listOfNotNull(
                    (ROLE_CUSTOMER to data.customerEscposBase64).takeIf { printCustomer },
                    (ROLE_KITCHEN to data.kitchenEscposBase64).takeIf { printKitchen },
                )
            )
        }
    }

    /**
     * Reprints both copies regardless of the earlier ticks; a copy with no data is skipped by
     * printJobs.
     */
    override fun onReprintOrderSuccess(data: OrderSuccessUiData) =
        printJobs(listOf(ROLE_CUSTOMER to data.customerEscposBase64, ROLE_KITCHEN to data.kitchenEscposBase64))

    override fun onCloseOrderSuccess() {
        state.orderSuccessData = null
    }

    // ---- Sales history -------------------------------------------------------------------------

    private fun loadHistory() {
        // Blank dates default to today in yyyy-MM-dd, the same form pickDate writes.
        val today = DATE.format(Date())
        if (state.historyDateFrom.isBlank()) state.historyDateFrom = today
        if (state.historyDateTo.isBlank()) state.historyDateTo = today
        // Only the search text is URL-encoded; the dates are sent as stored.
        val query = "date_from=${state.historyDateFrom}&date_to=${state.historyDateTo}&search=" +
            java.net.URLEncoder.encode(state.historySearchQuery, "UTF-8")
        call("Memuat riwayat...", { api.get("/sales?$query") }) { json ->
            val (summary, sales) = PosJsonParser.parseSalesHistory(json)
            state.historySummary = summary
            state.historySales = sales
        }
    }

    override fun onHistorySearch(query: String) {
        state.historySearchQuery = query
        loadHistory()
    }

    private fun pickDate(current: String, onPicked: (String) -> Unit) {
        val calendar = Calendar.getInstance()
        // A blank or unparsable date leaves the picker on today.
        runCatching { DATE.parse(current) }.getOrNull()?.let { calendar.time = it }
        DatePickerDialog(activity, R.style.PosAlertDialogTheme, { _, year, month, day ->
            onPicked(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day))
            loadHistory()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    override fun onPickHistoryDateFrom() = pickDate(state.historyDateFrom) { state.historyDateFrom = it }

    override fun onPickHistoryDateTo() = pickDate(state.historyDateTo) { state.historyDateTo = it }

    override fun onReprintSaleReceipt(sale: SaleHistoryItem) {
        fetchAndPrint("Menyiapkan struk...", ROLE_CUSTOMER) { api.post("/sales/${sale.id}/receipt") }
    }

    override fun onReprintSaleKitchen(sale: SaleHistoryItem) {
        fetchAndPrint("Menyiapkan tiket dapur...", ROLE_KITCHEN) { api.post("/sales/${sale.id}/kitchen") }
    }

    override fun onVoidSale(sale: SaleHistoryItem) = askReason("Void transaksi ${sale.invoiceNumber}?") { reason ->
        call("Void transaksi...", { api.post("/sales/${sale.id}/void", JSONObject().put("reason", reason)) }) { loadHistory() }
    }

    override fun onPrintThermalRecap() {
        // The recap uses the range currently set on the history screen.
        val range = "date_from=${state.historyDateFrom}&date_to=${state.historyDateTo}"
        fetchAndPrint("Menyiapkan recap...", ROLE_CUSTOMER) { api.get("/sales/recap?$range") }
    }

    // ---- Shift and drawer ----------------------------------------------------------------------

    override fun onRefreshShift() {
        call("Memuat shift...", { api.get("/shift") }) { json ->
            val session = json.optJSONObject("session")?.let { PosJsonParser.parseSession(it) }
            // Only the session part of the catalog is replaced, and a missing catalog stays null;
            // a missing session clears activeSession.
            state.catalog = state.catalog?.copy(activeSession = session)
            val ledger = PosJsonParser.parseLedger(json.optJSONArray("ledger"))
            state.drawerExpenses = ledger
            // Voided entries stay in the list but are left out of both totals; e.g. in 50,000, out
            // 20,000 and a voided out 10,000 give 50,000 in and 20,000 out.
            val posted = ledger.filter { it.status != "void" }
            state.drawerExpenseTotalIn = posted.filter { it.direction == "in" }.sumOf { it.amount }
            state.drawerExpenseTotalOut = posted.filter { it.direction == "out" }.sumOf { it.amount }
        }
    }

    override fun onOpenShiftDialog() {
        // The suggested opening, or 0.0, is prefilled as whole rupiah.
        val suggested = state.catalog?.suggestedOpening ?: 0.0
        val (box, input) = PosUiKit.labeledInput(activity, "Saldo awal laci (Rp)", "0", suggested.toLong().toString(), InputType.TYPE_CLASS_NUMBER)
        PosUiKit.attachRupiahMask(input)
        dialog("Buka Shift Kasir").setView(form(box))
            .setPositiveButton("Buka Shift") { _, _ ->
                val body = JSONObject().put("opening_balance", PosUiKit.parseMaskedAmount(input.text.toString()))
                call("Membuka shift...", { api.post("/shift/open", body) }) { onRefreshShift() }
            }
            .setNegativeButton("Batal", null)
            .show()
    }

    private fun drawerEntryDialog(title: String, direction: String) {
        val (amountBox, amountInput) = PosUiKit.labeledInput(activity, "Nominal (Rp)", "0", "", InputType.TYPE_CLASS_NUMBER)
        PosUiKit.attachRupiahMask(amountInput)
        // Incoming cash labels the name field as the source, and outgoing cash labels it as the
        // recipient.
        val (recipientBox, recipientInput) = PosUiKit.labeledInput(activity, if (direction == "in") "Dari" else "Penerima")
        val (descBox, descInput) = PosUiKit.labeledInput(activity, "Keterangan")
        dialog(title).setView(form(amountBox, recipientBox, descBox))
            .setPositiveButton("Simpan") { _, _ ->
                val body = JSONObject().put("direction", direction)
                    .put("amount", PosUiKit.parseMaskedAmount(amountInput.text.toString()))
                    .put("recipient_name", recipientInput.text.toString().trim())
                    .put("description", descInput.text.toString().trim())
                // A saved entry reloads the shift so the drawer totals include it.
                call("Menyimpan...", { api.post("/drawer", body) }) { onRefreshShift() }
            }
            .setNegativeButton("Batal", null)
            .show()
    }

    override fun onAddCashIn() = drawerEntryDialog("Kas Masuk", "in")

    override fun onAddCashExpense() = drawerEntryDialog("Pengeluaran Kios", "out")

    override fun onVoidDrawerExpense(item: DrawerExpenseItem) = askReason("Void ${item.description}?") { reason ->
        call("Void...", { api.post("/drawer/${item.id}/void", JSONObject().put("reason", reason)) }) { onRefreshShift() }
    }

    override fun onCloseShiftDialog() {
        call("Memuat data tutup shift...", { api.get("/shift/close-context") }) { json ->
            val context = PosJsonParser.parseCloseShiftContext(json, state.catalog?.drawerEnabled ?: false)
            if (context == null) {
                showBanner("Tidak ada shift yang aktif", isError = true)
            } else {
                state.closeShiftContextData = context
                state.showCloseShiftModal = true
            }
        }
    }

    override fun onDismissCloseShiftModal() {
        state.showCloseShiftModal = false
    }

    override fun onSubmitCloseShift(
        sessionId: Int,
        actualBalance: Double,
        retainedBalance: Double,
        notes: String,
        packagingPhysical: Map<Int, Double>,
    ) {
        val physical = JSONObject()
        // JSON object keys are strings, so item ids are written as text.
        packagingPhysical.forEach { (id, qty) -> physical.put(id.toString(), qty) }
        val body = JSONObject().put("actual_balance", actualBalance).put("retained_balance", retainedBalance)
            .put("notes", notes).put("packaging_physical", physical)
        call("Menutup shift...", { api.post("/shift/$sessionId/close", body) }) { json ->
            state.showCloseShiftModal = false
            state.closeShiftContextData = null
            // The close answer's ESC/POS text, when present, is printed on the customer printer
            // before the shift is reloaded.
            printJobs(listOf(ROLE_CUSTOMER to json.text("escpos_base64")))
            onRefreshShift()
        }
    }

    override fun onPrintShiftReport(sessionId: Int) {
        fetchAndPrint("Menyiapkan laporan shift...", ROLE_CUSTOMER) { api.get("/shift/$sessionId/report") }
    }

    // ---- Attendance ----------------------------------------------------------------------------

    override fun onRefreshAttendance() {
        call("Memuat absensi...", { api.get("/attendance") }) { json ->
            val (employees, shifts) = PosJsonParser.parseAttendance(json)
            state.attendanceEmployees = employees
            state.attendanceShifts = shifts
        }
    }

    override fun onAttendanceSearch(query: String) {
        state.attendanceSearchQuery = query
    }

    /**
     * The employee's shift is picked from the attendance shift list; with no shifts a banner
     * reports that there is no choice.
     */
    override fun onClockIn(emp: AttendanceEmployee) = pick("Shift ${emp.name}", state.attendanceShifts, { s -> "${s.name} (${s.startTime}-${s.endTime})" }) { shift ->
        val body = JSONObject().put("employee_id", emp.id).put("shift_id", shift.id)
        call("Clock in...", { api.post("/attendance/clock-in", body) }) { onRefreshAttendance() }
    }

    override fun onClockOut(emp: AttendanceEmployee) = clockOut(emp.id) { onRefreshAttendance() }

    /**
     * Clocking out from the close-shift screen reloads the close context instead of the attendance
     * list, so its pending list is refreshed.
     */
    override fun onClockOutStaff(pending: CloseShiftPendingClockOut) = clockOut(pending.id) { onCloseShiftDialog() }

    private fun clockOut(employeeId: Int, then: () -> Unit) {
        call("Clock out...", { api.post("/attendance/clock-out", JSONObject().put("employee_id", employeeId)) }) { then() }
    }

    // ---- Kitchen checklist ---------------------------------------------------------------------

    override fun onRefreshChecklist() {
        // This call is unlabelled, so loading and error are tracked in these fields instead of the
        // overlay.
        state.checklistLoading = true
        state.checklistError = null
        call(null, { api.get("/checklist") }, onError = { result ->
            state.checklistLoading = false
            state.checklistError = result.message
        }) { json ->
            val (summary, sales) = PosJsonParser.parseSalesHistory(json)
            // Sales are ordered by SaleHistoryIdComparator, and the marks map starts from each
            // sale's server-side checked ids.
            state.checklistSales = sales.sortedWith(SaleHistoryIdComparator())
            state.checklistMarks = sales.associate { it.id to it.checklistCheckedItemIds }
            // The offset is server time minus device time, e.g. a server 1,000 ms ahead gives
            // +1,000; it is left unchanged when the summary has no server time.
            summary.serverNowEpochMs?.let { state.checklistServerOffsetMs = it - System.currentTimeMillis() }
            state.checklistLoading = false
        }
    }

    override fun onToggleChecklistItem(sale: SaleHistoryItem, index: Int) {
        val item = sale.items.getOrNull(index) ?: return
        // Local marks take precedence over the sale's stored ids, so repeated taps act on the
        // latest state.
        val marks = state.checklistMarks[sale.id] ?: sale.checklistCheckedItemIds
        // A tap flips the item; e.g. marks {3} and item 3 give checked = false and marks {}.
        val checked = item.id !in marks
        // The mark changes on screen before the request is sent.
        state.checklistMarks = state.checklistMarks + (sale.id to if (checked) marks + item.id else marks - item.id)
        val body = JSONObject().put("item_id", item.id).put("checked", checked)
        call(null, { api.post("/checklist/${sale.id}/toggle", body) }) { json ->
            val updated = PosJsonParser.parseSalesHistory(JSONObject().put("sales", JSONArray().put(json.getJSONObject("sale")))).second.first()
            state.checklistSales = state.checklistSales.map { if (it.id == updated.id) updated else it }
            state.checklistMarks = state.checklistMarks + (updated.id to updated.checklistCheckedItemIds)
        }
    }

    override fun onPrintChecklist(sale: SaleHistoryItem) {
        fetchAndPrint("Menyiapkan checklist...", ROLE_KITCHEN) { api.post("/checklist/${sale.id}/print") }
    }

    // ---- Packaging -----------------------------------------------------------------------------

    override fun onRefreshPackagingAdjustments() {
        // Items come from the catalog at once, before the adjustment list loads.
        state.packagingAdjustmentItems = state.catalog?.packagingItems.orEmpty()
        state.packagingAdjustmentsLoading = true
        state.packagingAdjustmentsError = null
        call(null, { api.get("/packaging-adjustments") }, onError = { result ->
            state.packagingAdjustmentsLoading = false
            state.packagingAdjustmentsError = result.message
        }) { json ->
            state.packagingAdjustments = PosJsonParser.parsePackagingAdjustments(json.optJSONArray("adjustments"))
            state.packagingAdjustmentsLoading = false
        }
    }

    override fun onSubmitPackagingAdjustment(type: String, reason: String, note: String, items: Map<Int, Double>) {
        val lines = JSONArray()
        // One line per item id and quantity, in the map's iteration order.
        items.forEach { (id, qty) -> lines.put(JSONObject().put("packaging_item_id", id).put("qty", qty)) }
        val body = JSONObject().put("type", type).put("reason", reason).put("note", note).put("items", lines)
        call("Mengirim pengajuan...", { api.post("/packaging-adjustments", body) }) {
            // Incremented only after the server accepts the submission.
            state.packagingFormResetKey++
            showBanner("Pengajuan packaging terkirim", isError = false)
            onRefreshPackagingAdjustments()
        }
    }

    /** A string member, or null when it is missing, JSON null or empty. */
    private fun JSONObject.text(key: String): String? = if (isNull(key)) null else optString(key).ifEmpty { null }

    companion object {
        const val ROLE_CUSTOMER = "customer"
        const val ROLE_KITCHEN = "kitchen"
        /**
         * PRINTER_ROLES drives the warmup in start and the rows of the printer dialog.
         */
        val PRINTER_ROLES = listOf(ROLE_CUSTOMER, ROLE_KITCHEN)
        /**
         * Number of digits that triggers the PIN request.
         */
        private const val PIN_LENGTH = 6
        /**
         * SimpleDateFormat is not thread-safe; here it is used from loadHistory and pickDate,
         * which run on the main thread.
         */
        private val DATE = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        /**
         * Any role other than kitchen is labelled as the receipt printer.
         */
        private fun roleLabel(role: String) = if (role == ROLE_KITCHEN) "Printer dapur" else "Printer struk"
    }
}
