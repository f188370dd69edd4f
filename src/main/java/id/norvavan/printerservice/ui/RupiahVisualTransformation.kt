/*
 * Shows a number field's text grouped by PosUiKit.formatThousandsDigits while the stored text
 * stays unchanged. It maps cursor offsets in both directions by counting digits, so separators
 * that are shown but not stored are skipped.
 */
package id.norvavan.printerservice.ui

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import id.norvavan.printerservice.PosUiKit

class RupiahVisualTransformation : VisualTransformation {
  override fun filter(text: AnnotatedString): TransformedText {
    val orig = text.text
    if (orig.isEmpty()) return TransformedText(AnnotatedString(""), OffsetMapping.Identity)
    val display = PosUiKit.formatThousandsDigits(orig)
    // Input that formats to nothing sends every cursor position to 0.
    if (display.isEmpty()) {
      return TransformedText(
        AnnotatedString(""),
        object : OffsetMapping {
          override fun originalToTransformed(offset: Int): Int = 0

          override fun transformedToOriginal(offset: Int): Int = 0
        },
      )
    }

    // Example: if "12345" were shown as "12.345", original offset 3, just after "123", would map
    // to 4.
    val o2t = IntArray(orig.length + 1)
    var digitCount = 0
    for (i in 0..orig.length) {
      o2t[i] = countDigitPosition(digitCount, display)
      if (i < orig.length && orig[i].isDigit()) digitCount++
    }

    val t2o = IntArray(display.length + 1)
    digitCount = 0
    for (i in 0..display.length) {
      t2o[i] = countDigitPosition(digitCount, orig)
      if (i < display.length && display[i].isDigit()) digitCount++
    }

    return TransformedText(
      AnnotatedString(display),
      object : OffsetMapping {
        override fun originalToTransformed(offset: Int): Int =
          o2t[offset.coerceIn(0, orig.length)]

        override fun transformedToOriginal(offset: Int): Int =
          t2o[offset.coerceIn(0, display.length)]
      },
    )
  }

  // Offset in target just after its digitCount-th digit.
  private fun countDigitPosition(digitCount: Int, target: String): Int {
    // A count of zero digits maps to the start, so leading non-digits collapse to offset 0.
    if (digitCount <= 0) return 0
    var count = 0
    for (i in target.indices) {
      if (target[i].isDigit()) {
        count++
        if (count == digitCount) return i + 1
      }
    }
    // A target with fewer digits than asked for sends the cursor to its end.
    return target.length
  }
}
