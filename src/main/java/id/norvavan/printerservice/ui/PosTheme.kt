/*
 * Builds the one light Material 3 theme used by the point-of-sale screens: a color scheme mapped
 * mostly from PosColors, with three literal on-container colors, plus a type scale and a shape
 * scale. TimCoffeePosTheme hands all three to MaterialTheme around the given content. There is no
 * dark scheme, so the look stays the same whatever the system dark setting is.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Private, so screens read these colors through MaterialTheme.colorScheme inside
 * TimCoffeePosTheme. Roles left out here, such as inverseSurface or surfaceTint, keep the
 * lightColorScheme defaults.
 */
private val PosLightColorScheme =
  lightColorScheme(
    primary = PosColors.DeepEspresso,
    onPrimary = PosColors.GoldCream,
    primaryContainer = PosColors.EspressoCard,
    onPrimaryContainer = PosColors.GoldCream,
    secondary = PosColors.Caramel,
    onSecondary = Color.White,
    secondaryContainer = PosColors.CaramelSoft,
    onSecondaryContainer = Color(0xFF652E00),
    tertiary = PosColors.JadeGreen,
    onTertiary = Color.White,
    tertiaryContainer = PosColors.JadeSoft,
    onTertiaryContainer = Color(0xFF065F46),
    background = PosColors.WarmLatteCanvas,
    onBackground = PosColors.TextPrimary,
    surface = PosColors.SteamedMilk,
    onSurface = PosColors.TextPrimary,
    surfaceVariant = PosColors.WarmStone,
    onSurfaceVariant = PosColors.TextMuted,
    error = PosColors.Crimson,
    onError = Color.White,
    errorContainer = PosColors.CrimsonSoft,
    onErrorContainer = Color(0xFF991B1B),
    outline = PosColors.WarmBorder,
  )

/** The monospaced family of the figures and receipts-like labels. */
val PosMono = FontFamily.Monospace

/**
 * Only eight text roles are set, and roles such as displayLarge or bodySmall keep their Material
 * defaults. The two smallest labels use the monospaced family, the same as PosMono, while headings
 * and body text stay sans-serif. The -0.3sp letter spacing tightens only the 22sp headline.
 */
val PosTypography =
  Typography(
    headlineMedium =
      TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.Bold,
        fontSize = 22.sp,
        lineHeight = 28.sp,
        letterSpacing = (-0.3).sp,
      ),
    titleLarge =
      TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.Bold,
        fontSize = 18.sp,
        lineHeight = 24.sp,
      ),
    titleMedium =
      TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.SemiBold,
        fontSize = 15.sp,
        lineHeight = 20.sp,
      ),
    bodyLarge =
      TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.Normal,
        fontSize = 15.sp,
        lineHeight = 22.sp,
      ),
    bodyMedium =
      TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.Normal,
        fontSize = 13.sp,
        lineHeight = 18.sp,
      ),
    labelLarge =
      TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.Bold,
        fontSize = 13.sp,
        lineHeight = 18.sp,
      ),
    labelMedium =
      TextStyle(
        fontFamily = FontFamily.Monospace,
        fontWeight = FontWeight.SemiBold,
        fontSize = 12.sp,
        lineHeight = 16.sp,
      ),
    labelSmall =
      TextStyle(
        fontFamily = FontFamily.Monospace,
        fontWeight = FontWeight.Medium,
        fontSize = 10.sp,
        lineHeight = 14.sp,
      ),
  )

/**
 * Corner radii rise from 8dp to 24dp across the four sizes given, and extraSmall keeps its
 * Material default.
 */
val PosShapes =
  Shapes(
    small = RoundedCornerShape(8.dp),
    medium = RoundedCornerShape(12.dp),
    large = RoundedCornerShape(16.dp),
    extraLarge = RoundedCornerShape(24.dp),
  )

@Composable
fun TimCoffeePosTheme(content: @Composable () -> Unit) {
  // Components that sit outside this wrapper get plain Material defaults, not these colors, fonts
  // and shapes.
  MaterialTheme(
    colorScheme = PosLightColorScheme,
    shapes = PosShapes,
    typography = PosTypography,
    content = content,
  )
}
