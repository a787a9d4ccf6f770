package ru.beltanix.SelectStation.Interfaces;

import ru.beltanix.DomainModel.City;

/**
 * Базовый интрефейс всех классов, представляющих выбор станции.
 */
public interface ISelectStationBaseView {
	/** начать работу */
    public void startWorking(City currentCity);
    /** возобновить работу (применимо к View) */
    public void resumeWorking(City currentCity);	
	/** Остановить работу (применимо к View) */
    public void stopWorking();
	/** Установить обработчик на событие выбора остановки */
	public void setOnStationSelectedListener(StationSelectedListener listener);	
}
