// Stand-in for the real POS server, not part of the app: the ESC/POS documents of the stub POS
// server (receipt, kitchen tickets, checklist, sales recap, shift report), 32 columns of plain
// text between ESC @ and a GS V cut, sent to the app as base64.
package id.norvavan.printerservice.stub

import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.Locale
import kotlin.math.abs
import kotlin.math.round

internal fun rupiah(amount: Double): String {
    val digits = "%,d".format(Locale.US, abs(round(amount)).toLong()).replace(',', '.')
    return if (round(amount) < 0) "-Rp $digits" else "Rp $digits"
}

internal fun qty(value: Double): String =
    if (abs(value - round(value)) < 0.001) round(value).toLong().toString()
    else "%.2f".format(Locale.US, value).trimEnd('0').trimEnd('.')

/** Builds one ESC/POS byte stream of 32-column text lines. */
internal class EscPos(private val width: Int = 32) {
    private val out = ByteArrayOutputStream().apply { write(byteArrayOf(ESC, '@'.code.toByte())) }

    fun line(text: String = "") = apply {
        val wrapped = if (text.isEmpty()) listOf("") else text.chunked(width)
        wrapped.forEach { out.write((it + "\n").toByteArray(Charsets.US_ASCII)) }
    }

    fun bold(text: String) = apply {
        out.write(byteArrayOf(ESC, 'E'.code.toByte(), 1))
        line(text)
        out.write(byteArrayOf(ESC, 'E'.code.toByte(), 0))
    }

    fun center(text: String, strong: Boolean = false) = apply {
        val padded = " ".repeat(((width - text.length) / 2).coerceAtLeast(0)) + text
        if (strong) bold(padded) else line(padded)
    }

    /** Left text and right text on one line; a long left text gets a line of its own. */
    fun pair(left: String, right: String, strong: Boolean = false) = apply {
        val room = width - right.length - 1
        val text = if (left.length <= room) left.padEnd(room) + " " + right else {
            line(left)
            right.padStart(width)
        }
        if (strong) bold(text) else line(text)
    }

    fun rule() = line("-".repeat(width))

    fun base64(): String {
        out.write(byteArrayOf(ESC, 'd'.code.toByte(), 3))
        out.write(byteArrayOf(GS, 'V'.code.toByte(), 0))
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }

    private companion object {
        const val ESC: Byte = 0x1B
        const val GS: Byte = 0x1D
    }
}

internal class StubPrinter(
    private val outletName: String,
    private val outletCode: String,
    private val taxRate: Double,
    private val serviceRate: Double,
    private val salesTypeLabels: Map<String, String>,
    private val time: (Long) -> String,
) {
    fun receipt(sale: Sale, printedAt: String): String {
        val doc = header()
        if (sale.status == "void") doc.center("*** VOID ***", true)
        doc.line("No   : ${sale.invoiceNumber}").line("Order: ${sale.orderNumber}").line("Tgl  : ${sale.created()}")
            .line("Kasir: ${sale.cashierName}")
        if (sale.customerName.isNotEmpty()) doc.line("Nama : ${sale.customerName}")
        doc.line("Tipe : ${typeLabel(sale.salesType)} / ${fulfillmentLabel(sale.fulfillmentType)}").rule()
        sale.items.forEach { item ->
            doc.line(item.product.name).pair("  ${qty(item.quantity)} x ${rupiah(item.unitPrice)}", rupiah(item.gross))
            if (item.discount > 0) doc.pair("  Diskon", rupiah(-item.discount))
            if (item.notes.isNotEmpty()) doc.line("  * ${item.notes}")
        }
        doc.rule().pair("Subtotal", rupiah(sale.gross))
        if (sale.itemDiscount > 0) doc.pair("Diskon item", rupiah(-sale.itemDiscount))
        if (sale.orderDiscount > 0) doc.pair(sale.discountLabel, rupiah(-sale.orderDiscount))
        if (sale.service > 0) doc.pair("Service ${qty(serviceRate)}%", rupiah(sale.service))
        if (sale.tax > 0) doc.pair("Pajak ${qty(taxRate)}%", rupiah(sale.tax))
        doc.pair("TOTAL", rupiah(sale.total), strong = true).rule()
        sale.payments.forEach { payment ->
            doc.pair(payment.method.name, rupiah(if (payment.method.isCash) payment.tendered else payment.amount))
            if (payment.reference.isNotEmpty()) doc.line("  Ref: ${payment.reference}")
        }
        doc.pair("Kembali", rupiah(sale.change)).rule()
        return doc.center("Terima kasih").center("Dicetak $printedAt").base64()
    }

    fun saleKitchen(sale: Sale, printedAt: String): String {
        val doc = EscPos().center("TIKET DAPUR", true).center(outletName).rule()
        if (sale.status == "void") doc.center("*** VOID ***", true)
        doc.bold("Order ${sale.orderNumber}").line("Panggil: ${if (sale.callByOrderNumber) sale.orderNumber else sale.recipient}")
            .line("Tipe   : ${typeLabel(sale.salesType)} / ${fulfillmentLabel(sale.fulfillmentType)}")
            .line("Waktu  : ${sale.created()}").rule()
        kitchenLines(doc, sale.items)
        return doc.rule().line("Dicetak $printedAt").base64()
    }

    fun billKitchen(bill: OpenBill, printedAt: String): String {
        val doc = EscPos().center("TIKET DAPUR", true).center(outletName).rule()
            .bold("Bill ${bill.number}").line("Nama : ${bill.label}")
            .line("Tipe : ${typeLabel(bill.salesType)} / ${fulfillmentLabel(bill.fulfillmentType)}")
        if (bill.notes.isNotEmpty()) doc.line("Catatan: ${bill.notes}")
        doc.rule()
        kitchenLines(doc, bill.items)
        return doc.rule().line("Dicetak $printedAt").base64()
    }

    fun checklist(sale: Sale, printedAt: String): String {
        val doc = EscPos().center("CHECKLIST PESANAN", true).center(outletName).rule()
            .bold("Order ${sale.orderNumber}").line("Nama : ${sale.recipient}").line("Waktu: ${sale.created()}").rule()
        sale.items.forEach { item ->
            val mark = if (item.id in sale.checkedItemIds) "[x]" else "[ ]"
            doc.line("$mark ${qty(item.quantity)}x ${item.product.name}")
            if (item.notes.isNotEmpty()) doc.line("    * ${item.notes}")
        }
        val done = sale.items.count { it.id in sale.checkedItemIds }
        doc.rule().pair("Selesai", "$done/${sale.items.size}")
        return doc.line("Dicetak $printedAt").base64()
    }

    fun recap(from: String, to: String, sales: List<Sale>, printedAt: String): String {
        val completed = sales.filter { it.status == "completed" }
        val voided = sales.filter { it.status == "void" }
        val doc = header().center("REKAP PENJUALAN", true).line("Periode: $from").line("s/d    : $to").rule()
            .pair("Transaksi", completed.size.toString())
            .pair("Subtotal", rupiah(completed.sumOf { it.gross }))
            .pair("Diskon", rupiah(-completed.sumOf { it.discount }))
            .pair("Service", rupiah(completed.sumOf { it.service }))
            .pair("Pajak", rupiah(completed.sumOf { it.tax }))
            .pair("Penjualan", rupiah(completed.sumOf { it.total }), strong = true).rule().bold("Per metode bayar")
        completed.flatMap { it.payments }.groupBy { it.method.name }.forEach { (name, list) ->
            doc.pair("$name (${list.size})", rupiah(list.sumOf { it.amount }))
        }
        doc.rule().pair("Void (${voided.size})", rupiah(voided.sumOf { it.total }))
        voided.forEach { doc.pair("  ${it.invoiceNumber}", rupiah(it.total)) }
        return doc.rule().line("Dicetak $printedAt").base64()
    }

    fun shiftReport(
        session: Session,
        figures: SessionFigures,
        packaging: List<PosStubStore.PackagingRow>,
        printedAt: String,
    ): String {
        val doc = header().center("LAPORAN SHIFT", true).line("Shift : ${session.number}").line("Kasir : ${session.userName}")
            .line("Buka  : ${time(session.openedAt)}").line("Tutup : ${session.closedAt?.let(time) ?: "-"}").rule()
            .pair("Transaksi", figures.orders.toString())
            .pair("Penjualan", rupiah(figures.totalSales), strong = true)
            .pair("Diskon", rupiah(figures.discount))
            .pair("Void (${figures.voidCount})", rupiah(figures.voids)).rule().bold("Per metode bayar")
        figures.paymentStats.forEach { (name, count, total) -> doc.pair("$name ($count)", rupiah(total)) }
        doc.rule().pair("Saldo awal", rupiah(session.openingBalance)).pair("Tunai masuk", rupiah(figures.cash))
            .pair("Kas masuk", rupiah(figures.cashIn)).pair("Pengeluaran", rupiah(-figures.cashExpense))
            .pair("Saldo seharusnya", rupiah(figures.expected), strong = true)
        session.actualBalance?.let { actual ->
            doc.pair("Saldo aktual", rupiah(actual)).pair("Selisih", rupiah(session.difference))
                .pair("Ditinggal di laci", rupiah(session.retainedBalance ?: 0.0))
        }
        if (session.notes.isNotEmpty()) doc.line("Catatan: ${session.notes}")
        if (packaging.isNotEmpty()) {
            doc.rule().bold("Kemasan (awal/terpakai/fisik)")
            packaging.forEach { row ->
                val physical = session.packagingPhysical[row.item.id]?.let { qty(it) } ?: "-"
                doc.pair(row.item.name, "${qty(row.opening)}/${qty(row.estimated)}/$physical")
            }
        }
        return doc.rule().line("Dicetak $printedAt").base64()
    }

    private fun header(): EscPos = EscPos().center(outletName, true).also { if (outletCode.isNotEmpty()) it.center(outletCode) }.rule()

    private fun kitchenLines(doc: EscPos, items: List<Line>) {
        items.filter { it.kitchen }.forEach { item ->
            doc.bold("${qty(item.quantity)}x ${item.product.name}")
            if (item.notes.isNotEmpty()) doc.line("   * ${item.notes}")
        }
    }

    private fun typeLabel(salesType: String) = salesTypeLabels[salesType] ?: salesType

    private fun fulfillmentLabel(type: String) = if (type == "takeaway") "Take Away" else "Dine In"

    private fun Sale.created(): String = time(createdAt)
}
