package ru.beltanix.SelectStation.Interfaces;

/**
 * набор пунктов в списке изменен
 */
public interface StationListChangedListener {
	
	/** список изменился */
	public void onChanged();
}
