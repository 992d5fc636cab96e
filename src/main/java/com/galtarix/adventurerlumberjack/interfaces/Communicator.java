package com.galtarix.adventurerlumberjack.interfaces;

public interface Communicator {
	public void showBannerAd(boolean visible);
	public void showInterstitial();
	public void showRewardVideoOnLoad(boolean visible, boolean showOnLoad);
	public void showPrivacyAgreement();
	public String getPackage();
	public int  currentTime();
	public void showRewardVideo(boolean visible);
	public boolean hasReward();
	public void showDialog(String title, String message, String button);
	public void exitapp();
	public void openURL();
	public void share();
	public void share(String message);
	public boolean dailyCoins();
}
