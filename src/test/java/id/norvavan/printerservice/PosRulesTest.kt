/*
 * Plain JUnit tests with no Android runner, which call PosConfig, PosCartCalculator and PosUiKit
 * directly and compare exact values. The cart cases trace one discount rule each, so a failing
 * assertion points at one step of the total.
 */
package id.norvavan.printerservice

import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules the app rests on: server URLs, cart totals and the UI kit's formatting. */
class PosRulesTest {
    /**
     * Coffee has a gofood price level and toast has an empty map, so price lookups can fall back
     * in both ways.
     */
    private val coffee = PosProduct(1, "K1", "Kopi Susu", 1, null, 20000.0, mapOf("regular" to 20000.0, "gofood" to 24000.0))
    private val toast = PosProduct(2, "M1", "Roti", 3, null, 15000.0, emptyMap())

    @Test
    fun normalizeServerUrlPicksSchemeAndCutsThePosPath() {
        // Blank input gives the default URL.
        assertEquals(PosConfig.DEFAULT_SERVER_URL, PosConfig.normalizeServerUrl("  "))
        // An address with no scheme gets http and loses its trailing slash, while a host name gets
        // https and loses /pos/pin.
        assertEquals("http://192.168.1.5:8000", PosConfig.normalizeServerUrl("192.168.1.5:8000/"))
        assertEquals("https://pos.example.com", PosConfig.normalizeServerUrl("pos.example.com/pos/pin"))
        // The scheme is lowercased but the host keeps its case, and only the trailing /pos/ is
        // cut, so /app stays.
        assertEquals("http://Host/app", PosConfig.normalizeServerUrl("HTTP://Host/app/pos/"))
        // "/positive" stays whole, so only a complete /pos segment is cut.
        assertEquals("https://h/positive", PosConfig.normalizeServerUrl("https://h/positive"))
        // The URL is normalised first and /pos/pin appended after, so an input ending in /pos does
        // not end up with the path twice.
        assertEquals("http://127.0.0.1:9/pos/pin", PosConfig.buildPosEntryUrl("127.0.0.1:9/pos"))
    }

    @Test
    fun priceFollowsTheSalesTypeWithFallbacks() {
        // gofood uses coffee's 24000 level. grab has no level, so it falls back to the selling
        // price of 20000. Toast has no levels at all and gives 15000.
        assertEquals(24000.0, PosCartCalculator.resolveUnitPrice(coffee, "gofood"), 0.0)
        assertEquals(20000.0, PosCartCalculator.resolveUnitPrice(coffee, "grab"), 0.0)
        assertEquals(15000.0, PosCartCalculator.resolveUnitPrice(toast, "gofood"), 0.0)
    }

    @Test
    fun lineDiscountIsTheLargerOfManualAndPromotion() {
        // The rule targets product 1 at 20, which the result reads as 20% of coffee's gross 40000,
        // that is 8000.
        val promo = PosPromotion(1, "Kopi 20%", "KOPI20", null, false, listOf(PosPromotionRule(1, 20.0)))
        val items = listOf(CartItem(coffee, 2.0, 20000.0, discountAmount = 5000.0), CartItem(toast, 1.0, 15000.0, discountAmount = 20000.0))
        val result = PosCartCalculator.calculate(items, promotion = promo)
        // Coffee: promo 8000 beats 5000; toast: 20000 capped at its gross 15000.
        assertEquals(23000.0, result.itemDiscountsTotal, 0.001)
        // Gross is 2 × 20000 + 15000 = 55000, and 55000 − 23000 = 32000.
        assertEquals(32000.0, result.subtotal, 0.001)
    }

    @Test
    fun voucherNeedsItsMinimumElseManualDiscountApplies() {
        val items = listOf(CartItem(coffee, 2.0, 20000.0))
        val voucher = PosVoucher(1, "Hemat", "HEMAT10", "fixed", 10000.0, 50000.0, null)
        // Coffee alone is 40000, under the voucher's 50000 minimum, so the voucher is skipped and
        // the manual 10% gives 4000.
        val under = PosCartCalculator.calculate(items, voucher = voucher, manualDiscountType = "percentage", manualDiscountValue = 10.0)
        assertEquals(4000.0, under.globalDiscount, 0.001)
        // Toast brings the cart to 55000, which meets the minimum, so the fixed 10000 voucher
        // applies and the manual 3000 is ignored.
        val over = PosCartCalculator.calculate(items + CartItem(toast, 1.0, 15000.0), voucher = voucher, manualDiscountType = "fixed", manualDiscountValue = 3000.0)
        assertEquals(10000.0, over.globalDiscount, 0.001)
        // 50% of 40000 is 20000, which the last argument caps at 12000; the minimum is 0.
        val capped = PosVoucher(2, "Diskon", "D15", "percentage", 50.0, 0.0, 12000.0)
        assertEquals(12000.0, PosCartCalculator.calculate(items, voucher = capped).globalDiscount, 0.001)
        // A fixed 90000 is capped at the 40000 subtotal.
        assertEquals(40000.0, PosCartCalculator.calculate(items, manualDiscountType = "fixed", manualDiscountValue = 90000.0).globalDiscount, 0.001)
    }

    @Test
    fun serviceComesBeforeTaxAndTheTotalIsRounded() {
        val items = listOf(CartItem(toast.copy(sellingPrice = 100.0), 1.0, 100.0))
        // Service is 5% of 100, giving 5. Tax is 10% of 105, giving 10.5, so tax is taken on the
        // price plus service. 115.5 then rounds up to 116.
        val result = PosCartCalculator.calculate(items, taxRate = 10.0, serviceChargeRate = 5.0)
        assertEquals(5.0, result.serviceCharge, 0.001)
        assertEquals(10.5, result.taxAmount, 0.001)
        assertEquals(116.0, result.grandTotal, 0.0)
    }

    @Test
    fun uiKitFormatsMoneyQuantitiesAndDigits() {
        // 1499999.6 rounds to 1500000, written with dots between thousands.
        assertEquals("Rp 1.500.000", PosUiKit.formatRupiah(1499999.6))
        // Leading zeros are dropped before grouping.
        assertEquals("12.345", PosUiKit.formatThousandsDigits("0012345"))
        assertEquals(1234567.0, PosUiKit.parseMaskedAmount("Rp 1.234.567"), 0.0)
        // A near-whole quantity rounds to "2", while 1.5 keeps a dot decimal.
        assertEquals("2", PosUiKit.formatQty(1.9999))
        assertEquals("1.5", PosUiKit.formatQty(1.5))
        // With a limit of 6, only the "6" of "67" fits; a lone "0" is replaced, not extended.
        assertEquals("123456", PosUiKit.appendPosDigits("12345", "67", 6))
        assertEquals("5", PosUiKit.appendPosDigits("0", "5"))
    }
}
