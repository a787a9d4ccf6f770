package ru.beltanix.LoadCityInformation.Interfaces;

/**
 * Реализует результат выбора города
 *
 */
public interface LoadCityResultListener
{
	/**
	 * Пользователь нажал кнопку назад (прервал выбор города)
	 */
	void onBack();
	
	/**
	 * Called once on the first onStart after the listener is registered.
	 */
	void onStartWorking();
}
