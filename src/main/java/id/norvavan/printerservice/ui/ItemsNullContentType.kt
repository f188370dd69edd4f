package id.norvavan.printerservice.ui

// Default content type for list items: every item has none.
internal val nullContentType: (Any?) -> Any? = { null }
