// Stand-in for Google Play Games (not served here): the signed-in account's player.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
	private final GoogleSignInAccount account;

	PlayersClient(GoogleSignInAccount account) {
		this.account = account;
	}

	/**
	 * Completes at once from the account; Play Games loads asynchronously.
	 */
	public Task<Player> getCurrentPlayer() {
		return Tasks.forResult((Player) new Player() {
			@Override
			public String getPlayerId() {
				return account.getId();
			}

			@Override
			public String getDisplayName() {
				return account.getDisplayName();
			}
		});
	}
}
