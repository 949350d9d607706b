// Stand-in for Google Play Games (not served here): the result of a score submission.
package com.google.android.gms.games.leaderboard;

public class ScoreSubmissionData {
}
