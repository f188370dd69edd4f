package id.norvavan.printerservice.ui

import id.norvavan.printerservice.PosProduct

// Default selector: product items carry no explicit key.
internal object ProductNoKey : (PosProduct) -> Any? {
    /**
     * A null key makes the grid fall back to position-based keys.
     */
    override fun invoke(unused: PosProduct): Any? = null
}
