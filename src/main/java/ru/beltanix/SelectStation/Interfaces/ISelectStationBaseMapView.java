package ru.beltanix.SelectStation.Interfaces;

import java.util.List;

import ru.beltanix.SelectStation.DomainModel.Station;

/**
 * Интерфейт взаимодействия с классами которые представляют выбор остановки на карте
 */
public interface ISelectStationBaseMapView extends ISelectStationBaseView {
    /** Установить список остановок */
    void setStationsList(List<Station> list);
}
