/*
 * Builds the app's Material 3 typography by copying the default scale and changing only the font
 * family on the display, headline and titleLarge styles. Sizes, line heights and every body and
 * label style stay as Material defines them.
 */
package com.sellatia.nexo.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

/** Titles and headings; the serif face the system has stands in for a downloadable font. */
val nexoHeadingFont: FontFamily = FontFamily.Serif

/** Material's type scale with the heading font on the display, headline and title styles. */
fun nexoTypography(): Typography {
    val base = Typography()
    return base.copy(
        displayLarge = base.displayLarge.copy(fontFamily = nexoHeadingFont),
        displayMedium = base.displayMedium.copy(fontFamily = nexoHeadingFont),
        displaySmall = base.displaySmall.copy(fontFamily = nexoHeadingFont),
        headlineLarge = base.headlineLarge.copy(fontFamily = nexoHeadingFont),
        headlineMedium = base.headlineMedium.copy(fontFamily = nexoHeadingFont),
        headlineSmall = base.headlineSmall.copy(fontFamily = nexoHeadingFont),
        titleLarge = base.titleLarge.copy(fontFamily = nexoHeadingFont, fontWeight = FontWeight.Normal),
    )
}
