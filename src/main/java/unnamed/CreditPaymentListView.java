/*
 * Operations a payment schedule screen offers its presenter: reading the date bounds and the
 * selected schedule, supplying an auth context, and updating the display.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.creditpayment.CreditPaymentSchedule;

import java.util.Date;

public interface CreditPaymentListView {

	void showToast(String text);

	Date getDateFrom();

	Date getDateTo();

	CreditPaymentSchedule getSelectedSchedule();

	AuthContext createProvider();

	void showFilters();

	void updateList();

	void openDetails(CreditPaymentSchedule schedule, String currency);
}
