/*
 * Holds one arrival prediction for a vehicle at a station: station and vehicle ids, the
 * vehicleGosNum string, arrival time, route number and type, direction text and last stop name,
 * all set by the constructor and changeable by setters. Equality and hashing use only the station
 * id, route number, route type and direction. Two predictions for different vehicles or times on
 * the same route and direction therefore count as the same entry.
 */
package ru.beltanix.DomainModel;

public class Forecast {
	
	private int    stationId; 
	private int    vehicleId; 
	private String vehicleGosNum; 
	/**
	 * The forecast screen reads this as seconds until arrival and shows values below 1 as arriving
	 * now.
	 */
	private long   arrTime; 
	private String routeNum; 
	private String routeType; 
	private String whereGo; 
	private String lastStationName;
	
	public Forecast(int stationId, int vehicleId, String vehicleGosNum, long arrTime, String routeNum, String routeType, String whereGo, String lastStationName)
	{
		this.stationId = stationId; 
		this.vehicleId = vehicleId; 
		this.vehicleGosNum = vehicleGosNum; 
		this.arrTime = arrTime; 
		this.routeNum = routeNum; 
		this.routeType = routeType;
		this.whereGo = whereGo; 
		this.lastStationName = lastStationName;
	}
	
	public void setStationId(int stationId) {
		this.stationId = stationId;
	}
	public int getStationId() {
		return stationId;
	}
	public void setVehicleId(int vehicleId) {
		this.vehicleId = vehicleId;
	}
	public int getVehicleId() {
		return vehicleId;
	}
	public void setVehicleGosNum(String vehicleGosNum) {
		this.vehicleGosNum = vehicleGosNum;
	}
	public String getVehicleGosNum() {
		return vehicleGosNum;
	}
	public void setArrTime(long arrTime) {
		this.arrTime = arrTime;
	}
	public long getArrTime() {
		return arrTime;
	}
	public void setRouteNum(String routeNum) {
		this.routeNum = routeNum;
	}
	public String getRouteNum() {
		return routeNum;
	}
	public void setRouteType(String routeType) {
		this.routeType = routeType;
	}
	public String getRouteType() {
		return routeType;
	}
	public void setWhereGo(String whereGo) {
		this.whereGo = whereGo;
	}
	public String getWhereGo() {
		return whereGo;
	}
	public void setLastStationName(String lastStationName) {
		this.lastStationName = lastStationName;
	}
	public String getLastStationName() {
		return lastStationName;
	}

	@Override
	public boolean equals(Object obj) {
		boolean returnValue = false;
		if(obj != null && obj instanceof Forecast)
		{
			Forecast forecast = (Forecast)obj;
			// vehicleId, vehicleGosNum, arrTime and lastStationName play no part here, and
			// hashCode uses the same four fields, so equal objects get equal hashes.
			if(forecast.stationId == this.stationId  && forecast.routeNum.equals(this.routeNum)  && 
			   forecast.routeType.equals(this.routeType) && forecast.whereGo.equals(this.whereGo))
			{
				returnValue = true;
			}
		}
		return returnValue;
	}

	@Override
	public int hashCode() {
		int result = stationId;
		// Combines the fields with the usual multiplier 31, and a null string adds 0. For example,
		// stationId 3 with all three strings null gives 3*31*31*31 = 89373.
		result = 31 * result + (routeNum != null ? routeNum.hashCode() : 0);
		result = 31 * result + (routeType != null ? routeType.hashCode() : 0);
		result = 31 * result + (whereGo != null ? whereGo.hashCode() : 0);
		return result;
	}
	
}
