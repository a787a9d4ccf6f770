package ru.beltanix.SmartTransport.server.data;

import java.util.Date;
import java.util.List;

// анимация
public class ServerAnim {

    /**
     * One animation record for a single vehicle.
     */
    public String id;
    public int rid; // код маршрута
    public String gos_num; // гос номер
    public double lat;
    public double lng; // lon
    public Date time; // текущее время сервера
    public long flags; // флаги.
    public String rnum; // номер маршрута
    public String rtype; // тип маршрута
    public int anim_key; // номер анимации
    public int dir; //угол направления
    /**
     * Points the vehicle passes through during this animation.
     */
    public List<ServerAnimPoint> anim_points; //список точек анимации
    public String wifi; // наличие wifi
    public String low_floor; //наличие пандуса
}
