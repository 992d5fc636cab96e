/*
 * Android activity that hosts the libGDX game Main and serves its Communicator requests: dialogs,
 * sharing, store links, exit notifications, a day counter and ads. It owns one AdmobAds and one
 * ChartBoostAds and prefers AdMob, falling back to Chartboost when AdMob has nothing loaded.
 * Shared capping flags throttle the ads. When an ad closes, the ad wrappers call setCapping, which
 * blocks that type and posts a Handler task that clears the block after the cooldown set by
 * setFrequencyCapping. Lifecycle events go to the ad wrappers ahead of the superclass: Chartboost
 * gets every event shown, and AdMob gets pause, resume and destroy.
 */
package com.galtarix.adventurerlumberjack;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ShareCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.galtarix.adventurerlumberjack.interfaces.Communicator;

import java.util.Calendar;

public class AndroidLauncher extends AndroidApplication implements Communicator {
	public static final int SPLASH = 0;
	public static final int REWARD = 1;

	RelativeLayout layout;
	View gameView;
	Main main;
	Calendar cal;
	protected Context cont;
	private AdmobAds admob;
	private ChartBoostAds chartboost;
	/**
	 * Per-type block flags indexed by SPLASH and REWARD. Each is cleared by its cappingTrigger
	 * runnable after cappingFreq milliseconds.
	 */
	private boolean[] capping = { false, false };
	private long[] cappingFreq = new long[2];
	private Runnable[] cappingTrigger = new Runnable[2];
	private Handler handler;
	/**
	 * Life flag kept from showRewardVideoOnLoad for the network listener that later calls
	 * showRewardVideo.
	 */
	boolean rewardLife;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		cont = getApplicationContext();

		layout = new RelativeLayout(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		main = new Main(this);
		gameView = initializeForView(main);
		layout.addView(gameView);
		setContentView(layout);

		cal = Calendar.getInstance();
		handler = new Handler();

		// Both ad wrappers start loading in their constructors. setFrequencyCapping must run
		// before any ad can close, because setCapping posts the triggers it builds. With 60000 and
		// 1000, interstitials are blocked for 60 s after closing and reward videos for 1 s.
		admob = new AdmobAds(this);
		chartboost = new ChartBoostAds(this);
		setFrequencyCapping(60000, 1000);
	}

	@Override
	public void showPrivacyAgreement() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog cannot be dismissed, so the game always receives a choice. Agree
				// sends privacyAgree(true); Exit sends privacyAgree(false) and then calls exitapp.
				WebView view = new WebView(AndroidLauncher.this);
				view.loadUrl("file:///android_asset/privacy.html");
				new AlertDialog.Builder(AndroidLauncher.this)
						.setTitle("Privacy Policy")
						.setView(view)
						.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								main.privacyAgree(false);
								AndroidLauncher.this.exitapp();
							}
						})
						.setPositiveButton("Agree & Continue", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								main.privacyAgree(true);
							}
						}).setCancelable(false).show();
			}
		});
	}

	@Override
	public String getPackage() {
		return getApplicationContext().getPackageName();
	}

	@Override
	public void openURL() {
		// Exits the game first and opens the store page one second later. The market: scheme needs
		// a store app, and when no activity handles it, the https page is opened in its place.
		exitapp();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "market://details?id=" + getPackage();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException anfe) {
					String url = "https://play.google.com/store/apps/details?id=" + getPackage();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		}, 1000);
	}

	@Override
	public void showDialog(final String tit, final String msg, final String button) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utils.dialogMessage(AndroidLauncher.this, tit, msg, button, new Utils.Listener() {
					@Override
					public void skip(boolean yes) {
						main.skipUpdate(yes);
					}
				});
			}
		});
	}

	@Override
	public void exitapp() {
		cal = Calendar.getInstance();
		// Both notifications are scheduled only when the game's notification setting is on,
		// relative to the current time taken just above.
		if (main.notifOn()) {
			Utils.setNotification(this, cal, 10137129, "Ready for new Adventure?", 1020);
			Utils.setNotification(this, cal, 11132193, "Claim your 30,000 coins now!", 2880);
		}
		Gdx.app.exit();
	}

	@Override
	public void share(String lev) {
		ShareCompat.IntentBuilder.from(this)
				.setText(Utils.getStr(this, R.string.app_name) + " is a best remake for Super Classic Mario. I've complete level " + lev +", try to beat me! Playstore https://play.google.com/store/apps/details?id=" + getPackage())
				.setType("text/plain")
				.setChooserTitle("Share Via")
				.startChooser();
	}

	@Override
	public void share() {
		ShareCompat.IntentBuilder.from(this)
				.setText(Utils.getStr(this, R.string.app_name) + " is the best remake of Super Classic Mario i've everrrr seen. Give a try! Playstore https://play.google.com/store/apps/details?id=" + getPackage())
				.setType("text/plain")
				.setChooserTitle("Share Via")
				.startChooser();
	}

	@Override
	public boolean dailyCoins() {
		// True once the day number has moved past the stored last-open day, for example on the
		// first call of a new day.
		return currentDay() > main.menu.getLastOpen();
	}

	@Override
	public int currentDay() {
		// Multiplying the year by 366, the longest possible year, keeps the numbers strictly
		// increasing across years. The last day of a leap year gives year*366+366, and the first
		// day of the next year gives year*366+367.
		cal = Calendar.getInstance();
		return (cal.get(Calendar.YEAR) * 366) + cal.get(Calendar.DAY_OF_YEAR);
	}

	@Override
	public void showBannerAd(final boolean show) {}

	@Override
	public void showInterstitial() {
		// During the cooldown after an interstitial closes, the request is dropped silently.
		// Otherwise AdMob is tried first and Chartboost second, and if neither has an ad nothing
		// is shown.
		if ( capping[SPLASH] ) {
			log("Stop showing ad, capping frequency not reach");
			return;
		}

		if (admob.hasAd(SPLASH)) {
			admob.showAd(SPLASH);
		} else if (chartboost.hasAd(SPLASH)) {
			chartboost.showAd(SPLASH);
		}
	}

	@Override
	public boolean hasReward() {
		return admob.hasAd(REWARD) || chartboost.hasAd(REWARD);
	}

	@Override
	public void showRewardVideo(final boolean life) {
		// Capping and the no-ad case both report postReward(true, life) straight away. A video
		// that earns its reward reports postReward(false, life) through the network's callback.
		if (capping[REWARD]) {
			log("Stop showing ad, capping frequency not reach");
			main.postReward(true, life);
			return;
		}
		if (admob.hasAd(REWARD)) {
			admob.showAd(REWARD, new AdmobAds.Callback() {
				@Override
				public void onRewarded() {
					main.postReward(false, life);
				}
			});
		} else if (chartboost.hasAd(REWARD)) {
			chartboost.showAd(REWARD, new ChartBoostAds.Callback() {
				@Override
				public void onRewarded() {
					main.postReward(false, life);
				}
			});
		} else {
			main.postReward(true, life);
		}
	}

	@Override
	public void showRewardVideoOnLoad(boolean show, final boolean life) {
		if (!show) {
			cancelRewardVideoOnLoad();
			return;
		}
		// If an ad is ready it is shown now. Otherwise both networks are armed, and whichever
		// loads a reward video first cancels the request on both and calls showRewardVideo with
		// the saved rewardLife.
		if (admob.hasAd(REWARD) || chartboost.hasAd(REWARD)) {
			showRewardVideo(life);
		} else {
			rewardLife = life;
			admob.setShouldShowRewardOnLoaded(true);
			chartboost.setShouldShowRewardOnLoaded(true);
		}
	}

	/**
	 * Disarms show-on-load on both networks. It runs when show is false, and each network calls it
	 * just before showing, so one request plays one video.
	 */
	public void cancelRewardVideoOnLoad() {
		admob.setShouldShowRewardOnLoaded(false);
		chartboost.setShouldShowRewardOnLoaded(false);
	}

	public void setFrequencyCapping(long splashFreq, long rewardFreq) {
		cappingFreq[SPLASH] = splashFreq;
		cappingFreq[REWARD] = rewardFreq;

		cappingTrigger[SPLASH] = new Runnable() {
			@Override
			public void run() {
				capping[SPLASH] = false;
			}
		};
		cappingTrigger[REWARD] = new Runnable() {
			@Override
			public void run() {
				capping[REWARD] = false;
			}
		};
	}

	public void setCapping(int type) {
		// The flag stays set until the posted trigger runs, cappingFreq[type] milliseconds later;
		// with the defaults that is 60 s for SPLASH.
		capping[type] = true;
		handler.postDelayed(cappingTrigger[type], cappingFreq[type]);
	}

	private void log(String msg) {
		Log.v("ADVERT", "Advert ## " + msg);
	}

	//life cycle management
	@Override
	public void onStart() {
		chartboost.onStart();
		super.onStart();
	}

	@Override
	public void onPause() {
		chartboost.onPause();
		admob.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		chartboost.onResume();
		admob.onResume();
		super.onResume();
	}

	@Override
	public void onStop() {
		chartboost.onStop();
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// When Chartboost reports that it handled the back press, the activity skips its own
		// handling.
		if (chartboost.onBackPressed()) return;
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		chartboost.onDestroy();
		admob.onDestroy();
		super.onDestroy();
	}
}
