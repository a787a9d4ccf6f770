package ru.beltanix.SmartTransport.main;

/**
 * Lets a component register and remove filter conditions with its host.
 */
public interface ForecastFilterHost {
    interface Condition2{
        boolean test();
    }

    void addCondition(Condition2 c);

    void removeCondition(Condition2 c);
}
