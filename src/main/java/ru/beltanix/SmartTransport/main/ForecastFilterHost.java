/*
 * Declares a host that holds parameterless boolean conditions, which callers add and remove.
 */
package ru.beltanix.SmartTransport.main;

public interface ForecastFilterHost {
    interface Condition{
        boolean test();
    }

    void addCondition(Condition condition);

    void removeCondition(Condition condition);
}
