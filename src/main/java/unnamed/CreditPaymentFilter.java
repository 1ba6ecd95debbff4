/*
 * Holds the date range and loaded payment data for one credit and filters its past and future
 * schedules. setData must be called before getPastSchedules or getFutureSchedules, and both of
 * them pass through filter.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.creditpayment.CreditPaymentData;
import com.zalvilix.gosbankmobile.model.creditpayment.CreditPaymentSchedule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CreditPaymentFilter {

	private Date fromDate;
	private Date toDate;

	private final ContentItem item;
	private CreditPaymentData data;

	public CreditPaymentFilter(ContentItem item) {
		this.item = item;
	}

	/**
	 * Returns -1 when the item id is not a decimal number, such as "abc"; a null id also gives -1,
	 * since parseLong throws NumberFormatException for null.
	 */
	public long getCreditId() {
		try {
			return Long.parseLong(item.getId());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	protected List<CreditPaymentSchedule> filter(List<CreditPaymentSchedule> list) {
		if (list == null) {
			return new ArrayList<>();
		}
		if (hasDateFilter()) { // задано условие фильтрации
			final List<CreditPaymentSchedule> result = new ArrayList<>();
			for (CreditPaymentSchedule current : list) {
				// Bounds are exclusive: a payment dated exactly on fromDate or toDate is dropped,
				// and a null bound leaves that side open.
				if ((fromDate == null || current.getPayDate().after(fromDate)) && (toDate == null || current.getPayDate().before(toDate))) {
					result.add(current);
				}
			}
			return result;
		} else { // возьмем первые несколько
			// Without a date filter only the first three entries are returned, so 5 entries give
			// indexes 0 to 2; subList is a view backed by the source list.
			return list.subList(0, Math.min(list.size(), 3));
		}
	}

	public void setData(CreditPaymentData data) {
		this.data = data;
	}

	public void setFromDate(Date value) { fromDate = value; }

	public List<CreditPaymentSchedule> getPastSchedules() {
		return filter(data.getPastSchedules());
	}

	public void setToDate(Date value) { toDate = value; }

	public List<CreditPaymentSchedule> getFutureSchedules() {
		return filter(data.getFutureSchedules());
	}

	public boolean hasDateFilter() { return fromDate != null || toDate != null; }

	public String getCurrency() {
		return data != null ? data.getCurrencyIso() : null;
	}
}
