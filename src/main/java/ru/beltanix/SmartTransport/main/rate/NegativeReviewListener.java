/*
 * Callback interface that receives an integer rating through onNegativeReview.
 */
package ru.beltanix.SmartTransport.main.rate;

public interface NegativeReviewListener {

    void onNegativeReview(int rating);
}
