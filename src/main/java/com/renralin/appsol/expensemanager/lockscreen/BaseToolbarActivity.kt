/*
 * Drives a PIN pad: each digit tap adds to typed, the dots redraw after every change, and a
 * full-length entry goes to onPinTyped, which checks or records it according to lockState. A
 * matching PIN and a fingerprint success both end in onUnlocked, which either restarts the stored
 * intent or finishes with a code through answer, the one place a result is set. The flag setters
 * take effect only before onCreate; the look setters need the views that onCreate finds.
 */
package com.renralin.appsol.expensemanager.lockscreen

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.utils.FingerprintUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager

/**
 * The PIN screen. Its subclass sets the flags before onCreate and the look after it. By state:
 * - 200: a new PIN is typed twice; it is kept in the setting "temp_pin" (the app lock settings make
 *   it the PIN on Save) and the screen answers 400.
 * - 300: the stored PIN ("pin") is asked, or the fingerprint when allowed. When the app is being
 *   opened (fromEntryPoint) the right PIN opens the screen getIntent() names; else the screen
 *   answers 100 (confirmed) when ignore is set and 300 (go on to a new PIN) when it is not.
 * - 400: the lock is being switched on: without a stored PIN the screen answers 300 at once (make
 *   one); with one, that PIN is asked and the right one answers 100.
 * Every answer carries a data Intent; Back leaves without one, which callers take as a cancel.
 */
open class BaseToolbarActivity : AppCompatActivity() {

    /**
     * Defaults to verify; onCreate reads it to choose the title, the fingerprint option and the
     * early exit, so it must be set before then.
     */
    private var lockState = STATE_VERIFY
    private var fingerprintEnabled = false
    private var ignoreLock = false
    private var fromEntryPoint = false
    /**
     * Digits in a PIN; both the dots and the submit check use it.
     */
    private var pinLength = 4
    /**
     * The digits typed so far; cleared after each full entry.
     */
    private val typed = StringBuilder()
    /**
     * Holds the first entry while a PIN is created, until the repeat matches or differs.
     */
    private var firstPin: String? = null

    private lateinit var titleText: TextView
    private lateinit var message: TextView
    private lateinit var error: TextView
    private lateinit var dots: LinearLayout

    /**
     * Must be called before onCreate to have any effect on it.
     */
    fun setLockState(state: Int) { lockState = state }

    fun setFingerprintEnabled(enabled: Boolean) { fingerprintEnabled = enabled }

    fun setIgnoreLock(ignore: Boolean) { ignoreLock = ignore }

    fun setFromEntryPoint(entryPoint: Boolean) { fromEntryPoint = entryPoint }

    /**
     * Before onCreate the dots do not exist yet and showDots returns at once; onCreate draws them
     * later with this length.
     */
    fun setPinLength(length: Int) {
        pinLength = length
        showDots()
    }

    /**
     * Needs onCreate to have run, since titleText is lateinit.
     */
    fun setTitleTextSize(size: Int) { titleText.textSize = size.toFloat() }

    override fun setTitleColor(color: Int) = titleText.setTextColor(color)

    fun setMessageTextSize(size: Int) { message.textSize = size.toFloat() }

    fun setMessageColor(color: Int) = message.setTextColor(color)

    fun setErrorTextSize(size: Int) { error.textSize = size.toFloat() }

    fun setErrorColor(color: Int) = error.setTextColor(color)

    /**
     * An empty string means no PIN is stored.
     */
    private fun storedPin() = PrefsManager.getInstance(this).getString("pin", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock_screen)
        titleText = findViewById(R.id.txt_lock_title)
        message = findViewById(R.id.txt_lock_message)
        error = findViewById(R.id.txt_lock_error)
        dots = findViewById(R.id.layout_pin_dots)
        // Finishes with 300 before any button is wired, telling the caller to create a PIN first.
        if (lockState == STATE_ENABLE && storedPin().isEmpty()) {
            answer(300)
            return
        }
        // The toolbar's back goes through onBackPressed, so it too leaves without a result.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        val digits = listOf(R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9)
        // Each button sends its own label, so the digit added is whatever text that button shows.
        digits.forEach { id -> findViewById<Button>(id).setOnClickListener { onDigit((it as Button).text) } }
        findViewById<View>(R.id.btn_delete).setOnClickListener {
            // Removes the last digit; on an empty entry it only redraws.
            if (typed.isNotEmpty()) typed.setLength(typed.length - 1)
            showDots()
        }
        val fingerprint = findViewById<View>(R.id.btn_fingerprint)
        // The fingerprint is never offered while a PIN is created; it also needs the flag and a
        // device that supports it.
        val canUseFingerprint = fingerprintEnabled && lockState != STATE_CREATE && FingerprintUtils.isFingerprintAvailable(this)
        fingerprint.visibility = if (canUseFingerprint) View.VISIBLE else View.INVISIBLE
        fingerprint.setOnClickListener { askFingerprint() }
        titleText.setText(if (lockState == STATE_CREATE) R.string.txt_create_pin else R.string.txt_enter_pin)
        message.setText(if (canUseFingerprint) R.string.txt_pin_or_fingerprint else R.string.txt_pin_digits)
        showDots()
        // Opens the prompt at once when allowed; after the user picks the PIN button, the pad
        // stays usable.
        if (canUseFingerprint) askFingerprint()
    }

    private fun onDigit(digit: CharSequence) {
        // Taps are ignored once the entry is full.
        if (typed.length >= pinLength) return
        error.text = ""
        typed.append(digit)
        showDots()
        // With length 4, the fourth digit submits the PIN; there is no confirm button.
        if (typed.length == pinLength) onPinTyped(typed.toString())
    }

    private fun onPinTyped(pin: String) {
        // Cleared before the check, so a wrong PIN leaves an empty pad for the next try.
        typed.setLength(0)
        showDots()
        // Verify and enable both compare against the stored PIN; a mismatch only shows an error
        // and keeps the screen open.
        if (lockState != STATE_CREATE) {
            if (pin == storedPin()) onUnlocked() else error.setText(R.string.txt_wrong_pin)
        } else if (firstPin == null) {
            firstPin = pin
            titleText.setText(R.string.txt_confirm_pin)
        } else if (pin == firstPin) {
            PrefsManager.getInstance(this).putString("temp_pin", pin)
            answer(400)
        } else {
            // A mismatch restarts creation from the first entry.
            firstPin = null
            titleText.setText(R.string.txt_create_pin)
            error.setText(R.string.txt_pins_differ)
        }
    }

    private fun onUnlocked() {
        if (fromEntryPoint) {
            // finish() removes this screen, so Back from the opened screen does not return to the
            // PIN pad.
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            finish()
        } else {
            // Verify without ignore answers 300; enable, or verify with ignore, answers 100.
            // Create never reaches here, since it answers 400 in onPinTyped and offers no
            // fingerprint.
            answer(if (lockState == STATE_VERIFY && !ignoreLock) 300 else 100)
        }
    }

    private fun answer(code: Int) {
        // An empty Intent is attached so every answer carries data.
        setResult(code, Intent())
        finish()
    }

    private fun askFingerprint() {
        val prompt = BiometricPrompt(this, ContextCompat.getMainExecutor(this), object : BiometricPrompt.AuthenticationCallback() {
            // Only success is handled; errors and rejected fingerprints leave the PIN pad as it
            // was.
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onUnlocked()
        })
        prompt.authenticate(BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.txt_unlock))
            .setNegativeButtonText(getString(R.string.txt_use_pin))
            .build())
    }

    private fun showDots() {
        // Covers calls to setPinLength made before onCreate, when the views are not yet found.
        if (!::dots.isInitialized) return
        dots.removeAllViews()
        val size = resources.getDimensionPixelSize(R.dimen.pin_dot_size)
        // One dot per digit, and those below the typed count are filled: with 2 of 4 typed, two
        // are filled and two are empty.
        repeat(pinLength) { i ->
            dots.addView(View(this).apply {
                setBackgroundResource(if (i < typed.length) R.drawable.pin_dot_filled else R.drawable.pin_dot_empty)
                // Half a dot's size on each side spaces the dots one dot apart.
                layoutParams = LinearLayout.LayoutParams(size, size).apply { marginStart = size / 2; marginEnd = size / 2 }
            })
        }
    }

    companion object {
        /**
         * The result codes reuse these values; 100 is the only code that is not also a state.
         */
        const val STATE_CREATE = 200
        const val STATE_VERIFY = 300
        const val STATE_ENABLE = 400
    }
}
