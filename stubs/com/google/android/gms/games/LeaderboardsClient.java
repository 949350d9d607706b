// Stand-in for Google Play Games (not served here): the leaderboards screen and score submission,
// which fails for an empty leaderboard id.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
	public Task<Intent> getAllLeaderboardsIntent() {
		return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"));
	}

	public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
		if (leaderboardId.isEmpty()) return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR)));
		return Tasks.forResult(new ScoreSubmissionData());
	}
}
