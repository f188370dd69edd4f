/*
 * Holds a product and resolves its price per sales type.
 */
package id.norvavan.printerservice

data class PosProduct(
    val id: Int,
    val sku: String,
    val name: String,
    val categoryId: Int,
    val description: String?,
    val sellingPrice: Double,
    val priceLevels: Map<String, Double>,
    val imageUrl: String? = null
) {
    /**
     * A missing sales type falls back to priceLevels["regular"], then to sellingPrice.
     */
    fun priceFor(salesType: String): Double = priceLevels[salesType] ?: priceLevels["regular"] ?: sellingPrice
}
