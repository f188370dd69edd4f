/*
 * Checks PosJsonParser against hand-written server JSON, with one test each for bootstrap, sales
 * history and the close-shift context. Each payload holds partial or malformed fields on purpose:
 * duplicates, wrong types, nulls, zeros and rows without ids. The assertions therefore spell out
 * what the parser keeps, drops or fills with a default, and a change to that tolerance shows up
 * here first.
 */
package id.norvavan.printerservice

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PosJsonParserTest {
    @Test
    fun bootstrapReadsDeviceUsersAndCatalog() {
        // The flaws here are deliberate: "gofood" is listed twice, max_discount_amount and
        // suggested_opening are null, packaging_defaults has a non-numeric "x" key, the gofood
        // price is the string "x" and app_update is an empty object.
        val json = JSONObject(
            """{"device":{"id":3,"name":"Kasir 1"},"pin_users":[{"id":1,"name":"Sari"}],"authenticated":true,
            "user":{"id":1,"name":"Sari","outlet_id":1},
            "pos_data":{"price_levels":[{"key":"regular","label":"Reguler"}],"online_sales_types":["gofood","gofood"],
              "sales_type_payment_map":{"gofood":4},"vouchers":[{"id":1,"name":"V","code":"V1","max_discount_amount":null}],
              "suggested_opening":null,"packaging_defaults":{"12":3.5,"x":1},
              "products":[{"id":5,"name":"Kopi","price_levels":{"regular":18000,"gofood":"x"}}]},
            "app_update":{}}"""
        )
        val data = PosJsonParser.parseBootstrap(json)
        assertEquals("Kasir 1", data.device?.name)
        // The pin user carries no role in the JSON, so "kasir" is the parser's default.
        assertEquals("kasir", data.pinUsers.single().role)
        val catalog = data.posData!!
        assertEquals("Reguler", catalog.priceLevels.single().label)
        assertEquals(setOf("gofood"), catalog.onlineSalesTypes)
        assertNull(catalog.vouchers.single().maxDiscountAmount)
        assertNull(catalog.suggestedOpening)
        // The "x" key cannot become an Int, so only 12 survives; the test expects the bad entry to
        // be dropped rather than the whole parse to fail.
        assertEquals(mapOf(12 to 3.5), catalog.packagingDefaults)
        // The unreadable price becomes 0.0, and the gofood level itself is kept.
        assertEquals(mapOf("regular" to 18000.0, "gofood" to 0.0), catalog.products.single().priceLevels)
        // app_update is empty, yet a download URL of "/pos/apk" comes back, so that path is filled
        // in when the server gives none.
        assertEquals("/pos/apk", data.appUpdate?.downloadUrl)
    }

    @Test
    fun salesHistoryKeepsOnlyPositiveCheckedIds() {
        // The checked ids mix a duplicate 4, the string "a" and a negative -1, and
        // server_now_epoch_ms is 0.
        val json = JSONObject(
            """{"summary":{"transactions":2,"server_now_epoch_ms":0},
            "sales":[{"id":7,"invoice_number":"INV-1","checklist_checked_item_ids":[4,4,"a",-1],"prep_duration_seconds":null,
            "items":[{"product_name":"Kopi","quantity":2}],"payments":[{"amount":1000}]}]}"""
        )
        val (summary, sales) = PosJsonParser.parseSalesHistory(json)
        assertEquals(2, summary.transactions)
        // A clock value of 0 reads as null, as if it were missing.
        assertNull(summary.serverNowEpochMs)
        // Of [4,4,"a",-1] only 4 remains: the duplicate folds, and "a" and -1 are dropped.
        assertEquals(setOf(4), sales.single().checklistCheckedItemIds)
        assertNull(sales.single().prepDurationSeconds)
        // The payment has no method name, so it gets "Metode".
        assertEquals("Metode", sales.single().payments.single().methodName)
    }

    @Test
    fun closeShiftContextNeedsASessionAndDropsRowsWithoutItem() {
        // A null session makes the whole context null, even before any rows are read.
        assertNull(PosJsonParser.parseCloseShiftContext(JSONObject("""{"session":null}""")))
        // The three packaging rows take three shapes: a nested item with an id but a blank name
        // and unit, a flat packaging_item_id with a name, and a nested item with no id.
        val json = JSONObject(
            """{"session":{"id":1,"session_number":"S-1","actual_balance":null},
            "packaging_rows":[{"item":{"id":2,"name":"","unit":""},"available":10,"estimated":4,"default_physical":6},
              {"packaging_item_id":3,"name":"Cup"},{"item":{"name":"Tanpa id"}}],
            "pending_clock_outs":[{"id":101,"user_name":"Dewi","clock_in":"08:00"}]}"""
        )
        // The JSON has no drawer field, so drawerEnabled comes from fallbackDrawerEnabled.
        val context = PosJsonParser.parseCloseShiftContext(json, fallbackDrawerEnabled = true)!!
        assertNull(context.session.actualBalance)
        assertTrue(context.drawerEnabled)
        // The row without an id is dropped, and the other two shapes give ids 2 and 3.
        assertEquals(listOf(2, 3), context.packagingRows.map { it.itemId })
        // The blank name is replaced by "Item #" followed by the id.
        assertEquals("Item #2", context.packagingRows[0].itemName)
        assertEquals(6.0, context.packagingRows[0].defaultPhysical, 0.0)
        assertEquals("Cup", context.packagingRows[1].itemName)
        assertEquals("Dewi", context.pendingClockOuts.single().userName)
    }
}
