package ru.beltanix.SelectStation.DomainModel;

/**
 * Класс станции (остановки)
 */
public class Station extends ru.beltanix.DomainModel.Station {

    /**
     * Not stored in the base station; filled in after conversion from local storage.
     */
    private boolean isFavorite;
    /**
     * In whole metres from the search point; stays 0 for lists that never compute it.
     */
    private int distance;

    public Station(int id_, String name_, String description_, int type_, double lat_, double lng_, int direction_) {
        super(id_, name_, description_, type_, lat_, lng_, direction_);
    }

    /** Является ли остановка любимой */
    public boolean isFavorite() {
        return isFavorite;
    }

    /** Установить признак принадлежности данной остановки к любимым */
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    /** Получить расстояние до данной станции */
    public int getDistance() {
        return distance;
    }

    /** Установить расстояние до данной станции */
    public void setDistance(int distance) {
        this.distance = distance;
    }
}
