/*
 * Describes an outlet by id, name and code, with its tax and service charge rates.
 */
package id.norvavan.printerservice

data class PosOutlet(
    val id: Int,
    val name: String,
    val code: String,
    val taxRate: Double,
    val serviceChargeRate: Double
)
