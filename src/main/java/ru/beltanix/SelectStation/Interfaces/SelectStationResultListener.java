package ru.beltanix.SelectStation.Interfaces;

import ru.beltanix.DomainModel.Station;

/**
 * Интефейс обработчика событий результата работы "SelectStation"
 */
public interface SelectStationResultListener {
	/** Остановка была выбрана */
    void onStationSelected(Station station);
    /** переход на предыдущий уровень */
    void onBack();
    /** вьювер запущен */
    void onStartWorking();
}
