/*
 * Connects native game code to Google Play Games sign-in, achievements, leaderboards and player
 * lookup. initGooglePlay must run first: it stores the context and activity, opens the preferences
 * and sign-in client, and sets the enabled flag that connect and userConnect check. connect reuses
 * a previously signed-in account without UI, while userConnect starts interactive sign-in whose
 * result intent connectionSuccess reads. Both paths end in gotGoogleAccount, which builds the game
 * clients, fetches the player and hands ID, normalized name and device string to native code.
 * Score and achievement posts parse comma-separated strings, and each outcome goes back to native
 * code as a status code.
 */
package Ixvalia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.text.Normalizer;

public class IxvaliaGoogle {

	/**
	 * Request code for the achievements and leaderboards screens; nothing in this class reads a
	 * result for it.
	 */
	public static final int RC_UNUSED = 5001;
	public static final int RC_VIEW_ACCOUNT = 10102;

	private GoogleSignInClient mGoogleSignInClient = null;
	/**
	 * Stay null until gotGoogleAccount runs, so the show and post methods require a completed
	 * sign-in first.
	 */
	private LeaderboardsClient mLeaderboardsClient = null;
	private AchievementsClient mAchievementsClient = null;
	private PlayersClient mPlayersClient = null;

	private Context mContext = null;
	private Activity mActiv = null;
	private View mView = null;
	
	/**
	 * Filled by the getCurrentPlayer success listener and read by the static gotUserCredentials,
	 * so they live at class level.
	 */
	private static String mUserID;
	private static String mUserName;
	private static String mUserDevice;
	
	private static boolean gameCircleLoggedIn = false;
	
	/**
	 * Request code for the interactive sign-in started by userConnect; its result intent is what
	 * connectionSuccess expects.
	 */
	public static final int RC_SIGN_IN = 90001;
	
	/**
	 * Set only by initGooglePlay; until then connect and userConnect do nothing and
	 * googlePlayConnected returns false.
	 */
	private static boolean GoogleEnabled = false;
	private static boolean GameCircleEnabled = false;
	/**
	 * Set true when connect or connectionSuccess obtains an account, and false when connect finds
	 * none or userCancelled runs.
	 */
	private static boolean GoogleSignedIn = false;
	
	/**
	 * Static preferences holding the autoConnect and userCancelled flags written by userConnect.
	 */
	private static SharedPreferences GoogleSettings;

	public void initGooglePlay(Context context, Activity activ, View view) {

		mContext = context;
		mActiv = activ;
		mView = view;

		GoogleSettings = mContext.getSharedPreferences("GooglePlayPrefs", Context.MODE_PRIVATE);
		// Create the client used to sign in.
		mGoogleSignInClient = GoogleSignIn.getClient(mContext, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
		
		GoogleEnabled = true;
	}
	
	public void userConnect() {
		MandLog.dbgmsg("--- userConnect()");
		if(GoogleEnabled){

			// If this hasn't been set before, enable it - since we're wanting to "connect" now
			SharedPreferences.Editor editor = GoogleSettings.edit();
	    	editor.putBoolean("autoConnect", true);
	    	editor.putBoolean("userCancelled", false);
	    	// commit writes synchronously, so the flags are saved before the sign-in activity
	    	// takes over.
	    	editor.commit();
			
			if (mGoogleSignInClient != null) {
				MandLog.dbgmsg("Google Sign-in: - GoogleApiClient.connect() [userConnect]");

				// start the interactive sign in
				Intent signInIntent = mGoogleSignInClient.getSignInIntent();
				// The outcome arrives through the activity's onActivityResult with RC_SIGN_IN.
				mActiv.startActivityForResult(signInIntent, RC_SIGN_IN);
			}
		}
	}

	/**
	 * Silent check with no UI; with no cached account the user stays signed out until userConnect
	 * is used.
	 */
	public void connect() {
		MandLog.dbgmsg("--- connect()");

		if(GoogleEnabled){
			MandLog.dbgmsg("Google Sign-in: - GoogleApiClient.connect() [connect]");
			// check to see if they're already signed in...
			GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);

			if (account != null) {
				GoogleSignedIn = true;
				gotGoogleAccount(account);
			} else {
				GoogleSignedIn = false;
			}
		}
	}

	/**
	 * Only logs; sign-in state and clients are left unchanged on resume and disconnect.
	 */
	public void resume() {
		MandLog.dbgmsg("Google Sign-in: --- resume() - [DO NOTHING?]");
	}

	public void disconnect() {
		MandLog.dbgmsg("Google Sign-in: --- disconnect() - [DO NOTHING?]");
	}

	public void connectionSuccess(Intent intent) {
		
		MandLog.dbgmsg("Google Sign-in: --- connectionSuccess()");

	    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
	    
	    try {
	        // getResult throws ApiException when the sign-in task failed or was cancelled,
	        // skipping the success steps.
	        GoogleSignInAccount account = task.getResult(ApiException.class);
	        MandLog.dbgmsg("Google Sign-in: Signed in successfully!");
	        GoogleSignedIn = true;
	        gotGoogleAccount(account);
	        
	    } catch (ApiException apiException) {
	        // GoogleSignedIn keeps its earlier value on failure.
	        MandLog.dbgmsg("Google Sign-in: signInResult:failed code = " + apiException.getStatusCode());
	    }
	}
		    
	public void gotGoogleAccount(GoogleSignInAccount account) {
		MandLog.dbgmsg("Google Sign-in: gotGoogleAccount()");

		mAchievementsClient = Games.getAchievementsClient(mContext, account);
		mLeaderboardsClient = Games.getLeaderboardsClient(mContext, account);
		mPlayersClient = Games.getPlayersClient(mContext, account);

		// Asynchronous with no failure listener, so if the player lookup fails nothing is reported
		// to native code.
		mPlayersClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
			
            @Override
            public void onSuccess(Player player) {
                MandLog.dbgmsg("Google Sign-in: getPlayerId()");

                mUserID = player.getPlayerId();
            	// The device string comes from IxvaliaApp, not from the Google account.
            	mUserDevice = IxvaliaApp.mDeviceString;
            	mUserName = player.getDisplayName(); 

            	MandLog.dbgmsg("Google Sign-in: mUserID -- " + mUserID);
            	MandLog.dbgmsg("Google Sign-in: mUserDevice -- " + mUserDevice);
            	MandLog.dbgmsg("Google Sign-in: mUserName -- " + mUserName);
            	
            	// Runs only after all three user fields are set in this listener.
            	gotUserCredentials();
            }

        });
		
	}
	
	public void showGoogleAchievements() {
		
		// Failures are swallowed; the caller gets no signal that the screen did not open.
		mAchievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
	        @Override
	        public void onSuccess(Intent intent) {
	            mActiv.startActivityForResult(intent, IxvaliaGoogle.RC_UNUSED);
	        }
	    }).addOnFailureListener(new OnFailureListener() {
	        @Override
	        public void onFailure(Exception e) {
	        }
	    });

	}

	public void showGoogleLeaderboards() {

		mLeaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
	        @Override
	        public void onSuccess(Intent intent) {
	            mActiv.startActivityForResult(intent, IxvaliaGoogle.RC_UNUSED);
	        }
	    }).addOnFailureListener(new OnFailureListener() {
	        @Override
	        public void onFailure(Exception e) {
	        }
	    });

	}
	
	/**
	 * Submits the score to the leaderboard named by LeaderboardString; native code gets the status
	 * code (0 on success) with the score.
	 */
	public void GooglePostScore(int LeaderboardID, String LeaderboardString, final int Score) {
		// LeaderboardString names the board; the outcome comes back later through
		// nativeReportScoreResult with the same score so native code can match it.
		mLeaderboardsClient.submitScoreImmediate(LeaderboardString, Score).addOnSuccessListener(new OnSuccessListener<ScoreSubmissionData>() {
	        @Override
	        public void onSuccess(ScoreSubmissionData data) {
	            nativeReportScoreResult(0, Score);
	        }
	    }).addOnFailureListener(new OnFailureListener() {
	        @Override
	        public void onFailure(Exception e) {
	            nativeReportScoreResult(((ApiException) e).getStatusCode(), Score);
	        }
	    });
	}

	/**
	 * Unlocks the achievement named by AchievementString; native code gets the status code (0 on
	 * success) with AchievementID.
	 */
	public void GooglePostAchievement(final int AchievementID, String AchievementString) {
		// The outcome is reported asynchronously with AchievementID so native code can tell which
		// unlock finished.
		mAchievementsClient.unlockImmediate(AchievementString).addOnSuccessListener(new OnSuccessListener<Void>() {
	        @Override
	        public void onSuccess(Void unused) {
	            nativeReportAchievementResult(0, AchievementID);
	        }
	    }).addOnFailureListener(new OnFailureListener() {
	        @Override
	        public void onFailure(Exception e) {
	            nativeReportAchievementResult(((ApiException) e).getStatusCode(), AchievementID);
	        }
	    });
	}

	private static native void nativeReportScoreResult(int statusCode, int score);

	private static native void nativeReportAchievementResult(int statusCode, int achievement);

	private static native void nativeReportGoogleAccount(String userID, String userName, String userDevice);

	/**
	 * Example: a display name "Zoë" becomes "Zoe" plus a combining diaeresis under NFKD, and the
	 * regex strips the mark, giving "Zoe".
	 */
	public static void gotUserCredentials() {
		MandLog.dbgmsg("Credentials: ID: " + mUserID + ", Name: " + mUserName + ", Device: " + mUserDevice);

		MandLog.dbgmsg(" Normalizing Orig:" + mUserName);
	    String result = Normalizer.normalize(mUserName, Normalizer.Form.NFKD).replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");

		MandLog.dbgmsg("Normalized Result:" + result);
		
		
		// Only the name is normalized; ID and device string pass through unchanged.
		nativeReportGoogleAccount(mUserID, result, mUserDevice);
		
		
	}

	/**
	 * Clears only the in-memory flag; the stored preferences are not touched.
	 */
	public static void userCancelled(){
		GoogleSignedIn = false;
	}


	/**
	 * The argument is ignored; the answer depends only on whether initGooglePlay ran.
	 */
	public boolean hasGooglePlay(int ScoreOrAchievement) {
		return GoogleEnabled;
	}

	public boolean googlePlayConnected() {
		if (GoogleEnabled && GoogleSignedIn)
			return true;

		return false;
	}

	/**
	 * The service argument is ignored; any request reports the Google sign-in state.
	 */
	public boolean hasSocialConnection(int service) {
		
		if (googlePlayConnected())
			return true;

		return false;
	}

	/**
	 * Expects "id,leaderboardName,score", e.g. "3,board,1500"; "3,board" splits into two parts and
	 * returns false, and non-numeric id or score makes parseInt throw.
	 */
	public boolean postScore(String ScoreString) {

		MandLog.dbgmsg("GameCircle post?");

		// Split the string that comes in to arguments as Google might need them
		String[] ScoreParts = ScoreString.split(",");

		if (ScoreParts.length == 3) {

			GooglePostScore(Integer.parseInt(ScoreParts[0]), ScoreParts[1], Integer.parseInt(ScoreParts[2]));

		} else {
			MandLog.dbgmsg("Google Sign-in: - could not split ScoreString into 3 parts: '" + ScoreString + "'");
			return false;
		}

		// True means the submission was started, not that it succeeded.
		return true;
	}

	/**
	 * Expects "id,achievementName"; any other part count returns false without posting.
	 */
	public boolean postAchievement(String AchievementString) {

		// Split the string that comes in to arguments as Google might need them
		String[] AchievementParts = AchievementString.split(",");

		if (AchievementParts.length == 2) {

			GooglePostAchievement(Integer.parseInt(AchievementParts[0]), AchievementParts[1]);

		} else {
			MandLog.dbgmsg("Google Sign-in: - could not split AchievementString into 2 parts: '" + AchievementString + "'");
			return false;
		}

		return true;
	}

}
