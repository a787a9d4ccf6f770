/*
 * Stop forecast that also carries the route id as a string and a where value; equality matches
 * forecasts whose arrival falls in the same minute.
 */
package ru.beltanix.SmartTransport.server.data;

// прогнозы с тегами
// нам нужно понять, в одной ли минуте лежат

public class ServerStationForecastsWithTags {
    public String obj_id; // идентификатор
    public String gos_num; // гос номер
    public int arrt; // время до прибытия в остановку
    public int stid; // код остановки
    public String rid;
    public String where;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ServerStationForecastsWithTags)) return false;

        ServerStationForecastsWithTags that = (ServerStationForecastsWithTags) o;

        if (stid != that.stid) return false;
        // Minute bucket: arrt 0 to 59 gives 0 and 60 to 119 gives 1, so 30 and 45 are equal here
        // but 59 and 61 are not.
        if (arrt / 60 != that.arrt / 60) return false;
        if (!obj_id.equals(that.obj_id)) return false;
        if (!rid.equals(that.rid)) return false;
        if (!where.equals(that.where)) return false;
        return gos_num.equals(that.gos_num);
    }

    @Override
    public int hashCode() {
        // Every field that equals compares also feeds the hash, with arrt reduced to the same
        // minute bucket.
        int result = stid;
        long arrDirty = arrt / 60;
        result = 31 * result + (int) (arrDirty);
        result = 31 * result + obj_id.hashCode();
        result = 31 * result + gos_num.hashCode();
        result = 31 * result + rid.hashCode();
        result = 31 * result + where.hashCode();
        return result;
    }
}
