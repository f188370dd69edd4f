package id.norvavan.printerservice.ui

import id.norvavan.printerservice.PosCategory

// Default selector: category items carry no explicit key.
internal object CategoryNoKey : (PosCategory) -> Any? {
    /**
     * A null key makes the lazy list fall back to position-based keys.
     */
    override fun invoke(unused: PosCategory): Any? = null
}
