/*
 * Turns already-decoded org.json objects and arrays into the app's POS model objects. Each parse
 * function builds one result and keeps no state, so the functions can be called in any order.
 * parseBootstrap passes its nested user, pos_data and app_update blocks to parseUser, parseCatalog
 * and parseAppUpdate. parseCatalog and parseCloseShiftContext both pass their session block to
 * parseSession. Optional fields fall back to fixed defaults through opt* calls, while ids and
 * names are read with getInt or getString, so a missing one throws JSONException and aborts the
 * whole parse rather than skipping that entry. Array elements that are not JSON objects are
 * dropped, either inline or through the private toList helper.
 */
package id.norvavan.printerservice

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Parse JSON POS menjadi model data.
 */
internal object PosJsonParser {

    fun parseBootstrap(json: JSONObject): BootstrapData {
        // device stays null when the key is absent, but a present device object without a numeric
        // id throws from getInt.
        val deviceJson = json.optJSONObject("device")
        val device = deviceJson?.let {
            PosDeviceInfo(
                id = it.getInt("id"),
                name = it.optString("name", "Android POS"),
                outletId = it.optInt("outlet_id", 0),
                outletName = it.optNullableString("outlet_name")
            )
        }

        // Entries that are not objects are skipped, but an entry lacking id or name throws and
        // fails the whole bootstrap parse. A missing array gives an empty list.
        val pinUsers = json.optJSONArray("pin_users")?.let { arr ->
            (0 until arr.length()).mapNotNull { i ->
                val obj = arr.optJSONObject(i) ?: return@mapNotNull null
                PinUser(
                    id = obj.getInt("id"),
                    name = obj.getString("name"),
                    role = obj.optString("role", "kasir"),
                    roleName = obj.optString("role_name", "Kasir")
                )
            }
        } ?: emptyList()

        // Each nested block is parsed only when it is a JSON object; otherwise the matching field
        // is null.
        val user = json.optJSONObject("user")?.let { parseUser(it) }
        val data = json.optJSONObject("pos_data")?.let { parseCatalog(it) }
        val appUpdate = json.optJSONObject("app_update")?.let { parseAppUpdate(it) }

        // Both flags default to false when absent, so a payload with no flags reads as not
        // authenticated and not enforced.
        return BootstrapData(
            device = device,
            deviceEnforced = json.optBoolean("device_enforced", false),
            pinUsers = pinUsers,
            authenticated = json.optBoolean("authenticated", false),
            user = user,
            posData = data,
            appUpdate = appUpdate,
        )
    }

    /**
     * Every field is optional. A missing download_url falls back to the relative path "/pos/apk",
     * and a missing version_code gives 0.
     */
    fun parseAppUpdate(obj: JSONObject): AppUpdateInfo = AppUpdateInfo(
        versionCode = obj.optInt("version_code", 0),
        versionName = obj.optString("version_name", ""),
        downloadUrl = obj.optString("download_url", "/pos/apk"),
        forceUpdate = obj.optBoolean("force_update", false),
        notes = obj.optString("notes", ""),
        fileSize = obj.optLong("file_size", 0),
        apkAvailable = obj.optBoolean("apk_available", false),
    )

    /**
     * Only id and name are required; a missing outlet_id becomes 0 and a missing or empty
     * outlet_name becomes null.
     */
    fun parseUser(obj: JSONObject): PosUser = PosUser(
        id = obj.getInt("id"),
        name = obj.getString("name"),
        email = obj.optString("email", ""),
        outletId = obj.optInt("outlet_id", 0),
        outletName = obj.optNullableString("outlet_name"),
        role = obj.optString("role", "kasir"),
        roleName = obj.optString("role_name", "Kasir")
    )

    fun parseSession(obj: JSONObject): PosCashSession {
        // Most totals default to 0.0 when absent. actualBalance and retainedBalance instead become
        // null when the key is missing or JSON null, so "not recorded" can be told apart from a
        // real zero. shift uses orEmpty, so it is "" rather than null.
        return PosCashSession(
            id = obj.getInt("id"),
            sessionNumber = obj.getString("session_number"),
            outletId = obj.optInt("outlet_id", 0),
            outletName = obj.optNullableString("outlet_name"),
            userId = obj.optInt("user_id", 0),
            userName = obj.optNullableString("user_name"),
            status = obj.optString("status", "open"),
            openingBalance = obj.optDouble("opening_balance", 0.0),
            expectedBalance = obj.optDouble("expected_balance", 0.0),
            actualBalance = if (obj.isNull("actual_balance")) null else obj.optDouble("actual_balance", 0.0),
            difference = obj.optDouble("difference", 0.0),
            totalSales = obj.optDouble("total_sales", 0.0),
            totalCash = obj.optDouble("total_cash", 0.0),
            totalNonCash = obj.optDouble("total_non_cash", 0.0),
            totalCashExpense = obj.optDouble("total_cash_expense", 0.0),
            totalNoncashExpense = obj.optDouble("total_noncash_expense", 0.0),
            totalCashIn = obj.optDouble("total_cash_in", 0.0),
            retainedBalance = if (obj.isNull("retained_balance")) null else obj.optDouble("retained_balance", 0.0),
            openedAt = obj.optNullableString("opened_at"),
            closedAt = obj.optNullableString("closed_at"),
            openedAtMillis = obj.optLong("opened_at_millis", 0L),
            totalQris = obj.optDouble("total_qris", 0.0),
            totalCard = obj.optDouble("total_card", 0.0),
            totalOthers = obj.optDouble("total_others", 0.0),
            totalDiscount = obj.optDouble("total_discount", 0.0),
            totalVoids = obj.optDouble("total_voids", 0.0),
            totalVoidTransactions = obj.optInt("total_void_transactions", 0),
            totalExpensesLivingCost = obj.optDouble("total_expenses_living_cost", 0.0),
            totalCashInCapital = obj.optDouble("total_cash_in_capital", 0.0),
            totalDebtPayment = obj.optDouble("total_debt_payment", 0.0),
            cashierShift = obj.optNullableString("cashier_shift"),
            shift = obj.optNullableString("shift").orEmpty()
        )
    }

    /**
     * Each catalog list or map is read on its own and falls back to empty when its key is missing.
     * A single malformed entry with a missing required id, name, key or label still throws for the
     * whole catalog.
     */
    fun parseCatalog(obj: JSONObject): PosCatalogData {
        val categories = obj.optJSONArray("categories")?.let { arr ->
            (0 until arr.length()).mapNotNull { i ->
                val item = arr.optJSONObject(i) ?: return@mapNotNull null
                PosCategory(
                    id = item.getInt("id"),
                    name = item.getString("name")
                )
            }
        } ?: emptyList()

        val products = obj.optJSONArray("products")?.let { arr ->
            (0 until arr.length()).mapNotNull { i ->
                val item = arr.optJSONObject(i) ?: return@mapNotNull null
                // price_levels on a product is an object keyed by level name. Each value is read
                // as a double, and a non-numeric value is stored as 0.0. With no such object the
                // map stays empty.
                val priceLevels = item.optJSONObject("price_levels")
                val priceLevelMap = mutableMapOf<String, Double>()
                priceLevels?.keys()?.forEach { key ->
                    priceLevelMap[key] = priceLevels.optDouble(key, 0.0)
                }
                PosProduct(
                    id = item.getInt("id"),
                    sku = item.optString("sku", ""),
                    name = item.getString("name"),
                    categoryId = item.optInt("category_id", 0),
                    description = item.optNullableString("description"),
                    sellingPrice = item.optDouble("selling_price", 0.0),
                    priceLevels = priceLevelMap,
                    imageUrl = item.optNullableString("image_url")
                )
            }
        } ?: emptyList()

        val paymentMethods = obj.optJSONArray("payment_methods")?.let { arr ->
            (0 until arr.length()).mapNotNull { i ->
                val item = arr.optJSONObject(i) ?: return@mapNotNull null
                PosPaymentMethod(
                    id = item.getInt("id"),
                    code = item.optString("code", ""),
                    name = item.getString("name"),
                    isOnlineOnly = item.optBoolean("is_online_only", false)
                )
            }
        } ?: emptyList()

        // The top-level price_levels array, not the per-product object, becomes the list of
        // PosSalesType key/label pairs; both fields are required.
        val priceLevelsList = obj.optJSONArray("price_levels")?.let { arr ->
            (0 until arr.length()).mapNotNull { i ->
                val item = arr.optJSONObject(i) ?: return@mapNotNull null
                PosSalesType(
                    key = item.getString("key"),
                    label = item.getString("label")
                )
            }
        } ?: emptyList()

        // Collected into a set, so duplicate sales-type names collapse to one entry.
        val onlineSalesTypes = obj.optJSONArray("online_sales_types")?.let { arr ->
            (0 until arr.length()).mapTo(mutableSetOf()) { i -> arr.getString(i) }
        } ?: emptySet()

        // Maps each sales-type key to an integer read with optInt. A value that is not numeric is
        // stored as 0 rather than skipped.
        val salesTypePaymentMap = obj.optJSONObject("sales_type_payment_map")?.let { map ->
            mutableMapOf<String, Int>().also { target ->
                map.keys().forEach { key ->
                    target[key] = map.optInt(key, 0)
                }
            }
        } ?: emptyMap()

        val customers = obj.optJSONArray("customers")?.let { arr ->
            (0 until arr.length()).mapNotNull { i ->
                val item = arr.optJSONObject(i) ?: return@mapNotNull null
                PosCustomer(
                    id = item.getInt("id"),
                    name = item.getString("name"),
                    customerCode = item.optNullableString("customer_code"),
                    phone = item.optNullableString("phone"),
                    loyaltyPoints = item.optInt("loyalty_points", 0),
                    memberTier = item.optNullableString("member_tier")
                )
            }
        } ?: emptyList()

        // Each promotion's rules are parsed in a nested loop. A rule needs category_id, and
        // discount_percent defaults to 0.0. A promotion without a rules array gets an empty rule
        // list.
        val promotions = obj.optJSONArray("promotions")?.let { arr ->
            (0 until arr.length()).mapNotNull { i ->
                val item = arr.optJSONObject(i) ?: return@mapNotNull null
                val rules = item.optJSONArray("rules")?.let { ruleArr ->
                    (0 until ruleArr.length()).mapNotNull { ruleIndex ->
                        val rule = ruleArr.optJSONObject(ruleIndex) ?: return@mapNotNull null
                        PosPromotionRule(rule.getInt("category_id"), rule.optDouble("discount_percent", 0.0))
                    }
                } ?: emptyList()
                PosPromotion(
                    id = item.getInt("id"),
                    name = item.getString("name"),
                    code = item.optString("code", ""),
                    specialType = item.optNullableString("special_type"),
                    requiresConfirmation = item.optBoolean("requires_confirmation", false),
                    rules = rules
                )
            }
        } ?: emptyList()

        // Unlike promotions, a voucher requires code as well as id and name. maxDiscountAmount is
        // null when the key is missing or JSON null, so the absence of a cap is kept apart from a
        // cap of 0.
        val vouchers = obj.optJSONArray("vouchers")?.let { arr ->
            (0 until arr.length()).mapNotNull { i ->
                val item = arr.optJSONObject(i) ?: return@mapNotNull null
                PosVoucher(
                    id = item.getInt("id"),
                    name = item.getString("name"),
                    code = item.getString("code"),
                    discountType = item.optString("discount_type", "fixed"),
                    discountValue = item.optDouble("discount_value", 0.0),
                    minPurchase = item.optDouble("min_purchase", 0.0),
                    maxDiscountAmount = if (item.isNull("max_discount_amount")) null else item.optDouble("max_discount_amount", 0.0)
                )
            }
        } ?: emptyList()

        // The outlet is optional; when present it must carry id and name, and both rates default
        // to 0.0.
        val outlet = obj.optJSONObject("outlet")?.let {
            PosOutlet(
                id = it.getInt("id"),
                name = it.getString("name"),
                code = it.optString("code", ""),
                taxRate = it.optDouble("tax_rate", 0.0),
                serviceChargeRate = it.optDouble("service_charge_rate", 0.0)
            )
        }

        // Reuses parseSession, so an active session here is built exactly like one inside
        // parseCloseShiftContext.
        val activeSession = obj.optJSONObject("active_session")?.let { parseSession(it) }
        // Null when the key is missing or JSON null, otherwise the number. A non-numeric value
        // still yields 0.0.
        val suggestedOpening = if (obj.isNull("suggested_opening")) null else obj.optDouble("suggested_opening", 0.0)

        val packagingItems = obj.optJSONArray("packaging_items")?.let { arr ->
            (0 until arr.length()).mapNotNull { i ->
                val item = arr.optJSONObject(i) ?: return@mapNotNull null
                PosPackagingItem(
                    id = item.getInt("id"),
                    name = item.getString("name"),
                    unit = item.optString("unit", "pcs")
                )
            }
        } ?: emptyList()

        // Object keys are always strings, so each key is converted to an Int id. Keys that are not
        // integer text are dropped: {"12": 3.5, "x": 1} gives {12=3.5}.
        val packagingDefaults = obj.optJSONObject("packaging_defaults")?.let { map ->
            mutableMapOf<Int, Double>().also { target ->
                map.keys().forEach { key ->
                    key.toIntOrNull()?.let { id -> target[id] = map.optDouble(key, 0.0) }
                }
            }
        } ?: emptyMap()

        val drawerEnabled = obj.optBoolean("drawer_enabled", false)

        return PosCatalogData(
            categories = categories,
            products = products,
            paymentMethods = paymentMethods,
            priceLevels = priceLevelsList,
            onlineSalesTypes = onlineSalesTypes,
            salesTypePaymentMap = salesTypePaymentMap,
            customers = customers,
            promotions = promotions,
            vouchers = vouchers,
            outlet = outlet,
            activeSession = activeSession,
            suggestedOpening = suggestedOpening,
            drawerEnabled = drawerEnabled,
            packagingItems = packagingItems,
            packagingDefaults = packagingDefaults,
        )
    }

    /**
     * A null array gives an empty list. lockVersion defaults to 1 rather than 0 when missing,
     * matching parseOpenBillDetail.
     */
    fun parseOpenBillSummaryList(arr: JSONArray?): List<OpenBillSummary> = arr.toList { item ->
        OpenBillSummary(
            id = item.getInt("id"),
            billNumber = item.getString("bill_number"),
            label = item.getString("label"),
            cashSessionId = item.optInt("cash_session_id", 0),
            itemsCount = item.optInt("items_count", 0),
            subtotal = item.optDouble("subtotal", 0.0),
            openedBy = item.optNullableString("opened_by"),
            openedAt = item.optNullableString("opened_at"),
            lockVersion = item.optInt("lock_version", 1),
        )
    }

    /**
     * The bill header and its items share the defaults of the summary list, including lockVersion
     * 1. customerId is null when missing or JSON null. Each item requires id and product_id;
     * quantity defaults to 1.0.
     */
    fun parseOpenBillDetail(o: JSONObject): OpenBillDetail = OpenBillDetail(
        id = o.getInt("id"),
        billNumber = o.getString("bill_number"),
        label = o.getString("label"),
        status = o.optString("status", "open"),
        cashSessionId = o.optInt("cash_session_id", 0),
        customerId = if (o.isNull("customer_id")) null else o.optInt("customer_id"),
        customerName = o.optNullableString("customer_name"),
        salesType = o.optNullableString("sales_type"),
        fulfillmentType = o.optNullableString("fulfillment_type"),
        notes = o.optNullableString("notes"),
        subtotal = o.optDouble("subtotal", 0.0),
        lockVersion = o.optInt("lock_version", 1),
        items = o.optJSONArray("items").toList { item ->
            OpenBillItemDetail(
                id = item.getInt("id"),
                productId = item.getInt("product_id"),
                productName = item.optString("product_name", "Item"),
                quantity = item.optDouble("quantity", 1.0),
                unitPrice = item.optDouble("unit_price", 0.0),
                notes = item.optString("notes", ""),
            )
        },
    )

    fun parseSalesHistory(data: JSONObject): Pair<SalesHistorySummary, List<SaleHistoryItem>> {
        // A missing summary object is swapped for an empty one, so every summary field takes its
        // default instead of failing.
        val summaryJson = data.optJSONObject("summary") ?: JSONObject()
        // serverNowEpochMs becomes null for 0 or negative values. A missing timestamp therefore
        // reads as unknown rather than as the epoch.
        val summary = SalesHistorySummary(
            transactions = summaryJson.optInt("transactions", 0),
            voidTransactions = summaryJson.optInt("void_transactions", 0),
            grossSales = summaryJson.optDouble("gross_sales", 0.0),
            avgTicket = summaryJson.optDouble("avg_ticket", 0.0),
            serverNowEpochMs = summaryJson.optLong("server_now_epoch_ms", 0L).takeIf { it > 0L }
        )
        // Each sale needs id and invoice_number. Nested items and payments go through toList, so a
        // missing array gives an empty list and non-object entries are skipped.
        val sales = data.optJSONArray("sales").toList { obj ->
            val checklistCheckedIds = obj.optJSONArray("checklist_checked_item_ids")?.let { arr ->
                buildSet {
                    for (i in 0 until arr.length()) {
                        // A non-numeric entry reads as 0 and is then dropped by the positive
                        // check. Repeated ids collapse because the result is a set: [5, 0, "a", 5]
                        // gives {5}.
                        val itemId = arr.optInt(i, 0)
                        if (itemId > 0) add(itemId)
                    }
                }
            } ?: emptySet()
            SaleHistoryItem(
                id = obj.getInt("id"),
                invoiceNumber = obj.getString("invoice_number"),
                orderNumber = obj.optNullableString("order_number"),
                orderRecipient = obj.optNullableString("order_recipient"),
                customerName = obj.optNullableString("customer_name"),
                salesType = obj.optNullableString("sales_type"),
                fulfillmentType = obj.optNullableString("fulfillment_type"),
                status = obj.optString("status", "completed"),
                subtotal = obj.optDouble("subtotal", 0.0),
                discountAmount = obj.optDouble("discount_amount", 0.0),
                taxAmount = obj.optDouble("tax_amount", 0.0),
                serviceChargeAmount = obj.optDouble("service_charge_amount", 0.0),
                totalAmount = obj.optDouble("total_amount", 0.0),
                createdAt = obj.optNullableString("created_at"),
                createdAtEpochMs = obj.optLong("created_at_epoch_ms", 0L).takeIf { it > 0L },
                checklistCheckedItemIds = checklistCheckedIds,
                checklistCompletedAt = obj.optNullableString("checklist_completed_at"),
                checklistCompletedAtEpochMs = obj.optLong("checklist_completed_at_epoch_ms", 0L).takeIf { it > 0L },
                prepDurationSeconds = if (obj.has("prep_duration_seconds") && !obj.isNull("prep_duration_seconds")) {
                    // Reached only when the key exists and is not JSON null; a non-numeric value
                    // still becomes 0 here.
                    obj.optInt("prep_duration_seconds")
                } else {
                    // A missing or null duration stays null, distinct from a recorded 0 seconds.
                    null
                },
                hasKitchenItems = obj.optBoolean("has_kitchen_items", false),
                items = obj.optJSONArray("items").toList { item ->
                    SaleHistoryLineItem(
                        id = item.optInt("id", 0),
                        productName = item.optString("product_name", "Item"),
                        quantity = item.optDouble("quantity", 1.0),
                        unitPrice = item.optDouble("unit_price", 0.0),
                        subtotal = item.optDouble("subtotal", 0.0),
                        notes = item.optNullableString("notes")
                    )
                },
                payments = obj.optJSONArray("payments").toList { payment ->
                    SaleHistoryPayment(
                        methodName = payment.optString("method_name", "Metode"),
                        amount = payment.optDouble("amount", 0.0)
                    )
                }
            )
        }
        // The summary is returned first and the sale list second.
        return summary to sales
    }

    fun parseAttendance(data: JSONObject): Pair<List<AttendanceEmployee>, List<AttendanceShift>> {
        // Each employee's active and completed attendance are optional nested objects. Each one,
        // when present, requires its own id, and a missing one leaves the field null.
        val employees = data.optJSONArray("employees").toList { obj ->
            val activeJson = obj.optJSONObject("active_attendance")
            val active = activeJson?.let {
                AttendanceActiveInfo(
                    id = it.getInt("id"),
                    shiftId = it.optInt("shift_id", 0),
                    shiftName = it.optNullableString("shift_name"),
                    clockIn = it.optNullableString("clock_in"),
                    status = it.optNullableString("status"),
                    lateMinutes = it.optInt("late_minutes", 0)
                )
            }
            val completedJson = obj.optJSONObject("completed_attendance")
            val completed = completedJson?.let {
                AttendanceCompletedInfo(
                    id = it.getInt("id"),
                    shiftName = it.optNullableString("shift_name"),
                    clockIn = it.optNullableString("clock_in"),
                    clockOut = it.optNullableString("clock_out"),
                    duration = it.optNullableString("duration")
                )
            }
            // roleName falls back to "Staff" here, whereas user and PIN parsing fall back to
            // "Kasir".
            AttendanceEmployee(
                id = obj.getInt("id"),
                name = obj.getString("name"),
                roleName = obj.optString("role_name", "Staff"),
                outletName = obj.optNullableString("outlet_name"),
                isCrossOutlet = obj.optBoolean("is_cross_outlet", false),
                activeAttendance = active,
                completedAttendance = completed
            )
        }
        // Shifts require id and name; missing start or end times become "" rather than null.
        val shifts = data.optJSONArray("shifts").toList { obj ->
            AttendanceShift(
                id = obj.getInt("id"),
                name = obj.getString("name"),
                startTime = obj.optString("start_time", ""),
                endTime = obj.optString("end_time", "")
            )
        }
        // The employee list is returned first and the shift list second.
        return employees to shifts
    }

    /**
     * A null array gives an empty list. Missing text fields fall back to "-" and direction to
     * "out", so every row has display text.
     */
    fun parseLedger(arr: JSONArray?): List<DrawerExpenseItem> = arr.toList { item ->
        DrawerExpenseItem(
            id = item.getInt("id"),
            direction = item.optString("direction", "out"),
            paymentSource = item.optString("payment_source", "drawer"),
            status = item.optString("status", "posted"),
            amount = item.optDouble("amount", 0.0),
            recipientName = item.optString("recipient_name", "-"),
            description = item.optString("description", "-"),
            coaName = item.optNullableString("coa_name"),
            sourceAccountName = item.optNullableString("source_account_name"),
            createdBy = item.optNullableString("created_by"),
            createdAt = item.optNullableString("created_at"),
            voidReason = item.optNullableString("void_reason")
        )
    }

    /**
     * Declares JSONException because getInt("id") throws when a row lacks a numeric id.
     */
    @Throws(JSONException::class)
    fun parsePackagingAdjustments(arr: JSONArray?): List<PackagingAdjustmentItem> = arr.toList { item ->
        PackagingAdjustmentItem(
            id = item.getInt("id"),
            packagingItemId = item.optInt("packaging_item_id", 0),
            packagingItemName = item.optString("packaging_item_name", "-"),
            unit = item.optString("unit", "pcs"),
            type = item.optString("type", "in"),
            qty = item.optDouble("qty", 0.0),
            reason = item.optString("reason", "-"),
            note = item.optNullableString("note"),
            status = item.optString("status", "pending"),
            requestedByName = item.optNullableString("requested_by_name"),
            createdAt = item.optNullableString("created_at")
        )
    }

    /**
     * fallbackDrawerEnabled is used only when drawer_enabled is missing from this payload, which
     * lets a caller pass a value it already holds.
     */
    fun parseCloseShiftContext(obj: JSONObject, fallbackDrawerEnabled: Boolean = false): CloseShiftContextData? {
        // Without a session object there is nothing to close, so the whole context is null rather
        // than a partial result.
        val sessionJson = obj.optJSONObject("session") ?: return null
        val session = parseSession(sessionJson)
        return CloseShiftContextData(
            session = session,
            transactionsCount = obj.optInt("transactions_count", 0),
            paymentStats = obj.optJSONArray("payment_stats").toList { item ->
                CloseShiftPaymentStat(
                    name = item.optString("name", "Metode"),
                    count = item.optInt("count", 0),
                    total = item.optDouble("total", 0.0)
                )
            },
            drawerEnabled = obj.optBoolean("drawer_enabled", fallbackDrawerEnabled),
            differenceTolerance = obj.optDouble("difference_tolerance", 0.0),
            drawerExpenses = obj.optJSONArray("drawer_expenses").toList { item ->
                CloseShiftDrawerRow(
                    id = item.optInt("id", 0),
                    description = item.optString("description", "-"),
                    recipientName = item.optString("recipient_name", "-"),
                    sourceLabel = item.optString("source_label", ""),
                    amount = item.optDouble("amount", 0.0),
                    timestampMillis = item.optLong("timestamp_millis", 0L)
                )
            },
            drawerCashIns = obj.optJSONArray("drawer_cash_ins").toList { item ->
                CloseShiftDrawerRow(
                    id = item.optInt("id", 0),
                    description = item.optString("description", "-"),
                    recipientName = item.optString("recipient_name", "-"),
                    sourceLabel = item.optString("source_label", ""),
                    amount = item.optDouble("amount", 0.0),
                    timestampMillis = item.optLong("timestamp_millis", 0L)
                )
            },
            packagingRows = obj.optJSONArray("packaging_rows").toList { item ->
                val nestedItem = item.optJSONObject("item")
                // The id comes from the nested item object when there is one, else
                // packaging_item_id, else the row's own id. With no nested object and only id = 7,
                // itemId is 7. A nested object lacking id gives 0, and such rows are removed by
                // the filter at the end of this list.
                val itemId = nestedItem?.optInt("id", 0) ?: item.optInt("packaging_item_id", item.optInt("id", 0))
                // The name uses the nested name if it is not blank, else the row's name, else
                // "Item #7" for id 7. The unit only looks at the nested object and otherwise is
                // "pcs". defaultPhysical tries default_physical, then expected_closing_qty, then
                // expected_qty, then 0.0, so a row with only expected_qty = 12 gets 12.0.
                CloseShiftPackagingRow(
                    itemId = itemId,
                    itemName = nestedItem?.optString("name", "")?.takeIf { it.isNotBlank() } ?: item.optString("name", "Item #$itemId"),
                    unit = nestedItem?.optString("unit", "pcs")?.takeIf { it.isNotBlank() } ?: "pcs",
                    openingQty = item.optDouble("opening_qty", 0.0),
                    approvedIn = item.optDouble("approved_in", 0.0),
                    approvedOut = item.optDouble("approved_out", 0.0),
                    pendingIn = item.optDouble("pending_in", 0.0),
                    pendingOut = item.optDouble("pending_out", 0.0),
                    available = item.optDouble("available", 0.0),
                    estimated = item.optDouble("estimated", 0.0),
                    defaultPhysical = item.optDouble("default_physical", item.optDouble("expected_closing_qty", item.optDouble("expected_qty", 0.0))),
                    valueInBase = item.optLong("value_in_base", 0L)
                )
            }.filter { it.itemId > 0 },
            hasPendingPackaging = obj.optBoolean("has_pending_packaging", false),
            dimsumPiecesSold = obj.optInt("dimsum_pieces_sold", 0),
            unmappedProducts = obj.optJSONArray("unmapped_products").toList { item ->
                CloseShiftUnmappedProduct(
                    productName = item.optString("product_name", "-"),
                    qtySold = item.optDouble("qty_sold", 0.0)
                )
            },
            pendingClockOuts = obj.optJSONArray("pending_clock_outs").toList { item ->
                CloseShiftPendingClockOut(
                    id = item.optInt("id", 0),
                    userName = item.optString("user_name", "-"),
                    clockIn = item.optNullableString("clock_in")
                )
            },
            pendingOpenBills = obj.optJSONArray("pending_open_bills").toList { item ->
                CloseShiftPendingOpenBill(
                    id = item.optInt("id", 0),
                    billNumber = item.optString("bill_number", ""),
                    label = item.optString("label", "-"),
                    subtotal = item.optDouble("subtotal", 0.0),
                    categoryPrefix = item.optNullableString("category_prefix").orEmpty(),
                    createdAt = item.optNullableString("created_at").orEmpty(),
                    checkedOutAt = item.optNullableString("checked_out_at").orEmpty(),
                )
            },
        )
    }

    /**
     * Shared helper for list parsing. It is an extension on a nullable array so callers can pass
     * optJSONArray results directly. Inline with a crossinline mapper keeps the lambda from
     * returning out of the caller.
     */
    private inline fun <T : Any> JSONArray?.toList(crossinline mapper: (JSONObject) -> T): List<T> {
        // A missing array is treated like an empty one.
        if (this == null) return emptyList()
        // Indices whose element is not an object are skipped without error, but an exception
        // thrown by mapper still propagates to the caller.
        return (0 until length()).mapNotNull { index ->
            val item = optJSONObject(index) ?: return@mapNotNull null
            mapper(item)
        }
    }

    private fun JSONObject.optNullableString(key: String): String? {
        // The has/isNull check comes first so that an absent key or a JSON null yields null rather
        // than whatever optString would return for that value.
        if (!has(key) || isNull(key)) return null
        // An empty string is also turned into null, so callers only ever see null or non-empty
        // text.
        return optString(key, "").ifEmpty { null }
    }
}
