// Stand-in for Google Play Games (not served here): the achievements screen and unlocking, which
// fails for an empty achievement id.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
	public Task<Intent> getAchievementsIntent() {
		return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
	}

	public Task<Void> unlockImmediate(String id) {
		if (id.isEmpty()) return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR)));
		return Tasks.forResult(null);
	}
}
