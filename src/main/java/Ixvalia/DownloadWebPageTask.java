package Ixvalia;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * Fetches a comma-separated settings string in the background, then applies it to AdMediation in
 * onPostExecute on the UI thread.
 */
class DownloadWebPageTask extends AsyncTask<String, Void, String> {
	  @Override
	  protected String doInBackground(String... urls) {
		  
		// Only the first URL is used. Response lines are joined with no separator.
		String OpeningString = urls[0];
		String ResultBuffer = "";
		String inputLine;
		
		try {
			URL obj = new URL(OpeningString);
			HttpURLConnection con = (HttpURLConnection) obj.openConnection();

			// optional default is GET
			con.setRequestMethod("GET");

			int responseCode = con.getResponseCode();
			MandLog.dbgmsg("Sending 'GET' request to URL : " + OpeningString);
			MandLog.dbgmsg("Response Code : " + responseCode);

			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			StringBuilder buffer = new StringBuilder();
			
			while ((inputLine = in.readLine()) != null) {
				buffer.append(inputLine);
			}
			
			in.close();

			ResultBuffer = buffer.toString();
			
			MandLog.dbgmsg(ResultBuffer);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return ResultBuffer;
	}

	  @Override
      protected void onPostExecute(String results) {
		  
		  MandLog.dbgmsg("### Got Ad Mediation: " + results);
		  // An empty result splits to one empty element, so it fails the version check and nothing
		  // changes.
		  List<String> AdSplit = Arrays.asList(results.split(","));

		  // Only the "V1" format is understood
		  String InfoString = "";
		  // Layout: V1,info,interstitialTime,bannerTime, then name,limit pairs, e.g.
		  // "V1,x,120,60,Google,50,AmazonInter,2".
		  String Version = AdSplit.get(0);

		  if(Version.equals("V1") && AdSplit.size() >= 4){
			  MandLog.dbgmsg("Version: "+Version);
			  
			  InfoString = AdSplit.get(1);
			  MandLog.dbgmsg("InfoString: "+InfoString);
			  
			  // Interstitial Time
			  int data = parseField(AdSplit.get(2), -1);
			  // Accepted range is 60..9999; an out-of-range value, or one that is not a number,
			  // keeps the previous setting.
			  if(data>=60 && data<10000){
				  AdMediation.INTERSTITIAL_DISPLAY_TIME = data;
				  MandLog.dbgmsg("Interstitial Time: "+AdMediation.INTERSTITIAL_DISPLAY_TIME);
			  } else {
				  MandLog.dbgmsg("**** Interstitial Time Wrong: "+data);
			  }
			  
			  // Banner Ad Time
			  data = parseField(AdSplit.get(3), -1);			  
			  // Accepted range is 30..199; an out-of-range value, or one that is not a number,
			  // keeps the previous setting.
			  if(data>=30 && data<200){
				  AdMediation.BANNER_AD_DISPLAY_TIME = data;
				  MandLog.dbgmsg("Banner Ad Time: "+AdMediation.BANNER_AD_DISPLAY_TIME);
			  } else {
				  MandLog.dbgmsg("**** Banner Ad Time Wrong: "+data);
			  }
			  
			  // reset limits before reading
			  AdMediation.AD_SYSTEM_GOOGLE_LIMIT = 0;
			  AdMediation.AD_SYSTEM_AMAZON_LIMIT = 0;
			  AdMediation.INTERSTITIAL_GOOGLE_LIMIT = 0;
			  AdMediation.INTERSTITIAL_AMAZON_LIMIT = 0;
			  
			  // We always have at least Google on with their default settings
			  if(AdMediation.supportingAdSystem(0)){
				  AdMediation.AD_SYSTEM_GOOGLE_LIMIT = 100;
				  AdMediation.INTERSTITIAL_GOOGLE_LIMIT = 1;
			  }
			  
			  // The remaining entries are name/limit pairs per ad system; a last name without a limit
			  // is skipped, and a limit that is not a number keeps the limit set above.
			  for(int m=4; m+1<AdSplit.size(); m+=2){
				  String CompanyName = AdSplit.get(m);
				  String CompanyAdLimit = AdSplit.get(m+1);

				  MandLog.dbgmsg("Ad: " + CompanyName + " count = " + CompanyAdLimit);
				  
				  if(AdMediation.supportingAdSystem(0) && AdSplit.get(m).equals("Google")){
					  // This is the Google Ad limit
					  AdMediation.AD_SYSTEM_GOOGLE_LIMIT = parseField(CompanyAdLimit, AdMediation.AD_SYSTEM_GOOGLE_LIMIT);
					  MandLog.dbgmsg("AD_SYSTEM_GOOGLE_LIMIT = "+ AdMediation.AD_SYSTEM_GOOGLE_LIMIT);
				  }

				  if(AdMediation.supportingAdSystem(1) && AdSplit.get(m).equals("Amazon")){
					  // This is the Amazon Ad limit
					  AdMediation.AD_SYSTEM_AMAZON_LIMIT = parseField(CompanyAdLimit, AdMediation.AD_SYSTEM_AMAZON_LIMIT);
 					  MandLog.dbgmsg("AD_SYSTEM_AMAZON_LIMIT = "+ AdMediation.AD_SYSTEM_AMAZON_LIMIT);
				  }

				  if(AdMediation.supportingInterstitialSystem(0) && AdSplit.get(m).equals("GoogleInter")){
					  // This is the Google Interstitial limit
					  AdMediation.INTERSTITIAL_GOOGLE_LIMIT = parseField(CompanyAdLimit, AdMediation.INTERSTITIAL_GOOGLE_LIMIT);
					  MandLog.dbgmsg("INTERSTITIAL_GOOGLE_LIMIT = "+ AdMediation.INTERSTITIAL_GOOGLE_LIMIT);
				  }
				  
				  if(AdMediation.supportingInterstitialSystem(1) && AdSplit.get(m).equals("AmazonInter")){
					  // This is the Amazon Interstitial limit
					  AdMediation.INTERSTITIAL_AMAZON_LIMIT = parseField(CompanyAdLimit, AdMediation.INTERSTITIAL_AMAZON_LIMIT);
					  MandLog.dbgmsg("INTERSTITIAL_AMAZON_LIMIT = "+ AdMediation.INTERSTITIAL_AMAZON_LIMIT);
				  }
			  } // ...done reading settings
		  } else {
				MandLog.dbgmsg("**** Version Wrong: "+Version);
		  }
	  }

	  // A field that is not a number gives the fallback.
	  private static int parseField(String field, int fallback) {
		  try {
			  return Integer.parseInt(field);
		  } catch(NumberFormatException e) {
			  MandLog.dbgmsg("**** Not a number: "+field);
			  return fallback;
		  }
	  }
}
