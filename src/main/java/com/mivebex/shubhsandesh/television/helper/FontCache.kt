/*
 * Keeps one Typeface per asset path, so each font file is loaded from the assets only once per
 * process.
 */
package com.mivebex.shubhsandesh.television.helper

import android.content.Context
import android.graphics.Typeface

class FontCache {

    companion object {
        /**
         * Lives in the companion object, so its entries persist for the life of the process and
         * are never evicted.
         */
        private val sCachedFonts: HashMap<String, Typeface> = HashMap()

        /**
         * Cache font .
         *
         * @param context   the context
         * @param assetPath the asset path
         * @return the typeface
         */
        fun getTypeface(context: Context, assetPath: String): Typeface {
            // On a miss the font is created and stored; later calls with the same path return the
            // stored instance. If creation throws, nothing is stored.
            if (!sCachedFonts.containsKey(assetPath)) {
                val typeface: Typeface = Typeface.createFromAsset(
                    context.assets,
                    assetPath
                )
                sCachedFonts[assetPath] = typeface
            }
            return sCachedFonts[assetPath]!!
        }

    }
}
