/*
 * Cities-list update results; the flag reports a changed current-city version.
 */
package ru.beltanix.UpdateLogic.Interfaces;

public interface UpdateCitiesListResultListener {
	public void OnSuccess(boolean isUpdated);
	public void OnFailed();
}
