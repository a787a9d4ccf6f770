package ru.beltanix.SmartTransport.server.data;

// данные об блокировке
public class UserBlockInfo {
    /**
     * Block status.
     */
    public boolean blocked; // заблокирован ли текущий пользователь?
}
