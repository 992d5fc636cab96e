/*
 * Platform services that the shared game code calls for ads, reward videos, dialogs, sharing,
 * opening URLs, exiting and daily coin checks.
 */
package com.galtarix.adventurerlumberjack.interfaces;

public interface Communicator {
	public void showBannerAd(boolean visible);
	public void showInterstitial();
	public void showRewardVideoOnLoad(boolean show, boolean life);
	public void showPrivacyAgreement();
	public String getPackage();
	public int  currentDay();
	public void showRewardVideo(boolean life);
	public boolean hasReward();
	public void showDialog(String title, String message, String button);
	public void exitapp();
	public void openURL();
	public void share();
	public void share(String message);
	public boolean dailyCoins();
}
