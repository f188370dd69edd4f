/*
 * Builds the point-of-sale screens' look and number handling in code: shared color constants,
 * Rupiah and quantity formatting, and factory functions that return styled Android views. The
 * amount helpers work on plain digit strings. formatThousandsDigits inserts dot grouping,
 * parseMaskedAmount strips it back out, and appendPosDigits grows a digit string from keypad
 * input. attachRupiahMask connects these to an EditText, so the field shows grouped digits while
 * parseMaskedAmount still reads the value. Every widget factory gets its rounded background from
 * roundedDrawable and its sizes from dp, so all sizes passed in are density-independent pixels.
 */
package id.norvavan.printerservice

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import java.text.NumberFormat
import java.util.Locale

/**
 * POS/admin UI helpers: color tokens, formatting and programmatic widgets.
 */
object PosUiKit {
    // Accent tokens.
    const val COLOR_SLATE = 0xFF2C1810.toInt()
    const val COLOR_CARAMEL = 0xFFC25E00.toInt()
    const val COLOR_CARAMEL_SOFT = 0xFFFFDBC7.toInt()
    const val COLOR_GOLD = 0xFFFD8A35.toInt()
    const val COLOR_GOLD_LIGHT = 0xFFFFF2D5.toInt()
    const val COLOR_EMERALD = 0xFF15803D.toInt()
    const val COLOR_EMERALD_SOFT = 0xFFD1FAE5.toInt()
    const val COLOR_AMBER = 0xFFD97706.toInt()
    const val COLOR_AMBER_SOFT = 0xFFFEF3C7.toInt()
    const val COLOR_RED_SOFT = 0xFFFEE2E2.toInt()

    // Shared app tokens.
    const val COLOR_PRIMARY_RED = 0xFFB91C1C.toInt()
    /**
     * The dark background is the slate accent itself, so changing COLOR_SLATE also changes this
     * value.
     */
    const val COLOR_BG_DARK = COLOR_SLATE
    const val COLOR_BG_DARK_CARD = 0xFF3A2319.toInt()
    const val COLOR_BG_LIGHT = 0xFFF3EDE2.toInt()
    const val COLOR_BG_MUTED = 0xFFEAE1DA.toInt()
    const val COLOR_SURFACE = 0xFFF8F6F0.toInt()
    const val COLOR_BORDER = 0xFFD3C3BE.toInt()
    const val COLOR_TEXT_DARK = 0xFF1F1B17.toInt()
    const val COLOR_TEXT_MUTED = 0xFF504440.toInt()

    /**
     * Built on first use and then shared. The id-ID locale groups thousands with dots, and zero
     * fraction digits means no decimal part is printed.
     */
    private val rupiahFormatter: NumberFormat by lazy {
        NumberFormat.getNumberInstance(Locale("id", "ID")).apply {
            maximumFractionDigits = 0
        }
    }

    /**
     * Rounds before formatting, so 1234.6 becomes "Rp 1.235". kotlin.math.round sends halves to
     * the even neighbour, so 2.5 gives "Rp 2", not "Rp 3".
     */
    fun formatRupiah(amount: Double): String =
        "Rp " + rupiahFormatter.format(kotlin.math.round(amount))

    /** Thousands mask: 1234567 → "1.234.567" (Indonesian). */
    fun formatThousandsDigits(raw: String): String {
        // Any non-digit, including dots from an earlier pass, is dropped, so reformatting already
        // grouped text gives the same result.
        val digits = raw.filter { it.isDigit() }
        if (digits.isEmpty()) return ""
        // Leading zeros go, but an all-zero input keeps one "0": "000" gives "0", while "abc"
        // returns "" at the check above.
        val trimmed = digits.trimStart('0').ifEmpty { "0" }
        val sb = StringBuilder(trimmed.length + trimmed.length / 3)
        var count = 0
        // Builds the string backwards, putting a dot before every third digit from the right. For
        // "1234567" it appends 765.432.1, which reverses to "1.234.567".
        for (i in trimmed.length - 1 downTo 0) {
            if (count > 0 && count % 3 == 0) sb.append('.')
            sb.append(trimmed[i])
            count++
        }
        return sb.reverse().toString()
    }

    /**
     * Accepts masked or raw text. "1.234.567" gives 1234567.0, and text with no digits gives 0.0
     * rather than failing.
     */
    fun parseMaskedAmount(text: String): Double {
        val digits = text.filter { it.isDigit() }
        return digits.toDoubleOrNull() ?: 0.0
    }

    /** Appends digits only, keeping at most [maxDigits] digits and no leading zeros. */
    fun appendPosDigits(current: String, addition: String, maxDigits: Int = 12): String {
        // The cut to maxDigits happens before leading zeros are trimmed. "000" plus "12" with
        // maxDigits 4 keeps "0001" and returns "1", so zeros still use up the limit.
        val merged = (current + addition).filter { it.isDigit() }.take(maxDigits)
        if (merged.isEmpty()) return ""
        return merged.trimStart('0').ifEmpty { "0" }
    }

    /** Auto-format integer digit input into Rupiah thousands display (dots). */
    fun attachRupiahMask(editText: EditText) {
        // The dot is accepted as a key only so the mask's own separators can be held in the field;
        // afterTextChanged regroups them anyway.
        editText.keyListener = DigitsKeyListener.getInstance("0123456789.")
        // Reformats any text already in the field and puts the cursor at the end before the
        // watcher is added, so this first setText is not handled by it.
        val initial = formatThousandsDigits(editText.text?.toString().orEmpty())
        editText.setText(initial)
        editText.setSelection(initial.length)
        editText.addTextChangedListener(object : TextWatcher {
            // Set while afterTextChanged rewrites the text. s.replace fires these same callbacks
            // again, and without this guard they would recurse.
            private var editing = false
            // Cursor position counted in digits rather than characters, because the dots move when
            // the text is regrouped.
            private var digitsBeforeCursor = 0

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                if (editing || s == null) return
                val cursor = editText.selectionStart.coerceIn(0, s.length)
                digitsBeforeCursor = s.subSequence(0, cursor).count { it.isDigit() }
            }

            // Recomputed after the edit, so afterTextChanged uses this value, not the one from
            // beforeTextChanged.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (editing || s == null) return
                val cursor = editText.selectionStart.coerceIn(0, s.length)
                digitsBeforeCursor = s.subSequence(0, cursor).count { it.isDigit() }
            }

            override fun afterTextChanged(s: Editable?) {
                if (editing || s == null) return
                editing = true
                val formatted = formatThousandsDigits(s.toString())
                if (s.toString() != formatted) {
                    s.replace(0, s.length, formatted)
                }
                // Walks the formatted text until digitsBeforeCursor digits have passed. Typing 5
                // at the end of "1.234" gives a count of 5 and formatted text "12.345"; the loop
                // ends at index 6, the end. With a count of 0 it stops at once and the cursor goes
                // to 0.
                var seenDigits = 0
                var newCursor = 0
                for (i in formatted.indices) {
                    // The check comes before counting, so the cursor lands just after the last
                    // counted digit, before any following dot.
                    if (seenDigits >= digitsBeforeCursor) break
                    if (formatted[i].isDigit()) seenDigits++
                    newCursor = i + 1
                }
                editText.setSelection(newCursor.coerceIn(0, formatted.length))
                editing = false
            }
        })
    }

    /**
     * Values within 0.001 of a whole number show as an integer: 2.0004 gives "2". Other values
     * print with two decimals, and trailing zeros are dropped, so 1.2 gives "1.2".
     */
    fun formatQty(qty: Double): String {
        val rounded = kotlin.math.round(qty)
        return if (kotlin.math.abs(qty - rounded) < 0.001) {
            rounded.toInt().toString()
        } else {
            // Locale.US fixes '.' as the decimal separator, which the trimEnd('.') step depends
            // on.
            String.format(Locale.US, "%.2f", qty).trimEnd('0').trimEnd('.')
        }
    }

    /**
     * Truncates rather than rounds: 14 at density 2.625 gives 36.75, which becomes 36.
     */
    fun dp(context: Context, value: Int): Int =
        (value * context.resources.displayMetrics.density).toInt()

    fun roundedDrawable(
        fillColor: Int,
        radiusDp: Int,
        context: Context,
        strokeColor: Int? = null,
        strokeWidthDp: Int = 1
    ): GradientDrawable =
        GradientDrawable().apply {
            setColor(fillColor)
            cornerRadius = dp(context, radiusDp).toFloat()
            // No outline is drawn when strokeColor is null, and strokeWidthDp is then ignored.
            if (strokeColor != null) {
                setStroke(dp(context, strokeWidthDp), strokeColor)
            }
        }

    /**
     * A vertical LinearLayout with the same padding on all sides. It is outlined by default; pass
     * strokeColor = null for a plain card.
     */
    fun card(
        context: Context,
        bgColor: Int = COLOR_SURFACE,
        strokeColor: Int? = COLOR_BORDER,
        radiusDp: Int = 12,
        paddingDp: Int = 14
    ): LinearLayout =
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = roundedDrawable(bgColor, radiusDp, context, strokeColor)
            val pad = dp(context, paddingDp)
            setPadding(pad, pad, pad, pad)
        }

    fun primaryButton(
        context: Context,
        label: String,
        bgColor: Int = COLOR_CARAMEL,
        textColor: Int = Color.WHITE,
        onClick: () -> Unit
    ): Button =
        Button(context).apply {
            text = label
            isAllCaps = false
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            textSize = 13f
            setTypeface(null, Typeface.BOLD)
            setTextColor(textColor)
            background = roundedDrawable(bgColor, 10, context)
            setPadding(dp(context, 14), dp(context, 10), dp(context, 14), dp(context, 10))
            // Both are set because TextView's minHeight and View's minimumHeight are separate
            // limits, and the larger one wins.
            minHeight = dp(context, 46)
            minimumHeight = dp(context, 46)
            setOnClickListener { onClick() }
        }

    fun outlineButton(
        context: Context,
        label: String,
        strokeColor: Int = COLOR_BORDER,
        textColor: Int = COLOR_TEXT_DARK,
        bgColor: Int = COLOR_SURFACE,
        onClick: () -> Unit
    ): Button =
        Button(context).apply {
            text = label
            isAllCaps = false
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            textSize = 13f
            setTypeface(null, Typeface.BOLD)
            setTextColor(textColor)
            background = roundedDrawable(bgColor, 10, context, strokeColor)
            setPadding(dp(context, 12), dp(context, 8), dp(context, 12), dp(context, 8))
            minHeight = dp(context, 42)
            minimumHeight = dp(context, 42)
            // Clears both width minimums so any theme default does not widen buttons with short
            // labels.
            minWidth = 0
            minimumWidth = 0
            setOnClickListener { onClick() }
        }

    fun pillButton(
        context: Context,
        label: String,
        selected: Boolean,
        selectedBg: Int = COLOR_SLATE,
        selectedText: Int = COLOR_GOLD_LIGHT,
        unselectedBg: Int = COLOR_SURFACE,
        unselectedText: Int = COLOR_TEXT_DARK,
        onClick: () -> Unit
    ): Button =
        Button(context).apply {
            text = label
            isAllCaps = false
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            textSize = 12f
            setTypeface(null, Typeface.BOLD)
            setTextColor(if (selected) selectedText else unselectedText)
            // A 999 dp radius exceeds half the height, so GradientDrawable clamps it and the ends
            // become fully round. A selected pill is outlined in its own fill colour, so its
            // border is not visible but it keeps the same size as an unselected pill.
            background = roundedDrawable(
                if (selected) selectedBg else unselectedBg,
                999,
                context,
                strokeColor = if (selected) selectedBg else COLOR_BORDER
            )
            setPadding(dp(context, 14), dp(context, 6), dp(context, 14), dp(context, 6))
            minHeight = dp(context, 38)
            minimumHeight = dp(context, 38)
            minWidth = 0
            minimumWidth = 0
            setOnClickListener { onClick() }
        }

    /**
     * A small pill-shaped label with no click handler and no layout params, so the caller decides
     * where and how it is placed.
     */
    fun badge(
        context: Context,
        label: String,
        bgColor: Int,
        textColor: Int
    ): TextView =
        TextView(context).apply {
            text = label
            textSize = 11f
            setTypeface(null, Typeface.BOLD)
            setTextColor(textColor)
            background = roundedDrawable(bgColor, 999, context)
            setPadding(dp(context, 8), dp(context, 3), dp(context, 8), dp(context, 3))
        }

    /**
     * darkMode only switches colours; the layout is the same in both modes.
     */
    fun labeledInput(
        context: Context,
        label: String,
        hint: String = "",
        initialValue: String = "",
        inputType: Int = InputType.TYPE_CLASS_TEXT,
        darkMode: Boolean = false
    ): Pair<LinearLayout, EditText> {
        val container = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val labelView = TextView(context).apply {
            text = label
            textSize = 12f
            setTypeface(null, Typeface.BOLD)
            setTextColor(if (darkMode) COLOR_GOLD_LIGHT else COLOR_TEXT_MUTED)
            setPadding(0, 0, 0, dp(context, 4))
        }
        val editText = EditText(context).apply {
            this.hint = hint
            setText(initialValue)
            this.inputType = inputType
            textSize = 14f
            setTextColor(if (darkMode) Color.WHITE else COLOR_TEXT_DARK)
            setHintTextColor(if (darkMode) 0xFF9CA3AF.toInt() else 0xFF94A3B8.toInt())
            background = roundedDrawable(
                if (darkMode) 0xFF2B1C14.toInt() else COLOR_BG_LIGHT,
                10,
                context,
                if (darkMode) 0xFF4B3328.toInt() else COLOR_BORDER
            )
            setPadding(dp(context, 12), dp(context, 10), dp(context, 12), dp(context, 10))
        }
        container.addView(labelView)
        container.addView(editText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Returns both views: the container goes into the layout, and the EditText is kept for
        // reading values or attaching listeners such as attachRupiahMask.
        return container to editText
    }

    fun numericPinPad(
        context: Context,
        darkMode: Boolean = true,
        onDigit: (String) -> Unit,
        onClear: () -> Unit,
        onBackspace: () -> Unit
    ): LinearLayout {
        // Four rows of three keys. The bottom row holds the two action keys, whose labels also
        // decide their callback in the click handler.
        val keys = listOf(
            listOf("1", "2", "3"),
            listOf("4", "5", "6"),
            listOf("7", "8", "9"),
            listOf("Clear", "0", "⌫")
        )
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            keys.forEach { row ->
                val rowView = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                }
                row.forEachIndexed { idx, label ->
                    val isAction = label == "Clear" || label == "⌫"
                    val btn = Button(context).apply {
                        text = label
                        isAllCaps = false
                        textSize = if (label == "Clear") 13f else 18f
                        setTypeface(null, Typeface.BOLD)
                        setTextColor(
                            if (!darkMode) {
                                if (isAction) COLOR_PRIMARY_RED else COLOR_TEXT_DARK
                            } else {
                                if (isAction) COLOR_GOLD else Color.WHITE
                            }
                        )
                        background = roundedDrawable(
                            if (!darkMode) {
                                if (isAction) COLOR_BG_MUTED else COLOR_SURFACE
                            } else {
                                if (isAction) 0xFF2D1E17.toInt() else 0xFF3A271E.toInt()
                            },
                            10,
                            context,
                            strokeColor = if (darkMode) 0xFF4E3629.toInt() else COLOR_BORDER
                        )
                        minHeight = dp(context, 48)
                        minimumHeight = dp(context, 48)
                        // Dispatch matches on the label text, so renaming a key here also means
                        // changing the isAction check and the key list. onDigit receives the digit
                        // as a string, "0" to "9".
                        setOnClickListener {
                            when (label) {
                                "Clear" -> onClear()
                                "⌫" -> onBackspace()
                                else -> onDigit(label)
                            }
                        }
                    }
                    // Zero width with weight 1 splits each row into three equal columns, whatever
                    // the label widths.
                    rowView.addView(
                        btn,
                        LinearLayout.LayoutParams(0, dp(context, 48), 1f).apply {
                            // Every button but the last in a row gets an 8 dp gap to its right, so
                            // there is no gap at the right edge.
                            if (idx != row.lastIndex) marginEnd = dp(context, 8)
                        }
                    )
                }
                addView(
                    rowView,
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        // Every row, including the last, gets a bottom margin, so the pad ends
                        // with 8 dp of space below it.
                        bottomMargin = dp(context, 8)
                    }
                )
            }
        }
    }
}
