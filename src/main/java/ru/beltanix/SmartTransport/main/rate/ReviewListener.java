/*
 * Callback interface that hands an integer rating to its implementer through onReview.
 */
package ru.beltanix.SmartTransport.main.rate;

public interface ReviewListener {

    void onReview(int rating);

}
