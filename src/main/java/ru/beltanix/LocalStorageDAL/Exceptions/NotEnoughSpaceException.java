package ru.beltanix.LocalStorageDAL.Exceptions;

/**
 * На устройстве не хватает места для записи данных.
 *
 */
public class NotEnoughSpaceException extends Exception {
	private static final long serialVersionUID = 3L;
	
	public NotEnoughSpaceException(String message) {
        super(message);
    }
}
