/*
 * Fetches a video ad description from the server and turns the JSON reply into an AdInfo for the
 * loader's callback. doInBackground runs off the main thread: it builds the URL through
 * VideoAdLoader.buildAppUrl, which reads the loader's static context, and sends a GET request.
 * onPostExecute then fills the AdInfo from optional sections of the reply. The callback gets true
 * and the AdInfo when the parse completes, false and null when no reply came, and false and
 * whatever was built when parsing throws. The loader's listener must be set before execute, as
 * loadAds does.
 */
package mobi.quavavo.video;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import mobi.quavavo.model.AdDetails;
import mobi.quavavo.model.AdFlag;
import mobi.quavavo.model.AdInfo;
import mobi.quavavo.model.AdItem;
import mobi.quavavo.utils.AdFlexUtils;
import mobi.quavavo.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

final class FetchVideoTask extends AsyncTask<Object, Object, JSONObject> {

	private VideoAdLoader loader = null;

	FetchVideoTask(VideoAdLoader loader) {
		super();
		this.loader = loader;
	}

	/**
	 * An IOException is caught and yields null, which onPostExecute reports as a failed load;
	 * other exceptions are not caught here.
	 */
	private static JSONObject fetchJson() {
		String url = VideoAdLoader.buildAppUrl();
		JSONObject json = null;
		try {
			json = HttpUtils.requestJson("GET", url, null);
		} catch (IOException e) {
			AdFlexUtils.loge(e);
		}
		return json;
	}
	
	@Override
	protected JSONObject doInBackground(Object... params) {
		return fetchJson();
	}

	@Override
	protected void onPostExecute(JSONObject json) {
		super.onPostExecute(json);
		AdInfo videoAds = null;
		try {
			if (json != null) {
				AdFlexUtils.log("json result: "+json.toString());
				videoAds = new AdInfo();
				// Sections are read with optJSONObject, so a missing section is skipped and the
				// matching AdInfo fields keep their defaults.
				JSONObject jsonVideo = json.optJSONObject("video");
				if(jsonVideo!=null){
					// Missing keys inside a section give "" for strings, 0 for ints and false for
					// booleans; they do not throw.
					String url_background = jsonVideo.optString("url");
					videoAds.videoUrl = url_background;
					
					String thumb = jsonVideo.optString("thumb");
					videoAds.thumbUrl = thumb;
					
					int duration = jsonVideo.optInt("duration");
					videoAds.duration = duration;
					
					boolean skipable = jsonVideo.optBoolean("skipable");
					videoAds.skipable = skipable;
					
					boolean autoPlay = jsonVideo.optBoolean("auto_play");
					videoAds.autoPlay = autoPlay;
					
					boolean autoClose = jsonVideo.optBoolean("auto_close");
					videoAds.autoClose = autoClose;
					
				}
				JSONObject jsonSkipContent = json.optJSONObject("skip_content");
				if(jsonSkipContent!=null){
					String htmlContentSkip = jsonSkipContent.optString("html_content");
					videoAds.skipHtml = htmlContentSkip;
					
					int timeSkip = jsonSkipContent.optInt("time");
					videoAds.skipTime = timeSkip;
				}
				JSONObject jsonLandingContent = json.optJSONObject("overlay_content");
				if(jsonLandingContent!=null){
					String htmlContentLanding = jsonLandingContent.optString("html_content");
					videoAds.overlayHtml = htmlContentLanding;
					
					int timeLanding = jsonLandingContent.optInt("time");
					videoAds.overlayTime = timeLanding;
				}
				
				AdDetails adDetail=new AdDetails();   
				JSONObject jsonTracking = json.optJSONObject("tracking_events");
				// details is assigned only when tracking_events is present.
				if(jsonTracking!=null){
					adDetail.muteUrl = jsonTracking.optString("mute");
					adDetail.unmuteUrl = jsonTracking.optString("unmute");
					adDetail.pauseUrl = jsonTracking.optString("pause");
					adDetail.resumeUrl = jsonTracking.optString("resume");
					adDetail.fullscreenUrl = jsonTracking.optString("fullscreen");
					// The same "close" value fills both closeClickUrl and closeUrl.
					adDetail.closeClickUrl = jsonTracking.optString("close");
					adDetail.closeUrl = jsonTracking.optString("close");
					adDetail.finishUrl = jsonTracking.optString("finish");
					videoAds.details = adDetail;
				}
				
				// The list is created even when tracking_times is absent, so trackingTimes is an
				// empty list rather than null. For example, [{"time":5,"url":"u"}] yields one
				// AdItem with time 5 and url "u".
				ArrayList<AdItem> listImpression=new ArrayList<AdItem>();
				JSONArray listTrackingTimes = json.optJSONArray("tracking_times");
                if(listTrackingTimes != null)
                {
                    for(int i = 0; i < listTrackingTimes.length(); i++)
                    {
                        // getJSONObject throws if an element is not an object, which jumps to the
                        // outer catch and reports failure.
                        JSONObject trackingTimeNode = listTrackingTimes.getJSONObject(i);
                        if(trackingTimeNode != null)
                        {
                        	AdItem ImpressionItem = new AdItem();
                        	int time  = trackingTimeNode.optInt("time");
                        	ImpressionItem.time = time;
                        	
                            String url = trackingTimeNode.optString("url");
                            ImpressionItem.url = url;
                            listImpression.add(ImpressionItem);
                        }
                        
                    }
                }else{
                	AdFlexUtils.log("-----------------> tracking time array is null!");
                }
                videoAds.trackingTimes = listImpression;
                
                JSONObject videoEmbled = json.optJSONObject("video_embed_link");
				if(videoEmbled!=null){
					AdFlag videoLink=new AdFlag();
					videoLink.url = videoEmbled.optString("url");
					videoLink.clickable = videoEmbled.optBoolean("clickable");
					videoAds.embedLink = videoLink;
				}
				
				
				// Like tracking_times, a missing impression_urls array leaves the list empty.
				JSONArray listImpressionUrls = json.optJSONArray("impression_urls");
				ArrayList<String> listImpressionUrl=new ArrayList<String>();
                for(int i = 0; listImpressionUrls != null && i < listImpressionUrls.length(); i++)
                {
                    String trackingTimeNode = listImpressionUrls.getString(i);
                    if(trackingTimeNode != null)
                    {
                    	listImpressionUrl.add(trackingTimeNode);
                    }
                    
                }
                videoAds.impressionUrls = listImpressionUrl;
                
                // Reached only after every section was parsed, so the listener gets true together
                // with the built AdInfo.
                this.loader.listener.onLoadResult(true, videoAds);
			}else{
				this.loader.listener.onLoadResult(false, null);
			}
		} catch (Exception e) {
			AdFlexUtils.loge(e);
			// videoAds is null if the exception came before it was created, and partly filled
			// otherwise.
			this.loader.listener.onLoadResult(false, videoAds);
		}
	}
}
