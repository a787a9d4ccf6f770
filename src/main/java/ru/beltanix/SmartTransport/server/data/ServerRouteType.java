/*
 * Describes a kind of route with an id, singular and plural names and a type string; toString
 * lists all four fields.
 */
package ru.beltanix.SmartTransport.server.data;

public class ServerRouteType {
    public int id; // код типа
    public String pluralName;
    public String name;
    public String type; // тип (bus, tram, taxi, trolley)

    @Override
    public String toString() {
        return "ServerRouteType{" +
                "id=" + id +
                ", pluralName='" + pluralName + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
