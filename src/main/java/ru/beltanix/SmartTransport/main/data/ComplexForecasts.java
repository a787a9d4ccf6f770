/*
 * Plain data holder for one station id and rid, with several per-arrival lists and two string
 * fields.
 */
package ru.beltanix.SmartTransport.main.data;

import java.util.List;

public class ComplexForecasts {
    public int stationId;
    public int rid;
    public List<Integer> arrtimes;
    public List<Boolean> low_floor;
    public List<Boolean> wifi;
    public List<Integer> state_id;
    public String where;
    public String last;
}
