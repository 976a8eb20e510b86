/*
 * BIOMETRIC_WEAK accepts any biometric class. Only BIOMETRIC_SUCCESS counts, so missing hardware
 * or nothing enrolled gives false.
 */
package com.renralin.appsol.expensemanager.utils

import android.content.Context
import androidx.biometric.BiometricManager

/** Whether the device can unlock the app with a fingerprint (a sensor with one enrolled). */
object FingerprintUtils {
    @JvmStatic
    fun isFingerprintAvailable(context: Context) =
        BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) ==
            BiometricManager.BIOMETRIC_SUCCESS
}
