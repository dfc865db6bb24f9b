/*
 * Stand-in for Auth of Google Play services' sign-in (play-services-auth), a sign-in service that
 * signs in only through the Play services app, which no machine here has.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
