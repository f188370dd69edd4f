package id.norvavan.printerservice.ui

import id.norvavan.printerservice.PosPaymentMethod

/**
 * Internal, so the checkout pieces in the other files of this module can use it.
 */
internal data class SplitLineDraft(
  val method: PosPaymentMethod,
  val amount: Double,
  val tendered: Double,
  val ref: String,
)
