/*
 * Argument checks for the storage layer that throw IllegalArgumentException naming the bad
 * argument, for example "city.getCode()".
 */
package ru.beltanix.LocalStorageDAL;

import ru.beltanix.DomainModel.City;
import ru.beltanix.DomainModel.Station;

class Validator {
	public static void validateString(String string, String nameOfVariable) {
		// Null is checked first so that a null string reports "is null" instead of failing on
		// length().
		validateObject(string, nameOfVariable);
        if (string.length() == 0) {
            throw new IllegalArgumentException("The argument " + nameOfVariable + " is empty.");
        }
	}
	public static void validateCity(City city, String nameOfVariable) {
		validateObject(city, nameOfVariable);
		// Only the code and the name are checked, and both must be non-null and non-empty.
		validateString(city.getCode(), nameOfVariable + ".getCode()");
        validateString(city.getName(), nameOfVariable + ".getName()");
	}
	public static void validateStation(Station station, String nameOfVariable) {
		validateObject(station, nameOfVariable);
		validateString(station.getName(), nameOfVariable + ".getName()");
	}
	public static void validateObject(Object object, String nameOfVariable) {
		if (object == null) {
            throw new IllegalArgumentException("The " + nameOfVariable + " is null.");
        }
	}
}
