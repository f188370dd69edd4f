/*
 * Computes cart totals in a fixed order: per-line discounts, one order-level discount, service
 * charge, tax and a rounded total. calculate depends only on its arguments, and resolveUnitPrice
 * delegates to the product's price for a sales type.
 */
package id.norvavan.printerservice

import kotlin.math.max
import kotlin.math.min

object PosCartCalculator {
    fun resolveUnitPrice(product: PosProduct, salesType: String): Double = product.priceFor(salesType)

    fun calculate(
        items: List<CartItem>,
        promotion: PosPromotion? = null,
        voucher: PosVoucher? = null,
        manualDiscountType: String = "none",
        manualDiscountValue: Double = 0.0,
        taxRate: Double = 0.0,
        serviceChargeRate: Double = 0.0
    ): CartCalculationResult {
        // If two rules share a category, the later rule's percent wins.
        val ruleByCategory = promotion?.rules?.associate { it.categoryId to it.discountPercent } ?: emptyMap()
        var subtotal = 0.0
        var itemDiscount = 0.0
        items.forEach { item ->
            val gross = item.quantity * item.unitPrice
            val promoPercent = ruleByCategory[item.product.categoryId] ?: 0.0
            // The promotion amount is rounded to two decimals.
            val promoDiscount = if (promoPercent > 0) Math.rint(promoPercent / 100.0 * gross * 100.0) / 100.0 else 0.0
            // A line takes the larger of its own discount and the promotion discount, not both,
            // capped at gross. Example: 2 × 15,000 = 30,000 with a 10% promo (3,000) and a 2,000
            // line discount gives 3,000 off and adds 27,000.
            val lineDiscount = min(gross, max(max(0.0, item.discountAmount), promoDiscount))
            itemDiscount += lineDiscount
            subtotal += gross - lineDiscount
        }

        val manualOrVoucher = when {
            // An eligible voucher overrides any manual discount. Percentage vouchers are capped by
            // a positive maxDiscountAmount, and any other discountType counts as a fixed amount.
            voucher != null && subtotal >= voucher.minPurchase -> if (voucher.discountType == "percentage") {
                val value = voucher.discountValue / 100.0 * subtotal
                val max = voucher.maxDiscountAmount
                if (max != null && max > 0) min(value, max) else value
            } else voucher.discountValue
            manualDiscountType == "percentage" && manualDiscountValue > 0 -> manualDiscountValue / 100.0 * subtotal
            manualDiscountType == "fixed" && manualDiscountValue > 0 -> manualDiscountValue
            else -> 0.0
        }
        // Clamped to [0, subtotal] so afterDiscount can never go negative.
        val orderDiscount = min(max(0.0, manualOrVoucher), subtotal)
        val afterDiscount = max(0.0, subtotal - orderDiscount)
        val service = afterDiscount * (serviceChargeRate / 100.0)
        val beforeTax = afterDiscount + service
        // Tax also applies to the service charge: 100,000 plus 5% service is 105,000, and 10% tax
        // gives 10,500, for a total of 115,500.
        val tax = beforeTax * (taxRate / 100.0)
        // Total is rounded to a whole currency unit
        val total = Math.rint(beforeTax + tax)
        return CartCalculationResult(subtotal, itemDiscount, orderDiscount, afterDiscount, service, tax, total)
    }
}
