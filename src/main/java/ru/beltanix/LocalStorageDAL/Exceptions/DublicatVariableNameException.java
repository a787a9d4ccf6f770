/*
 * Checked exception raised when creating a variable whose name already exists.
 */
package ru.beltanix.LocalStorageDAL.Exceptions;

/**
 * Попытка создания дубликата переменной.
 *
 */
public class DublicatVariableNameException extends Exception {
	private static final long serialVersionUID = 1L;

	public DublicatVariableNameException(String message) {
        super(message);
    }

	public DublicatVariableNameException() {
    }
}
