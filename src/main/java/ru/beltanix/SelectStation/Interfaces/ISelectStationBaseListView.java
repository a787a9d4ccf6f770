package ru.beltanix.SelectStation.Interfaces;

import java.util.List;

import ru.beltanix.SelectStation.DomainModel.Station;

/**
 * Интерфейт взаимодействия с классами которые представляют выбор остановки в список
 */
public interface ISelectStationBaseListView extends ISelectStationBaseView {
	/** Опрос списка остановок */
    List<Station> getStationsList();
    /** Установить обработчик изменения списка остановок */
    void setOnStationListChangedListener(StationListChangedListener listener);

}
