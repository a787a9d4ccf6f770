/*
 * Station update results for one city, with no failure details.
 */
package ru.beltanix.UpdateLogic.Interfaces;

public interface UpdateCitiyInformationResultListener {
	public void OnSuccess();
	public void OnFailed();
}
