package ru.beltanix.SelectCity.interfaces;

import ru.beltanix.DomainModel.City;

/**
 * Интерфейс обратного вызова, для тот, кто хочет знать, как пользователь выбрал начальное состояние.
 */
public interface SelectCityResultListener {
    /**
     * Receives the city the user picked; the other two methods report leaving the screen and
     * starting work.
     */
    void onCitySelected(City city);
    void onBack();
    void onStartWorking();
}
