/*
 * Bundles the data a shift close works from into one immutable value: the cash session,
 * transaction count, payment statistics, drawer settings and movements, packaging rows, and lists
 * of unmapped products, pending clock-outs and pending open bills. It computes nothing, so
 * consumers read its fields directly.
 */
package id.norvavan.printerservice

data class CloseShiftContextData(
    val session: PosCashSession,
    val transactionsCount: Int,
    val paymentStats: List<CloseShiftPaymentStat>,
    val drawerEnabled: Boolean,
    val differenceTolerance: Double,
    val drawerExpenses: List<CloseShiftDrawerRow>,
    val drawerCashIns: List<CloseShiftDrawerRow>,
    val packagingRows: List<CloseShiftPackagingRow>,
    val hasPendingPackaging: Boolean,
    val dimsumPiecesSold: Int,
    val unmappedProducts: List<CloseShiftUnmappedProduct>,
    val pendingClockOuts: List<CloseShiftPendingClockOut>,
    val pendingOpenBills: List<CloseShiftPendingOpenBill>
)
