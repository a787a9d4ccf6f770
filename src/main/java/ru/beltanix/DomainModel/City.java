/*
 * Plain holder filled by the constructor in argument order, with no checks on the coordinates or
 * on the order of the two corner pairs. Only title and versionId have setters, so a newer server
 * version can be stored on the same object while code, name and all coordinates stay fixed.
 */
package ru.beltanix.DomainModel;

/**
 * Город (регион) со своими границами и центром карты; координаты в градусах.
 * versionId растет на сервере при каждом изменении остановок города.
 */
public class City {
	
	private String title;
	private String code;
	private String name;
	private int    versionId;
	private double lat0;
	private double lng0;
	private double lat1;
	private double lng1;
	private double lat;
	private double lng;
	
	public City(String title, String code, String name, int versionId, double lat0, double lng0, double lat1, double lng1, double lat, double lng)
	{
		this.title = title;
		this.code = code;
		this.name = name;
		this.versionId = versionId;
		this.lat0 = lat0;
		this.lng0 = lng0;
		this.lat1 = lat1;
		this.lng1 = lng1;
		this.lat = lat;
		this.lng = lng;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
	public int getVersionId() {
		return versionId;
	}
	/**
	 * The only numeric field that can change after construction; nothing here checks that a new
	 * value is higher than the old one.
	 */
	public void setVersionId(int versionId) {
		this.versionId = versionId;
	}
	public double getLat0() {
		return lat0;
	}
	public double getLng0() {
		return lng0;
	}
	public double getLat1() {
		return lat1;
	}
	public double getLng1() {
		return lng1;
	}
	public double getLat() {
		return lat;
	}
	public double getLng() {
		return lng;
	}
}
