/*
 * Vehicle arrival forecast at a stop; equality treats arrival values within the same minute as the
 * same forecast.
 */
package ru.beltanix.SmartTransport.server.data;

public class ServerRouteForecast {
    public String obj_id; // идентификатор
    public String gos_num; // гос номер
    public int arrt; // время до прибытия в остановку
    public int stid; // код остановки

    // нам нужно понять, в одной ли минуте лежат
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ServerRouteForecast)) return false;

        ServerRouteForecast that = (ServerRouteForecast) o;

        if (stid != that.stid) return false;
        // Integer division buckets arrt into minutes: 61 and 119 both give 1 and match, while 59
        // and 60 give 0 and 1 and differ.
        if (arrt / 60 != that.arrt / 60) return false;
        if (!obj_id.equals(that.obj_id)) return false;
        return gos_num.equals(that.gos_num);
    }

    @Override
    public int hashCode() {
        // Hashes the minute bucket rather than raw arrt, so objects equal under equals get the
        // same hash.
        int result = stid;
        long arrDirty = arrt / 60;
        result = 31 * result + (int) (arrDirty);
        result = 31 * result + obj_id.hashCode();
        result = 31 * result + gos_num.hashCode();
        return result;
    }
}
