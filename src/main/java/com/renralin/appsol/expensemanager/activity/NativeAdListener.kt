/*
 * Ad listener with no overrides, so every ad event uses AdListener's defaults.
 */
package com.renralin.appsol.expensemanager.activity

import com.google.android.gms.ads.AdListener

class NativeAdListener : AdListener()
