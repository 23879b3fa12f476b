/*
 * Top-level helpers for merging bit flags and resolving color resources.
 */
package com.tallenex.topup.utility.colors

import android.content.Context
import android.support.v4.content.ContextCompat

/**
 * OR keeps bits already set: 0b01 with 0b10 gives 0b11.
 */
fun combineFlags(flags: Int, flag: Int): Int = flags or flag
/**
 * Returns the resolved ARGB color int, not the resource ID.
 */
fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
