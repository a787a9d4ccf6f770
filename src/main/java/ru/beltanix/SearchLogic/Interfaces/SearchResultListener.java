/*
 * Callback that receives the stations a SearchLogic search found, or a failure.
 */
package ru.beltanix.SearchLogic.Interfaces;

import java.util.List;

import ru.beltanix.DomainModel.Station;

public interface SearchResultListener {
		public void onSuccess(List<Station> stations);

		public void onFailure();
}
