// Stand-in for Google sign-in through Play services (the account picker of GoogleSignInClient and the
// OAuth token of GoogleAccountCredential), which cannot run here: signing in always ends with the local
// account user@localhost, granted the scopes asked for. The account is recorded where play-services-auth
// keeps the signed-in account (its store and the in-memory copy that GoogleSignIn.getLastSignedInAccount
// reads), so the served GoogleSignIn calls see it; signing out clears it. Requests are authorised with a
// local bearer token that the local Drive server (stubs/localserver) accepts.
package localsignin;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.HttpRequestInitializer;

public final class LocalSignIn {
    public static final String LOCAL_EMAIL = "user@localhost";

    private LocalSignIn() {
    }

    /** Signs in as the local account with the options' scopes. */
    public static Task<GoogleSignInAccount> signIn(Context context, GoogleSignInOptions options) {
        // Unlike Play services sign-in, no account picker is shown and nothing can cancel or fail:
        // the task is already complete with the fixed local account.
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account(LOCAL_EMAIL, "com.google"))
                .requestExtraScopes(options.getScopes().toArray(new Scope[0]));
        // zbn is play-services-auth's record of the signed-in account (saved and cached)
        zbn.zbc(context).zbe(options, account);
        return Tasks.forResult(account);
    }

    public static Task<Void> signOut(Context context) {
        zbn.zbc(context).zbd();
        return Tasks.forResult(null);
    }

    /** What GoogleAccountCredential adds to each Drive request: the account's bearer token. */
    public static HttpRequestInitializer credential(GoogleSignInAccount account) {
        // GoogleAccountCredential fetches a real OAuth access token for the account, while here
        // the token is just local- plus the email.
        return request -> request.getHeaders().setAuthorization("Bearer local-" + account.getEmail());
    }
}
