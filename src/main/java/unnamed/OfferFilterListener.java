/*
 * Receives a new OfferFilter; the deposit offer list implements it to re-filter and rebuild its
 * rows.
 */
package unnamed;

public interface OfferFilterListener {
    void onFilterChanged(OfferFilter filter);
}
