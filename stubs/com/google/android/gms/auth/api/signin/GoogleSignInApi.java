/*
 * Stand-in for the sign-in API of Google Play services: reads the sign-in screen's answer. An
 * answer that names an account signs that account in for the process.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT_NAME);
        if (name != null) {
            GoogleSignIn.account = new GoogleSignInAccount(name);
        }
        return new GoogleSignInResult(name == null ? null : GoogleSignIn.account);
    }
}
