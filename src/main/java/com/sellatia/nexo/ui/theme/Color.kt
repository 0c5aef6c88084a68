/*
 * Defines the fixed palette as tonal ramps, bundles five of them into NexoColorSet values, and
 * resolves a user's accent name to one set. Every set shares ColorBg and ColorSurface and differs
 * only in its three accent steps and onAccent. colorSetFor is the lookup, and LocalNexoColors
 * starts with the accent set until a composable provides another. The getters at the end read only
 * constants, so they give the same shade whichever set is active.
 */
package com.sellatia.nexo.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color

// ─── Sistema de color "Orgánico cálido" ───────────────────────────

// Superficies
val ColorBg = Color(0xFFF5EAD8)          // fondo app
val ColorSurface = Color(0xFFEBDDC5)     // tarjetas
/**
 * Every textSecondary shade and borderWhite10 is this color with a lower alpha.
 */
val ColorText = Color(0xFF201E1D)        // texto primario

// ── Acento ────────────────────────────────────────────────────────
val Accent100 = Color(0xFFFFF2EB)
val Accent200 = Color(0xFFFFE1D0)
val Accent300 = Color(0xFFFFC6A5)
/**
 * Steps 400 to 600 fill the default set and 900 is its onAccent. Accent600 also backs
 * warningAmber.
 */
val Accent400 = Color(0xFFF6A06B)
val Accent500 = Color(0xFFD67F48)
val Accent600 = Color(0xFFB2622D)
val Accent700 = Color(0xFF8C491A)
val Accent800 = Color(0xFF643312)
val Accent900 = Color(0xFF402310)

// ── Acento 2 (esmeralda) ──────────────────────────────────────────
val Accent2_100 = Color(0xFFF0FAE1)
val Accent2_200 = Color(0xFFE1EECC)
val Accent2_300 = Color(0xFFCCDBB2)
/**
 * Steps 400 to 600 and 900 feed the "emerald" set. Accent2_600 also backs successEmerald.
 */
val Accent2_400 = Color(0xFFAEBF92)
val Accent2_500 = Color(0xFF8FA073)
val Accent2_600 = Color(0xFF728157)
val Accent2_700 = Color(0xFF56633F)
val Accent2_800 = Color(0xFF3D472B)
val Accent2_900 = Color(0xFF272E1B)

// ── Neutral ───────────────────────────────────────────────────────
val Neutral100 = Color(0xFFF9F4ED)
val Neutral200 = Color(0xFFEEE7DB)
val Neutral300 = Color(0xFFDCD3C4)
/**
 * This ramp serves the "amber" option through OrganicNeutralSet.
 */
val Neutral400 = Color(0xFFC0B6A5)
val Neutral500 = Color(0xFFA19786)
val Neutral600 = Color(0xFF82796A)
val Neutral700 = Color(0xFF645C50)
val Neutral800 = Color(0xFF474238)
val Neutral900 = Color(0xFF2E2B25)

// ── Plum (violet / fuchsia) ───────────────────────────────────────
val Plum400 = Color(0xFFC98FA0)
/**
 * Only the four steps a set needs are defined here. Both "violet" and "fuchsia" resolve to this
 * ramp.
 */
val Plum500 = Color(0xFFA8677C)
val Plum600 = Color(0xFF8A4F63)
val Plum900 = Color(0xFF3B2229)

// ── Sky ───────────────────────────────────────────────────────────
val Sky400 = Color(0xFF9BB4C4)
val Sky500 = Color(0xFF6F92A6)
val Sky600 = Color(0xFF547689)
val Sky900 = Color(0xFF26383F)

// ── Selector de color del usuario ─────────────────────────────────
val ACCENT_COLOR_OPTIONS = listOf("violet", "emerald", "amber", "rose", "sky", "fuchsia")

/**
 * colorSetFor returns this set through its else branch for null, for unknown names and for "rose".
 * It is also the LocalNexoColors default.
 */
private val OrganicAccentSet = NexoColorSet(
    accent400 = Accent400, accent500 = Accent500, accent600 = Accent600,
    bgTop = ColorBg, surface = ColorSurface, onAccent = Accent900
)
private val OrganicAccent2Set = NexoColorSet(
    accent400 = Accent2_400, accent500 = Accent2_500, accent600 = Accent2_600,
    bgTop = ColorBg, surface = ColorSurface, onAccent = Accent2_900
)
private val OrganicNeutralSet = NexoColorSet(
    accent400 = Neutral400, accent500 = Neutral500, accent600 = Neutral600,
    bgTop = ColorBg, surface = ColorSurface, onAccent = Neutral900
)
/**
 * Two options share this set, so choosing "violet" or "fuchsia" gives identical colors.
 */
private val OrganicPlumSet = NexoColorSet(
    accent400 = Plum400, accent500 = Plum500, accent600 = Plum600,
    bgTop = ColorBg, surface = ColorSurface, onAccent = Plum900
)
private val OrganicSkySet = NexoColorSet(
    accent400 = Sky400, accent500 = Sky500, accent600 = Sky600,
    bgTop = ColorBg, surface = ColorSurface, onAccent = Sky900
)

/** Resuelve el set por nombre; nombres desconocidos o null usan el set de acento. */
fun colorSetFor(name: String?, @Suppress("UNUSED_PARAMETER") dark: Boolean = false): NexoColorSet = when (name) {
    "emerald" -> OrganicAccent2Set
    "violet", "fuchsia" -> OrganicPlumSet
    "sky" -> OrganicSkySet
    "amber" -> OrganicNeutralSet
    else -> OrganicAccentSet
}

/** CompositionLocal para acceder al set desde cualquier composable */
val LocalNexoColors: ProvidableCompositionLocal<NexoColorSet> = compositionLocalOf<NexoColorSet> { OrganicAccentSet }

// Estados
val errorRose = Color(0xFFB3402E)        // danger / destructivo

// ── Mapping de roles ──────────────────────────────────────────────
val successEmerald = Accent2_600         // success
val warningAmber = Accent600            // warning

// Aliases — superficies y textos siguen los tokens usados en la app.
val textPrimary: Color @Composable get() = ColorText
/**
 * The suffix is not the alpha. Each step drops 0.08, except the last, which drops 0.10. For
 * example, textSecondary50 is ColorText at 0.66.
 */
val textSecondary80: Color @Composable get() = ColorText.copy(alpha = 0.90f)
val textSecondary70: Color @Composable get() = ColorText.copy(alpha = 0.82f)
val textSecondary60: Color @Composable get() = ColorText.copy(alpha = 0.74f)
val textSecondary50: Color @Composable get() = ColorText.copy(alpha = 0.66f)
val textSecondary40: Color @Composable get() = ColorText.copy(alpha = 0.58f)
val textSecondary30: Color @Composable get() = ColorText.copy(alpha = 0.48f)
/**
 * Borders reuse ColorText at 0.16 alpha, which is lower than any textSecondary step.
 */
val borderWhite10: Color @Composable get() = ColorText.copy(alpha = 0.16f)
/**
 * Resolves to the same value as every set's surface field.
 */
val surfaceWhite5: Color @Composable get() = ColorSurface
val navBarSurface: Color @Composable get() = ColorBg
/**
 * Like navBarSurface and PageBgDeep, this equals ColorBg, which is also the bgTop of every set, so
 * these backgrounds stay the same across accent choices.
 */
val PageBgBottom: Color @Composable get() = ColorBg
val PageBgDeep: Color @Composable get() = ColorBg
