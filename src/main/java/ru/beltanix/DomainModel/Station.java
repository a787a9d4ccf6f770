/*
 * Read-only holder whose fields are all set once by the constructor and exposed only through
 * getters, so a Station never changes after it is built.
 */
package ru.beltanix.DomainModel;

/**
 * Остановочный пункт города. type 0 - автобусная остановка, иначе трамвайная;
 * direction - направление движения в градусах.
 */
public class Station {
	
	private int    id;
	private String name;
	private String description;
	private int    type;
	private double lat;
	private double lng;
	private int    direction;
	
	/**
	 * Values are stored as given: any type other than 0 counts as a tram stop, and direction is
	 * not brought into the range 0 to 359.
	 */
	public Station(int id, String name, String description, int type, double lat, double lng, int direction)
	{
		this.id = id;
		this.name = name;
		this.description = description;
		this.type = type;
		this.lat = lat;
		this.lng = lng;
		this.direction = direction;
	}
	
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	public int getType() {
		return type;
	}
	public double getLat() {
		return lat;
	}
	public double getLng() {
		return lng;
	}
	public int getDirection() {
		return direction;
	}
}
