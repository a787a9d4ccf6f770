package ru.beltanix.LocalStorageDAL.Exceptions;

/**
 * Если есть сущности, которые связаны по ключу с указанной сущностью, на уровне БД. Например удаление города, который содержит остановки.
 *
 */
public class EntityCouplingException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public EntityCouplingException(String message) {
        super(message);
    }

	public EntityCouplingException() {
    }
}
