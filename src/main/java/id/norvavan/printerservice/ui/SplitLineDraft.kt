package id.norvavan.printerservice.ui

import id.norvavan.printerservice.PosPaymentMethod

/**
 * File-private, so code outside this file cannot use it.
 */
private data class SplitLineDraft(
  val method: PosPaymentMethod,
  val amount: Double,
  val tendered: Double,
  val ref: String,
)
