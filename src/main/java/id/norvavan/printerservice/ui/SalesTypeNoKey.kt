package id.norvavan.printerservice.ui

import id.norvavan.printerservice.PosSalesType

// Default selector: sales type items carry no explicit key.
internal object SalesTypeNoKey : (PosSalesType) -> Any? {
    /**
     * A null key makes the lazy list fall back to position-based keys.
     */
    override fun invoke(unused: PosSalesType): Any? = null
}
