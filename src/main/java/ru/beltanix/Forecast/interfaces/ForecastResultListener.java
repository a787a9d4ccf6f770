/*
 * Callback interface declaring two no-argument notifications, onStartWorking and onBack.
 */
package ru.beltanix.Forecast.interfaces;

public interface ForecastResultListener
{

	void onStartWorking();
    void onBack();
	
}
