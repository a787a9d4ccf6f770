/*
 * Callbacks through which the main menu hands each user action and its first start to its owner.
 */
package ru.beltanix.MainMenu.interfaces;

public interface MainMenuResultListener {
    public void onGoToSelectStation(int index);
    public void onGoToSelectCity();
    public void onGoToRefreshCity();
    public void onStartWorking();
    public void onBack();
}
