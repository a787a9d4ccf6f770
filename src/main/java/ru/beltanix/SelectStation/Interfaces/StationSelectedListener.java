package ru.beltanix.SelectStation.Interfaces;

import ru.beltanix.SelectStation.DomainModel.Station;

/**
 * Интефейс обработчика события выбора остановки
 */

public interface StationSelectedListener {
	/** Остановка была выбрана */
	public void onStationSelected(Station station);	
}
