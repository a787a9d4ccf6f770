package ru.beltanix.SmartTransport.server.data;

/**
 * A route; a subroute sets is_subroute to 1 and both station ids.
 */
public class ServerRoute {
    public int id; // код маршрута
    public String name; // "Автобус № 18а"
    public String type; // тип (bus, tram, taxi, trolley)
    public String number; // номер
    public int is_subroute;//является ли подмаршрутом? 0/1
    public int from_station_id;//номера остановки для подмаршрута или 0. Обе дожны быть указаны
    public int to_station_id;//номера остановки для подмаршрута или 0. Обе дожны быть указаны

    @Override
    public String toString() {
        // The name field is printed under the label pluralName.
        return "ServerRoute{" +
                "id=" + id +
                ", pluralName='" + name + '\'' +
                ", type='" + type + '\'' +
                ", number='" + number + '\'' +
                '}';
    }
}
