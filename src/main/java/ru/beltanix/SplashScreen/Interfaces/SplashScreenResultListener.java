/*
 * Callbacks from the splash screen for a back press and the first start.
 */
package ru.beltanix.SplashScreen.Interfaces;

public interface SplashScreenResultListener {
	public void onBack();
	public void onStartWorking();
}
