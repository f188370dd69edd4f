/*
 * Defines a fixed palette of opaque Compose colours, then exposes the same values again under
 * lower-case and older alias names. Each alias is a copy taken from its source colour when the
 * object is initialised, so editing a source value changes every alias built from it. Alias lines
 * must stay below their sources, because object properties initialise top to bottom.
 */
package id.norvavan.printerservice.ui

import androidx.compose.ui.graphics.Color

object PosColors {
    /**
     * Color reads the literal as 0xAARRGGBB, so here alpha FF is fully opaque, red 2C, green 18,
     * blue 10. Every colour below also starts with FF.
     */
    val DeepEspresso = Color(0xFF2C1810)
    val EspressoCard = Color(0xFF3A2319)
    val EspressoDark = Color(0xFF1A0F0A)
    val Caramel = Color(0xFFC25E00)
    val CaramelBright = Color(0xFFFD8A35)
    val CaramelSoft = Color(0xFFFFDBC7)
    val GoldCream = Color(0xFFFFF2D5)
    val WarmLatteCanvas = Color(0xFFF3EDE2)
    val SteamedMilk = Color(0xFFF8F6F0)
    val PureWhite = Color(0xFFFFFFFF)
    val WarmStone = Color(0xFFEAE1DA)
    val WarmBorder = Color(0xFFD3C3BE)
    val TextPrimary = Color(0xFF1F1B17)
    val TextMuted = Color(0xFF504440)
    val TextSubtle = Color(0xFF78716C)
    /**
     * From here down, most strong tones are followed by a lighter Soft partner.
     */
    val JadeGreen = Color(0xFF15803D)
    val JadeSoft = Color(0xFFD1FAE5)
    val Amber = Color(0xFFD97706)
    val AmberSoft = Color(0xFFFEF3C7)
    val Crimson = Color(0xFFB91C1C)
    val CrimsonSoft = Color(0xFFFEE2E2)

    // Lower-case names and the older names that the screens use, on the same palette. The JVM
    // names keep their getters apart from those of the capitalised colours.
    @get:JvmName("deepEspressoAlias") val deepEspresso = DeepEspresso
    @get:JvmName("espressoCardAlias") val espressoCard = EspressoCard
    @get:JvmName("espressoDarkAlias") val espressoDark = EspressoDark
    @get:JvmName("caramelAlias") val caramel = Caramel
    @get:JvmName("caramelBrightAlias") val caramelBright = CaramelBright
    @get:JvmName("goldCreamAlias") val goldCream = GoldCream
    @get:JvmName("warmLatteCanvasAlias") val warmLatteCanvas = WarmLatteCanvas
    @get:JvmName("steamedMilkAlias") val steamedMilk = SteamedMilk
    @get:JvmName("pureWhiteAlias") val pureWhite = PureWhite
    @get:JvmName("warmBorderAlias") val warmBorder = WarmBorder
    @get:JvmName("textPrimaryAlias") val textPrimary = TextPrimary
    @get:JvmName("textMutedAlias") val textMuted = TextMuted
    @get:JvmName("jadeGreenAlias") val jadeGreen = JadeGreen
    @get:JvmName("jadeSoftAlias") val jadeSoft = JadeSoft
    @get:JvmName("amberAlias") val amber = Amber
    @get:JvmName("amberSoftAlias") val amberSoft = AmberSoft
    @get:JvmName("crimsonAlias") val crimson = Crimson
    @get:JvmName("crimsonSoftAlias") val crimsonSoft = CrimsonSoft
    /**
     * These names have no capitalised twin, so their getters need no JvmName.
     */
    val stone = TextSubtle; val sage = JadeGreen; val sageSoft = JadeSoft
    /**
     * Espresso and espresso would share one getter name, so the lower-case one is renamed.
     */
    @get:JvmName("espressoAlias") val espresso = DeepEspresso; val Espresso = DeepEspresso
    val paper = SteamedMilk; val darkInkBrown = EspressoDark
    /**
     * Both names here differ from every capitalised colour, so no rename is needed.
     */
    val GhostCream = GoldCream; val TextSecondary = TextMuted
}
