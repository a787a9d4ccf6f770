/*
 * Checked exception for a variable name that is not allowed, with or without a message.
 */
package ru.beltanix.LocalStorageDAL.Exceptions;

/**
 * Недопустимое наименование переменной. 
 *
 */
public class BadVariableNameException extends Exception {
	private static final long serialVersionUID = 2L;

	public BadVariableNameException(String message) {
        super(message);
    }

	public BadVariableNameException() {
    }
}
