/*
 * Vehicle arrival forecast at a stop that also carries the route, destination, state and wifi and
 * ramp flags. Equality compares every field but reduces the arrival value to whole minutes, and
 * the hash is built from a subset of those fields, which keeps equal objects hashing alike.
 * toString prints every field.
 */
package ru.beltanix.SmartTransport.server.data;

import androidx.annotation.NonNull;

public class ServerRouteForecastAllTransport {
    public String obj_id; // идентификатор
    public String gos_num; // гос номер
    public int arrt; // время до прибытия в остановку
    public int stid; // код остановки
    public int rid; // код машрута
    public String where;
    public int state_id;
    public String last;
    public String wifi;  // наличие wifi
    public String low_floor; // наличие пандуса


    public static final int STATE_VEHICLE_DRIVING = 3;
    public static final int STATE_VEHICLE_ON_END_POINT = 4;

    // время прибытия сравнивается с точностью до минуты
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ServerRouteForecastAllTransport)) return false;

        ServerRouteForecastAllTransport that = (ServerRouteForecastAllTransport) o;

        if (stid != that.stid) return false;
        // Same minute bucketing: arrt 125 and 170 both yield 2 and pass this check, while 179 and
        // 180 yield 2 and 3 and fail.
        if (arrt / 60 != that.arrt / 60) return false;
        if (!obj_id.equals(that.obj_id)) return false;
        if (rid != that.rid) return false;
        if (!where.equals(that.where)) return false;
        if (state_id != that.state_id) return false;
        if (!last.equals(that.last)) return false;
        if (!wifi.equals(that.wifi)) return false;
        if (!low_floor.equals(that.low_floor)) return false;
        return gos_num.equals(that.gos_num);
    }

    @Override
    public int hashCode() {
        // Leaves out last, wifi and low_floor, so objects that differ only there share a hash;
        // this is allowed because equals still tells them apart.
        int result = stid;
        long arrDirty = arrt / 60;
        result = 31 * result + (int) (arrDirty);
        result = 31 * result + obj_id.hashCode();
        result = 31 * result + gos_num.hashCode();
        result = 31 * result + rid;
        result = 31 * result + where.hashCode();
        result = 31 * result + state_id;
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        // Numeric fields such as arrt, rid and state_id are also wrapped in quotes, so every value
        // after stid prints like a string.
        return "ServerRouteForecastAllTransport{" +
                "stid=" + stid +
                ", arrt='" + arrt + '\'' +
                ", obj_id='" + obj_id + '\'' +
                ", gos_num='" + gos_num + '\'' +
                ", rid='" + rid + '\'' +
                ", where='" + where + '\'' +
                ", state_id='" + state_id + '\'' +
                ", last='" + last + '\'' +
                ", wifi='" + wifi + '\'' +
                ", low_floor='" + low_floor + '\'' +
                '}';
    }
}
