/*
 * Enumerates five POS screen modes, declared from LOADING_INIT through MAIN_POS.
 */
package id.norvavan.printerservice.ui

enum class PosScreenMode {
    LOADING_INIT,
    CONNECTION_ERROR,
    PRINTER_ONLY,
    AUTH,
    MAIN_POS
}
