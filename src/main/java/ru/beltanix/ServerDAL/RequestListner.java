/*
 * Callback contract for asynchronous requests, reporting parsed results or an integer failure
 * code.
 */
package ru.beltanix.ServerDAL;

import java.util.List;

public interface RequestListner<A,B> {
    public void onSuccess(List<A> objects,B whatSearch);
    public void onFailure(int complition);
}
