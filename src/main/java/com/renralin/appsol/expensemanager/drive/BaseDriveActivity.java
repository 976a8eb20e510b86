/*
 * Gives Drive screens one sign-in flow: signIn starts LocalSignIn, success goes to setupDrive, and
 * setupDrive builds the Drive client and hands it on; failures arrive wrapped in SignInException.
 * The first name of each hook pair only calls the second, so a subclass may override either name.
 * Subclasses must implement onSignInFailed. Messages are short toasts, given as a string resource
 * or as text.
 */
package com.renralin.appsol.expensemanager.drive;

import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.advance.expensemanager.moneymanager.expensetracker.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.renralin.appsol.expensemanager.signin.SignInException;

import localsignin.LocalSignIn;

/**
 * A screen that keeps backups in the user's Google Drive (the app's hidden appDataFolder): it signs
 * in with Google asking for that folder, builds the Drive service for the account and hands both to
 * the screen (onSignInSucceeded / onSignInSuccess), or tells it why not (onSignInFailed); signing
 * out resets the screen (resetAccountUi / onSignInReset). The Drive root URL is the real one unless
 * the system property "drive.url" names another (the local Drive server of the tests).
 */
public abstract class BaseDriveActivity extends AppCompatActivity {

    protected abstract void onSignInFailed(SignInException error);

    /**
     * Overriding this without calling super means onSignInSuccess is never reached.
     */
    protected void onSignInSucceeded(GoogleSignInAccount account, Drive drive) {
        onSignInSuccess(account, drive);
    }

    protected void onSignInSuccess(GoogleSignInAccount account, Drive drive) {
    }

    protected void resetAccountUi() {
        onSignInReset();
    }

    protected void onSignInReset() {
    }

    private GoogleSignInOptions signInOptions() {
        // Asks only for the email and the app data scope, so the Drive client can reach the app's
        // hidden folder but no other Drive files.
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(DriveScopes.DRIVE_APPDATA))
                .build();
    }

    protected void signIn() {
        // The listeners are bound to this activity, so they are dropped if it stops before the
        // task ends. An ApiException keeps its status code; any other error is reported as
        // CommonStatusCodes.ERROR, with its message and cause.
        LocalSignIn.signIn(this, signInOptions())
                .addOnSuccessListener(this, this::setupDrive)
                .addOnFailureListener(this, e -> onSignInFailed(new SignInException(
                        e instanceof ApiException ? ((ApiException) e).getStatusCode() : CommonStatusCodes.ERROR,
                        e.getMessage(), e)));
    }

    protected void requestSignIn() {
        signIn();
    }

    protected void signOut() {
        // The UI is reset when sign-out completes, whether it succeeded or failed.
        LocalSignIn.signOut(this).addOnCompleteListener(this, task -> resetAccountUi());
    }

    /**
     * Builds the Drive service that acts for the account and tells the screen it is signed in.
     */
    protected void setupDrive(GoogleSignInAccount account) {
        // Uses a plain Java HTTP transport and Gson for JSON; the credential from LocalSignIn
        // authorizes every request the service makes.
        Drive drive = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(),
                LocalSignIn.credential(account))
                .setRootUrl(System.getProperty("drive.url", Drive.DEFAULT_ROOT_URL))
                .setApplicationName(getString(R.string.app_name))
                .build();
        // Reached from signIn, this runs on the main thread, as activity-bound task listeners do,
        // so the subclass may touch views.
        onSignInSucceeded(account, drive);
    }

    protected void showErrorMessage(@StringRes int messageId) {
        showMessage(getString(messageId));
    }

    /**
     * Same as showErrorMessage: both show the resource text as a short toast.
     */
    protected void showMessageRes(@StringRes int messageId) {
        showErrorMessage(messageId);
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
