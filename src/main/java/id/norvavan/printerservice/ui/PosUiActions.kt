/*
 * Declares every user event the POS screens can raise. Composables call these callbacks, and the
 * class that implements them decides what each event changes, prints or sends. The callbacks are
 * grouped by screen: PIN or email sign-in and bootstrap, tabs, cart building with member, voucher,
 * promotion and discount, open bills, checkout, printing, sales history, cash drawer, attendance,
 * shift closing and the kitchen checklist. Many of them carry only an id, a cart index or a raw
 * string, so the implementation has to resolve each one against the state it holds.
 */
package id.norvavan.printerservice.ui

import id.norvavan.printerservice.AttendanceEmployee
import id.norvavan.printerservice.CloseShiftPendingClockOut
import id.norvavan.printerservice.DrawerExpenseItem
import id.norvavan.printerservice.OpenBillSummary
import id.norvavan.printerservice.SaleHistoryItem

interface PosUiActions {
  // Auth / Bootstrap
  fun onPinDigit(digit: String)
  fun onPinBackspace()
  fun onPinClear()
  /**
   * All three fields arrive as entered, and no checks are made at this layer.
   */
  fun onSubmitEmailLogin(email: String, password: String, pairingCode: String)
  fun onToggleAuthMode(useEmail: Boolean)
  fun onSelectPinUser(userId: Int)
  fun onTogglePrinterOnly()
  fun onRetryBootstrap()

  // Navigation / tab
  fun onSwitchTab(tabId: Int)

  // POS
  fun onSelectFulfillment(type: String)
  fun onSelectSalesType(salesTypeKey: String)
  /**
   * Takes null as well as a category id, so implementations must handle both.
   */
  fun onSelectCategory(categoryId: Int?)
  fun onSearchProduct(query: String)
  fun onOpenCartItemDetail(index: Int)
  fun onAddProduct(productId: Int)
  fun onIncrementCart(index: Int)
  fun onDecrementCart(index: Int)
  fun onCustomerNameChange(name: String)
  fun onPickMember()
  fun onClearMember()
  fun onPickVoucher()
  fun onClearVoucher()
  fun onPickPromotion()
  fun onClearPromotion()
  fun onOpenManualDiscount()
  fun onClearManualDiscount()
  fun onToggleCallByOrderNumber(value: Boolean)
  fun onSaveOpenBill()
  fun onRefreshOpenBills()
  fun onLoadOpenBillToCart(billId: Int)
  fun onPrintOpenBillKitchen(billId: Int)
  fun onVoidOpenBill(bill: OpenBillSummary)
  fun onDetachOpenBill()
  fun onOpenCheckout()

  // Checkout modal
  fun onDismissCheckout()
  /**
   * Each payment line pairs an Int with a Triple of two Doubles and a String, in the same order as
   * the amount, tendered and ref fields of SplitLineDraft. Because the values are positional,
   * swapping the two Doubles would go unnoticed by the compiler.
   */
  fun onSubmitCheckout(
    paymentLines: List<Pair<Int, Triple<Double, Double, String>>>,
    printCustomer: Boolean,
    printKitchen: Boolean,
  )

  // Order success
  fun onReprintOrderSuccess(data: OrderSuccessUiData)
  fun onCloseOrderSuccess()

  // Print
  fun onDismissBanner()
  fun onRetryFailedPrint()
  fun onOpenPrinterSettings()

  fun onRefreshPackagingAdjustments()
  fun onOpenDevicePairing()

  // Sales history
  fun onHistorySearch(query: String)
  fun onPickHistoryDateFrom()
  fun onPickHistoryDateTo()
  fun onReprintSaleReceipt(sale: SaleHistoryItem)
  fun onReprintSaleKitchen(sale: SaleHistoryItem)
  fun onVoidSale(sale: SaleHistoryItem)

  // Drawer
  fun onAddCashIn()
  fun onAddCashExpense()
  fun onVoidDrawerExpense(item: DrawerExpenseItem)

  // Attendance table
  fun onRefreshAttendance()
  fun onAttendanceSearch(query: String)
  fun onClockIn(emp: AttendanceEmployee)
  fun onClockOut(emp: AttendanceEmployee)
  /**
   * Clocks out a person who is still clocked in, from the close-shift dialog's pending list.
   */
  fun onClockOutStaff(pending: CloseShiftPendingClockOut)

  // Shift
  fun onRefreshShift()
  fun onOpenShiftDialog()
  /**
   * The balances and notes come as raw values. packagingPhysical maps Int keys to Double amounts,
   * in the same shape as the items in onSubmitPackagingAdjustment.
   */
  fun onSubmitCloseShift(
    sessionId: Int,
    actualBalance: Double,
    retainedBalance: Double,
    notes: String,
    packagingPhysical: Map<Int, Double>,
  )
  fun onCloseShiftDialog()
  fun onPrintShiftReport(sessionId: Int)

  // Kitchen checklist
  fun onRefreshChecklist()
  fun onToggleChecklistItem(sale: SaleHistoryItem, index: Int)
  fun onPrintChecklist(sale: SaleHistoryItem)
  /**
   * type and reason are free strings, and no allowed set is enforced at this level.
   */
  fun onSubmitPackagingAdjustment(
    type: String,
    reason: String,
    note: String,
    items: Map<Int, Double>,
  )
  fun onDismissCloseShiftModal()
  fun onLogout()
  fun onPrintThermalRecap()
}
