// Stand-in for Google sign-in (not served here). The sign-in screen's result Intent carries the
// player's "playerId" and "displayName"; without them the sign-in fails. The last account signed
// in is kept for a later silent sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
	private static GoogleSignInAccount lastAccount;

	public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return lastAccount;
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		String id = data == null ? null : data.getStringExtra("playerId");
		String name = data == null ? null : data.getStringExtra("displayName");
		if (id == null || name == null) {
			return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
		}
		lastAccount = new GoogleSignInAccount(id, name);
		return Tasks.forResult(lastAccount);
	}
}
