/*
 * Video ad view: loadAds fetches ad data through VideoAdLoader, show starts AdsActivity with this
 * view's adId, and initAdViews, run with an AdsActivity context, builds the poster, tracking map
 * and player. The player, play or replay button, bottom-left timer text, bottom-right skip HTML,
 * top-right mute box and poster are stacked in one RelativeLayout container, with an overlay
 * layout that pauseVideo removes. startPlayback resets the per-run flags, schedules a
 * VideoProgressTask every second and fires the zero-second tracking URL; onVideoFinished sends
 * finish tracking and cancels that task. The ad data, listener, play button, timer and broadcast
 * receiver are static fields, so every instance shares them.
 */
package mobi.quavavo.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import mobi.quavavo.device.ImageLoader;
import mobi.quavavo.model.AdInfo;
import mobi.quavavo.model.AdItem;
import mobi.quavavo.ui.AdFlexWebView;
import mobi.quavavo.ui.AdIcon;
import mobi.quavavo.ui.LoadingLayout;
import mobi.quavavo.ui.VideoPlayerView;
import mobi.quavavo.utils.AdFlexUtils;
import mobi.quavavo.device.DeviceInfo;
import mobi.quavavo.utils.HttpUtils;
import mobi.quavavo.video.VideoAdCallback;
import mobi.quavavo.video.VideoAdLoader;

public class VideoAds extends RelativeLayout implements Ads{

	/**
	 * Static and shared by every instance; isReady treats null as not loaded.
	 */
	static AdInfo adData;
	/**
	 * Static: setAdsListener on any instance replaces the listener that every instance reports to.
	 */
	public static AdsListener listener;
	
	// views
	VideoPlayerView videoView;
	private FrameLayout controlsLayout;
	RelativeLayout posterView;
	TextView timerText;
	RelativeLayout container;
	CheckBox muteCheckBox;
	/**
	 * Static, so each initPlayer call replaces the button that pauseVideo and onVideoFinished of
	 * every instance use.
	 */
	static Button playButton;
	AdFlexWebView overlayWebView;
	RelativeLayout overlayLayout;
	AdFlexWebView skipHtmlView;
	
	private VideoAdLoader adLoader;
	/**
	 * Static; loadAds and initAdViews each create a new one, and initAdViews cancels the old timer
	 * first, which discards every task scheduled on it.
	 */
	private static Timer timer;
	Context context;
	private ImageLoader bitmapLoader;
	private float progressRatio;
	private VideoProgressTask progressTask;
	
	//flags
	int currentPosition = 0;
	/**
	 * impressionsSent, videoFinished, overlayShown, skipRequested and started are reset together
	 * by startPlayback for each run; sendTrackingImpressions, onVideoFinished and showOverlayAds
	 * set the first three.
	 */
	boolean impressionsSent = false;
	boolean videoFinished = false;
	boolean overlayShown = false;
	boolean skipRequested = false;
	boolean started = false;
	
	/**
	 * Maps a second offset (AdItem.time) to a tracking URL; trackEventAt looks keys up by boxed
	 * int seconds and removes each entry once it has fired.
	 */
	private HashMap trackingEvents;
	
	/**
	 * Static; registerReceiver returns early while one exists, so the receiver and its action
	 * names come from the first view that registered.
	 */
	static BroadcastReceiver adReceiver;
	
	/**
	 * Millisecond timestamp of construction; passed as the ADS_ID extra and appended to the
	 * receiver's action names, so views built in the same millisecond share it.
	 */
	String adId = "";
	
	public VideoAds(Context context) {
		super(context);
		this.context = context;
		// The container fills this view; initPlayer adds every ad view to the container, not to
		// this layout.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		container = new RelativeLayout(context);
		addView(container, params);
		adId = Long.toString(System.currentTimeMillis());
	} 

	/**
	 * Saves the position, shows the play button and removes the overlay; pause tracking is sent
	 * only while the video is unfinished and the player no longer reports playing.
	 */
	public final void pauseVideo() {
		try{
			if (videoView == null) return;
			
			playButton.setVisibility(View.VISIBLE);
			videoView.setBackgroundColor(Color.BLACK);
			
			// Kept so resumeVideo can seek back to it.
			currentPosition = videoView.getCurrentPosition();
			
			AdFlexUtils.loge("=============> currentPositionVideoView: " + currentPosition);
			videoView.pause();
			
			// Removed only when attached; overlayLayout exists only after initPlayer has run.
			if (overlayLayout.getParent() != null)
			{
				container.removeView(overlayLayout);
			}
			
			if (!videoFinished && !videoView.isPlaying())
			{
				AdFlexUtils.log("=======> tracking: pause event");
				HttpUtils.executeGet(adData.details.pauseUrl);
			}
		}
		catch (Exception e) 
		{
			AdFlexUtils.loge(e);
		}
	}

	/**
	 * Only logs the finished and skipable state; it neither closes nor skips.
	 */
	public final void handleBackPress()
	{
		AdFlexUtils.log("onBackPressed");
		
		AdFlexUtils.log("videoFinished: " + String.valueOf(videoFinished));
		AdFlexUtils.log("isSkipable: " + String.valueOf(adData.skipable)); 
	}
	
	public final void resumeVideo() {
		try{
			// A finished video is left stopped.
			if (videoView == null || videoFinished) 
				return;
			
			AdFlexUtils.loge("=============> currentPositionVideoView: " + currentPosition);
			// Seeks first so playback continues from the position saved by pauseVideo, or 0 if
			// pauseVideo never ran.
			videoView.seekTo(currentPosition);
			videoView.resume();
		}
		catch (Exception e) 
		{
			AdFlexUtils.loge(e);
		}
	}

	public final boolean isVideoFinished() {
		return videoFinished;
	}

	public final void setVideoFinished(boolean videoFinished) {
		this.videoFinished = videoFinished;
	}
	
	public static AdInfo getAdData() {
		return adData;
	}

	/**
	 * The delay is adData.duration seconds in milliseconds, e.g. 15 becomes 15000; new Handler()
	 * uses the calling thread's Looper, and on a thread without one the exception is caught and
	 * logged.
	 */
	private void scheduleDelayedClose()
	{
		try {
			Handler handler = new Handler() ;
			handler.postDelayed(new DelayedCloseTask(this), adData.duration * 1000);
		} catch (Exception e) {
			AdFlexUtils.log(e.getMessage());
		}
	}

	/**
	 * Requires adData and posterView, which initAdViews creates just before calling this; any
	 * exception stops the build part way and is only logged.
	 */
	private void initPlayer() {
		AdFlexUtils.log("Initialize player....");
		try{

			videoView = new VideoPlayerView(context);
			
			videoView.setOnTouchListener(new VideoTouchListener(this));
			videoView.setOnCompletionListener(new VideoCompletionListener(this));
			videoView.setOnPreparedListener(new VideoPreparedListener(this));
			videoView.setOnErrorListener(new VideoErrorListener(this));
			
			
			controlsLayout = new FrameLayout(context);
			
			timerText = new TextView(context);
			timerText.setId(12345);
			
			muteCheckBox = new CheckBox(context);
			muteCheckBox.setId(42312);
			muteCheckBox.setBackgroundDrawable(new BitmapDrawable(AdFlexUtils.decodeBase64Image(AdIcon.UNMUTE.getBase64())));
			// An empty StateListDrawable draws no check mark, so only the background icon shows.
			muteCheckBox.setButtonDrawable(new StateListDrawable());
			muteCheckBox.setPadding(0, 4, 3, 2);
			muteCheckBox.setOnCheckedChangeListener(new MuteCheckListener(this));
			
			playButton = new Button(context);
			playButton.setId(4212);
			playButton.setBackgroundDrawable(new BitmapDrawable(AdFlexUtils.decodeBase64Image(AdIcon.PLAY_ICON.getBase64())));
			// With adData.autoPlay, playback starts at once further down, so the play button
			// starts hidden.
			if (adData.autoPlay)
			{
				playButton.setVisibility(View.GONE);
			}
			playButton.setOnClickListener(new PlayClickListener(this));
			
			skipHtmlView = new AdFlexWebView(context);
			skipHtmlView.setId(1234);
			if (adData.skipHtml.contains("adflex://close"))
			{
				skipHtmlView.loadDataWithBaseURL(null, adData.skipHtml,  "text/html", "utf-8", null);
			}

			skipHtmlView.setClickHandler(new VideoCloseHandler(this));			
			skipHtmlView.setVisibility(View.GONE);
			
			timerText.setTextSize(20);
		    
			final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			
			DeviceInfo deviceHelper = new DeviceInfo(context);
			deviceHelper.getScreenWidth();
			deviceHelper.getScreenHeight();
			
			VideoPlayerView.setup();
			
			// Sizes here are raw pixels: 50 by 50 for the mute box, pinned top right.
			final LayoutParams muteImgParams = new LayoutParams(50, 50);
			muteImgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			muteImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			overlayWebView = new AdFlexWebView(context);
			final LayoutParams overlayParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			overlayParams.addRule(RelativeLayout.CENTER_VERTICAL);
			overlayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			overlayWebView.setClickHandler(new OverlayCloseHandler(this));
			
			overlayLayout = new RelativeLayout(context);
			overlayLayout.addView(overlayWebView, overlayParams);

			final LayoutParams skipHtmlParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			skipHtmlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			skipHtmlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			// 140 by 140 pixel play button centred over the player.
			final LayoutParams playImgParams = new LayoutParams(140, 140);
			playImgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			videoView.setVideoURI(Uri.parse(adData.videoUrl));
			
			// Starts before the views are attached; started records that autoplay already began.
			if (adData.autoPlay)
			{
				videoView.start();
				started = true;
			}
			final LayoutParams timerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			timerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			timerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	
			controlsLayout.addView(timerText, timerParams);
		
			// Later children draw above earlier ones, so the poster added last covers the player
			// and controls.
			container.addView(videoView, params);
			container.addView(playButton, playImgParams);
			// controlsLayout reuses timerParams, so it sits at the bottom left.
			container.addView(controlsLayout, timerParams);
			container.addView(skipHtmlView, skipHtmlParams);
			container.addView(muteCheckBox, muteImgParams);
			container.addView(posterView);

		} catch (Exception e) {
			AdFlexUtils.loge(e);
		}
	}

	/**
	 * Runs VideoProgressTask at once and then every 1000 ms on the shared timer, which loadAds or
	 * initAdViews must have created; each call replaces progressTask with a new task.
	 */
	public final void startTimer()
	{
		progressTask = new VideoProgressTask(this);
		timer.schedule(progressTask, 0, 1000);
	}
	
	/**
	 * Marks the video finished, switches the button to replay, sends finished tracking and stops
	 * the timer; the activity closes only when adData.autoClose.
	 */
	private void onVideoFinished()
	{
		try
		{
			AdFlexUtils.log("---------video finish");

			videoFinished = true;
			mediaPlayer = null;
			
			timerText.setText("");
			
			playButton.setVisibility(View.VISIBLE);
			playButton.setBackgroundDrawable(new BitmapDrawable(AdFlexUtils.decodeBase64Image(AdIcon.REPLAY.getBase64())));
			
			AdFlexUtils.log("=======> tracking: finished event");
			HttpUtils.executeGet(adData.details.finishUrl);
			
			stopTimer();
			
			if (!adData.autoClose)
			{
				return;
			}
			
			((AdsActivity)context).finishVideoAdsActivity();
			
		} catch (Exception e) {
			AdFlexUtils.loge(e);
		}
		
	}
	
	/**
	 * sec is boxed to an Integer for lookup, so it matches only Integer keys; e.g. with a time-5
	 * item, the first trackEventAt(5) sends its URL and removes it, and later calls find nothing.
	 * Entries with a null or empty URL stay but never fire.
	 */
	public final void trackEventAt(int sec) 
	{
		if (trackingEvents.containsKey(sec)) {
			final String url = (String) trackingEvents.get(sec);
			if (url != null && !url.isEmpty()) {
				AdFlexUtils.log("========> tracking event at " + sec + " seconds");
				HttpUtils.executeGet(url);
				trackingEvents.remove(sec);
			}
		}
	}

	/**
	 * Resets per-run state for a fresh start or a replay; the shared timer must already exist.
	 */
	protected final void startPlayback()
	{
		impressionsSent = false;
		videoFinished = false;
		overlayShown = false;
		
		started = true;
		currentPosition = 0;
		skipRequested = false;
		
		startTimer();
		
		// Rebuilt from adData so events removed during a previous run fire again on replay.
		trackingEvents = buildTrackingMap(adData.trackingTimes);
		trackEventAt(0);
	}	
	
	/**
	 * Cancels the progress task only after the video finished; otherwise it keeps running.
	 */
	public final void onStop() {
		
		AdFlexUtils.log("onStop");
		
		if (this.videoFinished)
		{
			stopTimer();
		}
	}
	
	/**
	 * A null list gives an empty map; a repeated time keeps the last item's URL, since put
	 * replaces the earlier one.
	 */
	private static HashMap buildTrackingMap(ArrayList adItems) {
		
		HashMap map = new HashMap();

		if (adItems == null) return map;
		
		for (final AdItem adItem : (ArrayList<AdItem>) adItems)
		{
			AdFlexUtils.log("----------> min: " + adItem.time);
			map.put(adItem.time, adItem.url);
		}
		
		return map;
	}
	
	/**
	 * Does nothing for an empty overlayHtml. overlayShown is set once the runnable is posted,
	 * before it runs.
	 */
	final void showOverlayAds()
	{
		try{
			if (adData.overlayHtml.isEmpty())
				return;
			
			((AdsActivity)context).runOnUiThread(new VideoOverlayRunnable(this));
			
			overlayShown = true;
		} catch (Exception e) {
			AdFlexUtils.loge(e);
		}
	}
	
	/**
	 * Sends the close tracking request, then finishes the host; context must be an AdsActivity.
	 */
	public final void closeAd()
	{
		try{
			if (adData == null) return;
			
			HttpUtils.executeGet(adData.details.closeUrl);

			((AdsActivity)context).finish();
		}
		catch (Exception e) {
			AdFlexUtils.loge(e);
		}
	}

	public final void stopTimer()
	{
		AdFlexUtils.log("stop timer");
		try{
			if (progressTask == null) return;
			
			progressTask.cancel();
			progressTask = null;
		}
		catch (Exception e) 
		{
			AdFlexUtils.loge(e);
		}
	}
	
	/**
	 * Empty URLs are skipped; a null list returns before impressionsSent is set, so the flag stays
	 * false.
	 */
	final void sendTrackingImpressions(ArrayList arrayList) {
		AdFlexUtils.log("=====> requestImpressionUrls");
		
		if (arrayList == null) return;
		
		for (final String impressionUrl : (ArrayList<String>) arrayList) 
		{
			if (!impressionUrl.isEmpty())
			{
				HttpUtils.executeGet(impressionUrl);
			}
		}
		
		impressionsSent = true;
	}

	MediaPlayer mediaPlayer;
	
	@Override
	public void setAdsListener(AdsListener listener) {
		VideoAds.listener = listener;
	}

	/**
	 * Without a network connection it reports NETWORK_ERROR to the static listener straight away
	 * and creates no timer or loader.
	 */
	@Override
	public void loadAds(AdsRequest request) {
		
		
		if (HttpUtils.isNetworkConnected(getContext()))
		{
			adLoader = new VideoAdLoader(context);
			timer = new Timer();
			AdFlexUtils.getAdvertisingID(context);
			adLoader.loadAds(new VideoAdCallback(VideoAds.this));
		}
		else
		{
			AdFlexUtils.log("Network error!");
			listener.onAdsFailedToLoad(this, ErrorCode.NETWORK_ERROR);
		}
		
	}

	/**
	 * True whenever the static adData is set, whichever instance loaded it.
	 */
	@Override
	public boolean isReady() {
		if (adData == null)
		{
			return false;
		}
		
		return true;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context; adId travels as
	 * the ADS_ID extra.
	 */
	public void show() 
	{
		if (this.isReady())
		{
			AdFlexUtils.log("===> show");
			
			Intent intent  = new Intent(context, AdsActivity.class);
			intent.putExtra("ADS_TYPE", "VIDEO_PRE_MID_POST_ADS");
			intent.putExtra("ADS_ID", adId);
			
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    context.startActivity(intent);
		}
		else
		{
			AdFlexUtils.log("===> not show");
		}
	}

	/**
	 * Needs an AdsActivity context and adData from setAdData; adData.thumbUrl is the poster image
	 * key.
	 */
	public final void initAdViews()
	{
		if (adData == null) return;
		
		this.bitmapLoader = new ImageLoader(context);
		// Cancelling first stops the tasks on the old timer before it is replaced.
		if (timer != null) timer.cancel();
		timer = new Timer();
		
		posterView = new LoadingLayout(context);
		
		// A non-null bitmap selects the poster image; otherwise the poster falls back to a black
		// background.
		Bitmap bitmap = bitmapLoader.getBitmap(VideoAds.adData.thumbUrl);
		
		((AdsActivity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		((AdsActivity)context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (bitmap != null)
		{
			posterView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmapLoader.getBitmap(VideoAds.adData.thumbUrl)));
		}
		else
		{
			posterView.setBackgroundColor(Color.BLACK);
		}
		
		posterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		posterView.setGravity(Gravity.CENTER);
		
		// Built here for the first playback; startPlayback rebuilds it for each run.
		trackingEvents = buildTrackingMap(adData.trackingTimes);
		initPlayer();
	}
	
	@Override
	public void stopLoading() {
		
	}
	
	/**
	 * Listens for two actions, the listener and unregister prefixes each followed by adId.
	 */
	private void registerReceiver() {
		AdFlexUtils.log("=====> video ads view registerReceiver");
		try{
			if (adReceiver != null) return;
			adReceiver = new AdsActionReceiver(this);
			IntentFilter listenerFilter = new IntentFilter();
			listenerFilter.addAction(new StringBuilder("vn.adflex.ads.listener.").append(adId).toString());
			listenerFilter.addAction(new StringBuilder("vn.adflex.ads.listener.unregister.").append(adId).toString());
			context.registerReceiver(adReceiver, listenerFilter);
		}
		catch (Exception e) {
			AdFlexUtils.loge(e);
		}
		
	}

	private void unregisterReceiver() {

		AdFlexUtils.log("========> unregisterReceiver");

		try{
			// adReceiver is not cleared here, so a later registerReceiver still returns early; a
			// failed unregister is only logged.
			context.unregisterReceiver(adReceiver);
		}
		catch (Exception e) 
		{
			AdFlexUtils.loge(e);
		}
		
	}
	
	public final Ads asAds() {
		return this;

	}

	/**
	 * Playback reached its end: hands over to onVideoFinished.
	 */
	final void endPlayback() {
		onVideoFinished();
	}

	/**
	 * Shows the mute box on top of the player once playback starts.
	 */
	final void setupCheckbox() {
		muteCheckBox.setVisibility(View.VISIBLE);
		muteCheckBox.bringToFront();
	}

	/**
	 * Tells the listener the user left the app when a touch opened the video's embed link.
	 */
	final void reportLeaveApplication(boolean leftApplication) {
		if (leftApplication && listener != null) {
			listener.onLeaveApplication(this);
		}
	}

	/**
	 * Static: the data set here is what every instance plays and what isReady checks.
	 */
	public static void setAdData(AdInfo videoAdData) {
		VideoAds.adData = videoAdData;
	}
	
}
