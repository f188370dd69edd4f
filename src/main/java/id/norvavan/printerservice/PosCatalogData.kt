/*
 * Groups the catalog lists, lookup maps, outlet, active cash session and drawer flag into one
 * immutable value.
 */
package id.norvavan.printerservice

/**
 * The outlet, activeSession and suggestedOpening fields are nullable, so readers must handle their
 * absence.
 */
data class PosCatalogData(
    val categories: List<PosCategory>,
    val products: List<PosProduct>,
    val paymentMethods: List<PosPaymentMethod>,
    val priceLevels: List<PosSalesType>,
    val onlineSalesTypes: Set<String>,
    val salesTypePaymentMap: Map<String, Int>,
    val customers: List<PosCustomer>,
    val promotions: List<PosPromotion>,
    val vouchers: List<PosVoucher>,
    val outlet: PosOutlet?,
    val activeSession: PosCashSession?,
    val suggestedOpening: Double?,
    val drawerEnabled: Boolean,
    val packagingItems: List<PosPackagingItem>,
    val packagingDefaults: Map<Int, Double>,
)
