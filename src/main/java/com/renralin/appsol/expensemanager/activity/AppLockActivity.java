/*
 * Runs the app-lock settings screen. It has a PIN switch, a fingerprint switch, a change-PIN
 * button and a choice of three security questions, all backed by PrefsManager keys. Tapping the
 * PIN switch or the change-PIN button starts LockScreenActivity through lockScreenLauncher. Its
 * result code either confirms the change or starts a further LockScreenActivity step through
 * unlockLauncher or pinLauncher, and a cancelled result undoes the pending switch change. usePin
 * holds the PIN state confirmed so far and useFingerprint the fingerprint choice, and neither is
 * written to preferences until Save. Once a new PIN is confirmed, the security-question section
 * appears and Save requires an answer, which is stored as a BCrypt hash together with the PIN
 * copied from temp_pin.
 */
package com.renralin.appsol.expensemanager.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.renralin.appsol.expensemanager.utils.PrefsManager;
import com.advance.expensemanager.moneymanager.expensetracker.R;

import at.favre.lib.crypto.bcrypt.BCrypt;

import kotlin.text.StringsKt;

import com.renralin.appsol.expensemanager.databinding.AppLockBinding;

import com.renralin.appsol.expensemanager.utils.FingerprintUtils;

public final class AppLockActivity extends AppCompatActivity {
    /**
     * Launches the PIN-entry step (state 200); a result of code 400 confirms the new PIN and opens
     * the security-question section.
     */
    private ActivityResultLauncher<Intent> pinLauncher;
    /**
     * Launches the state-400 step that follows a 200 answer from the first lock-screen step; code
     * 300 from it leads on to pinLauncher.
     */
    private ActivityResultLauncher<Intent> unlockLauncher;
    /**
     * First step for every PIN switch tap and for change PIN; onLockScreenResult routes its result
     * to the next step or confirms it.
     */
    private final ActivityResultLauncher<Intent> lockScreenLauncher;
    /**
     * PIN state last confirmed by a lock-screen result, or loaded in onCreate. The cancel handlers
     * compare the switch against it to decide whether a flip must be undone, and Save writes it to
     * use_pin.
     */
    private boolean usePin;
    /**
     * Fingerprint choice written to use_fingerprint on Save; after onCreate only user taps made
     * while the PIN switch is on change it.
     */
    private boolean useFingerprint;
    private AppLockBinding binding;

    public AppLockActivity() {
        // All three launchers are registered during construction because AndroidX requires
        // registration before the activity is started; each callback forwards to a static handler
        // together with this activity.
        this.pinLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onPinResult(this, result));
        this.unlockLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onUnlockResult(this, result));
        this.lockScreenLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onLockScreenResult(this, result));
    }

    /**
     * Handles the state-400 step started after the lock screen answered 200. No data counts as a
     * cancel, code 300 continues to PIN entry with state 200, and any other code is ignored.
     * Unlike the other cancel paths, this one flips the switch back without comparing it to
     * usePin.
     */
    private static final void onUnlockResult(AppLockActivity activity, ActivityResult activityResult) {
        if (activityResult == null || activityResult.getData() == null) {
            // Cancelled: undo the PIN switch change
            // The switch isn't pressed here, so onPinSwitchChanged ignores this flip and launches
            // nothing.
            activity.binding.switchPin.setChecked(!activity.binding.switchPin.isChecked());
            // Keeps fingerprint tied to PIN: undoing an "on" tap leaves the PIN switch off, so the
            // fingerprint switch is disabled.
            activity.binding.switchFingerprint.setEnabled(activity.binding.switchPin.isChecked());
        } else if (activityResult.getResultCode() == 300) {
            activity.pinLauncher.launch(new Intent(activity, LockScreenActivity.class).putExtra("state", 200)
                    .putExtra("ignore", false));
        }
    }

    /**
     * Routes the first lock-screen step. Code 100 confirms the switch as it stands and hides the
     * question section and the change-PIN button. Code 200 starts a state-400 step on
     * unlockLauncher with the stored fingerprint flag, and 300 starts PIN entry (state 200) on
     * pinLauncher. Any other code with data does nothing.
     */
    private static final void onLockScreenResult(AppLockActivity activity, ActivityResult activityResult) {
        ActivityResultLauncher<Intent> activityResultLauncher;
        Intent intent;
        if (activityResult == null || activityResult.getData() == null) {
            // Cancelled: undo the PIN switch change. Change PIN leaves the switch as saved
            // (usePin), so there is nothing to undo then.
            if (activity.binding.switchPin.isChecked() == activity.usePin) return;
            activity.binding.switchPin.setChecked(!activity.binding.switchPin.isChecked());
            activity.binding.switchFingerprint.setEnabled(activity.binding.switchPin.isChecked());
        } else {
            int resultCode = activityResult.getResultCode();
            if (resultCode != 100) {
                if (resultCode != 200) {
                    if (resultCode != 300) {
                        return;
                    }
                    activityResultLauncher = activity.pinLauncher;
                    intent = new Intent(activity, LockScreenActivity.class).putExtra("state", 200)
                            .putExtra("ignore", false);
                } else {
                    activityResultLauncher = activity.unlockLauncher;
                    intent = new Intent(activity, LockScreenActivity.class).putExtra("state", 400)
                            .putExtra("fingerprint", PrefsManager.getInstance(activity).getBoolean("use_fingerprint", false))
                            .putExtra("fromEntryPoint", false)
                            .putExtra("ignore", true);
                }
                activityResultLauncher.launch(intent);
                return;
            }
            // usePin takes the switch's current value, so later cancels compare against this
            // confirmed state and Save writes it.
            activity.usePin = activity.binding.switchPin.isChecked();
            activity.binding.layoutSecurityQuestion.setVisibility(View.GONE);
            activity.binding.btnChangePin.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the PIN-entry step. Only code 400 with data counts as success; data with any other code
     * leaves everything as it is. On success the question section becomes visible, which makes
     * Save demand an answer before anything is stored.
     */
    private static final void onPinResult(AppLockActivity activity, ActivityResult activityResult) {
        if (activityResult != null && activityResult.getData() != null) {
            if (activityResult.getResultCode() != 400) {
                return;
            }
            activity.usePin = activity.binding.switchPin.isChecked();
            activity.binding.layoutSecurityQuestion.setVisibility(View.VISIBLE);
            // Below API 23 (Build.VERSION_CODES.M) the fingerprint switch stays disabled. From M
            // on it needs the PIN switch on and FingerprintUtils reporting fingerprint
            // availability.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                activity.binding.switchFingerprint.setEnabled(false);
                return;
            }
            activity.binding.switchFingerprint.setEnabled(activity.binding.switchPin.isChecked() && FingerprintUtils.isFingerprintAvailable(activity));
        } else {
            // Cancelled: undo the PIN switch change, if any (not after change PIN)
            if (activity.binding.switchPin.isChecked() == activity.usePin) return;
            activity.binding.switchPin.setChecked(!activity.binding.switchPin.isChecked());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // On cancel before M, the enabled state follows the stored use_fingerprint flag
                // alone; from M on it also needs the PIN switch on and availability.
                activity.binding.switchFingerprint.setEnabled(PrefsManager.getInstance(activity).getBoolean("use_fingerprint", false));
                return;
            }
            activity.binding.switchFingerprint.setEnabled(activity.binding.switchPin.isChecked() && FingerprintUtils.isFingerprintAvailable(activity) && PrefsManager.getInstance(activity).getBoolean("use_fingerprint", false));
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation. OK finishes without writing any preference, and the
        // Later button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this).setTitle(getString(R.string.txt_caution)).setMessage(getString(R.string.txt_lose_changes)).setPositiveButton(getString(R.string.txt_ok),
                (dialogInterface, which) -> onBackConfirmed(this, dialogInterface, which))
                .setNegativeButton(getString(R.string.txt_later), null).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    private static final void onBackConfirmed(AppLockActivity activity, DialogInterface dialogInterface, int which) {
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = AppLockBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        this.binding.btnBack.setOnClickListener(view -> onCloseClick(this, view));
        this.binding.btnChangePin.setOnClickListener(view -> onChangePinClick(this, view));
        // This first pass runs before switchPin is loaded from preferences, so it reads the
        // switch's initial layout state; the pass after setChecked recomputes it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.binding.switchFingerprint.setEnabled(false);
        } else {
            this.binding.switchFingerprint.setEnabled(FingerprintUtils.isFingerprintAvailable(this) && this.binding.switchPin.isChecked()
                    && PrefsManager.getInstance(this).getBoolean("use_fingerprint", false));
        }
        // Switch states are set before any listener is attached, so these setChecked calls start
        // no lock-screen step.
        this.binding.switchPin.setChecked(PrefsManager.getInstance(this).getBoolean("use_pin", false));
        this.usePin = this.binding.switchPin.isChecked();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.binding.switchFingerprint.setEnabled(false);
        } else {
            this.binding.switchFingerprint.setEnabled(this.binding.switchPin.isChecked() && FingerprintUtils.isFingerprintAvailable(this));
            // The fingerprint switch starts checked only when the PIN is on, fingerprint is
            // available and use_fingerprint is stored true.
            this.binding.switchFingerprint.setChecked(this.binding.switchPin.isChecked() && FingerprintUtils.isFingerprintAvailable(this) && PrefsManager.getInstance(this).getBoolean("use_fingerprint", false));
        }
        // Dims a disabled fingerprint switch to 40% opacity. This is set only here, not in the
        // result handlers.
        this.binding.switchFingerprint.setAlpha(this.binding.switchFingerprint.isEnabled() ? 1.0f : 0.4f);
        this.useFingerprint = this.binding.switchFingerprint.isChecked();
        this.binding.switchPin.setOnCheckedChangeListener((compoundButton, isChecked) -> onPinSwitchChanged(this, compoundButton, isChecked));
        this.binding.switchFingerprint.setOnCheckedChangeListener((compoundButton, isChecked) -> onFingerprintSwitchChanged(this, compoundButton, isChecked));
        // The three questions share one listener, which tells them apart by view id.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (compoundButton, isChecked) -> onQuestionChecked(this, compoundButton, isChecked);
        this.binding.question1.setOnCheckedChangeListener(onCheckedChangeListener);
        this.binding.question2.setOnCheckedChangeListener(onCheckedChangeListener);
        this.binding.question3.setOnCheckedChangeListener(onCheckedChangeListener);
        this.binding.btnSave.setOnClickListener(view -> onSaveClick(this, view));
        // Change PIN is offered only when use_pin is already stored as true.
        if (PrefsManager.getInstance(this).getBoolean("use_pin", false)) {
            this.binding.btnChangePin.setVisibility(View.VISIBLE);
            return;
        }
        this.binding.btnChangePin.setVisibility(View.GONE);
    }

    private static final void onCloseClick(AppLockActivity activity, View view) {
        activity.onBackPressed();
    }

    private static final void onChangePinClick(AppLockActivity activity, View view) {
        // State 300 with ignore false marks this as change PIN. The switch is not touched, so a
        // cancel finds it equal to usePin and undoes nothing.
        Intent intent = new Intent(activity, LockScreenActivity.class).putExtra("state", 300)
                .putExtra("fingerprint", false)
                .putExtra("fromEntryPoint", false)
                .putExtra("ignore", false);
        activity.lockScreenLauncher.launch(intent);
    }

    private static final void onPinSwitchChanged(AppLockActivity activity, CompoundButton compoundButton, boolean isChecked) {
        // React only to user taps, not to programmatic changes
        if (compoundButton.isPressed()) {
            // Turning the switch on starts a state-400 step. Turning it off first clears and
            // disables the fingerprint switch, then starts state 300. Both use ignore true and
            // fingerprint false.
            if (isChecked) {
                Intent intent = new Intent(activity, LockScreenActivity.class).putExtra("state", 400)
                        .putExtra("fingerprint", false)
                        .putExtra("fromEntryPoint", false)
                        .putExtra("ignore", true);
                activity.lockScreenLauncher.launch(intent);
                return;
            }
            // These programmatic changes are not presses, so onFingerprintSwitchChanged leaves
            // useFingerprint unchanged.
            activity.binding.switchFingerprint.setEnabled(false);
            activity.binding.switchFingerprint.setChecked(false);
            Intent intent = new Intent(activity, LockScreenActivity.class).putExtra("state", 300)
                    .putExtra("fingerprint", false)
                    .putExtra("fromEntryPoint", false)
                    .putExtra("ignore", true);
            activity.lockScreenLauncher.launch(intent);
        }
    }

    private static final void onFingerprintSwitchChanged(AppLockActivity activity, CompoundButton compoundButton, boolean isChecked) {
        // Records a tap only while the PIN switch is on; with the PIN off, a tap leaves
        // useFingerprint as it was.
        if (compoundButton.isPressed()) {
            if (activity.binding.switchPin.isChecked()) {
                activity.useFingerprint = isChecked;
            }
        }
    }

    // Only one security question can be selected; its answer field is shown and focused
    private static final void onQuestionChecked(AppLockActivity activity, CompoundButton compoundButton, boolean isChecked) {
        // Unchecking events return early, so the setChecked(false) calls on the other two
        // questions re-enter this listener without effect. Example: tapping question 2 while
        // question 1 is checked shows edtAns2, unchecks questions 1 and 3, hides their answers and
        // focuses edtAns2.
        int id = compoundButton.getId();
        View answerField;
        if (id == activity.binding.question1.getId()) {
            if (!compoundButton.isChecked()) {
                return;
            }
            activity.binding.edtAns1.setVisibility(View.VISIBLE);
            activity.binding.question2.setChecked(false);
            activity.binding.question3.setChecked(false);
            activity.binding.edtAns2.setVisibility(View.GONE);
            activity.binding.edtAns3.setVisibility(View.GONE);
            answerField = activity.binding.edtAns1;
        } else {
            if (id == activity.binding.question2.getId()) {
                if (!compoundButton.isChecked()) {
                    return;
                }
                activity.binding.edtAns2.setVisibility(View.VISIBLE);
                activity.binding.question1.setChecked(false);
                activity.binding.question3.setChecked(false);
                activity.binding.edtAns1.setVisibility(View.GONE);
                activity.binding.edtAns3.setVisibility(View.GONE);
                answerField = activity.binding.edtAns2;
            } else {
                if (id != activity.binding.question3.getId() || !compoundButton.isChecked()) {
                    return;
                }
                activity.binding.edtAns3.setVisibility(View.VISIBLE);
                activity.binding.question1.setChecked(false);
                activity.binding.question2.setChecked(false);
                activity.binding.edtAns1.setVisibility(View.GONE);
                activity.binding.edtAns2.setVisibility(View.GONE);
                answerField = activity.binding.edtAns3;
            }
        }
        answerField.requestFocus();
    }

    private static final void onSaveClick(final AppLockActivity activity, View view) {
        // Without the question section, Save writes only use_pin and use_fingerprint and finishes
        // on the main thread. With it, the checked question is looked for in the order 1, 2, 3. An
        // empty answer plays click_anim on the field and sets an error. If no question is checked,
        // the question group plays click_anim and a toast is shown, and nothing is saved.
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim));
        // While the security question section is shown, an answer is required before saving
        if (activity.binding.layoutSecurityQuestion.getVisibility() == View.VISIBLE) {
            if (activity.binding.question1.isChecked()) {
                if (activity.binding.edtAns1.getText().length() == 0) {
                    activity.binding.edtAns1.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim));
                    activity.binding.edtAns1.setError(activity.getString(R.string.txt_input_req));
                    return;
                }
                // Hashing and saving run on a new thread because BCrypt at cost 12 is slow by
                // design; that thread also finishes the activity.
                new Thread(() -> saveQuestion1(activity)).start();
            } else {
                if (!(activity.binding.question2.isChecked())) {
                    if (activity.binding.question3.isChecked()) {
                        if (activity.binding.edtAns3.getText().length() == 0) {
                            activity.binding.edtAns3.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim));
                            activity.binding.edtAns3.setError(activity.getString(R.string.txt_input_req));
                            return;
                        }
                        new Thread(() -> saveQuestion3(activity)).start();
                    } else {
                        activity.binding.layoutQuestions.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim));
                        Toast.makeText(activity, activity.getString(R.string.txt_missing_ans), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (activity.binding.edtAns2.getText().length() == 0) {
                        activity.binding.edtAns2.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim));
                        activity.binding.edtAns2.setError(activity.getString(R.string.txt_input_req));
                        return;
                    }
                    new Thread(() -> saveQuestion2(activity)).start();
                }
            }
        } else {
            PrefsManager.getInstance(activity).putBoolean("use_pin", activity.usePin);
            PrefsManager.getInstance(activity).putBoolean("use_fingerprint", activity.useFingerprint);
            activity.finish();
        }
    }

    /**
     * Stores the question's label text as security_question and a BCrypt hash of the answer as
     * security_ans, with surrounding whitespace trimmed first. It then writes use_pin, copies the
     * value under temp_pin into pin, writes use_fingerprint and finishes.
     */
    private static final void saveQuestion1(AppLockActivity activity) {
        PrefsManager questionPrefs = PrefsManager.getInstance(activity);
        questionPrefs.putString("security_question", activity.binding.question1.getText().toString());
        PrefsManager answerPrefs = PrefsManager.getInstance(activity);
        BCrypt.Hasher hasher = BCrypt.withDefaults();
        Editable text = activity.binding.edtAns1.getText();
        char[] charArray = StringsKt.trim(text).toString().toCharArray();
        // Cost 12 means 2^12 key-expansion rounds. The hash string embeds its own random salt and
        // cost, so the same answer yields a different string each time and must be checked with a
        // verify call rather than string comparison.
        answerPrefs.putString("security_ans", hasher.hashToString(12, charArray));
        PrefsManager.getInstance(activity).putBoolean("use_pin", activity.usePin);
        PrefsManager.getInstance(activity).putString("pin", PrefsManager.getInstance(activity).getString("temp_pin", ""));
        PrefsManager.getInstance(activity).putBoolean("use_fingerprint", activity.useFingerprint);
        activity.finish();
    }

    /**
     * Does the same as saveQuestion1 for question 2, except that the answer is hashed exactly as
     * typed, without trimming.
     */
    private static final void saveQuestion2(AppLockActivity activity) {
        PrefsManager questionPrefs = PrefsManager.getInstance(activity);
        questionPrefs.putString("security_question", activity.binding.question2.getText().toString());
        PrefsManager answerPrefs = PrefsManager.getInstance(activity);
        BCrypt.Hasher hasher = BCrypt.withDefaults();
        char[] charArray = activity.binding.edtAns2.getText().toString().toCharArray();
        answerPrefs.putString("security_ans", hasher.hashToString(12, charArray));
        PrefsManager.getInstance(activity).putBoolean("use_pin", activity.usePin);
        PrefsManager.getInstance(activity).putString("pin", PrefsManager.getInstance(activity).getString("temp_pin", ""));
        PrefsManager.getInstance(activity).putBoolean("use_fingerprint", activity.useFingerprint);
        activity.finish();
    }

    /**
     * Does the same as saveQuestion1 for question 3, and like question 2 hashes the answer exactly
     * as typed, without trimming.
     */
    private static final void saveQuestion3(AppLockActivity activity) {
        PrefsManager questionPrefs = PrefsManager.getInstance(activity);
        questionPrefs.putString("security_question", activity.binding.question3.getText().toString());
        PrefsManager answerPrefs = PrefsManager.getInstance(activity);
        BCrypt.Hasher hasher = BCrypt.withDefaults();
        char[] charArray = activity.binding.edtAns3.getText().toString().toCharArray();
        answerPrefs.putString("security_ans", hasher.hashToString(12, charArray));
        PrefsManager.getInstance(activity).putBoolean("use_pin", activity.usePin);
        PrefsManager.getInstance(activity).putString("pin", PrefsManager.getInstance(activity).getString("temp_pin", ""));
        PrefsManager.getInstance(activity).putBoolean("use_fingerprint", activity.useFingerprint);
        activity.finish();
    }
}
