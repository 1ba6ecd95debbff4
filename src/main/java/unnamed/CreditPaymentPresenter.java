/*
 * Loads a credit's payment schedule and feeds it to a filter and a list view. start() launches a
 * LoadCreditPaymentTask for the filter's credit id. On success the callback stores the data in the
 * shared filter, then asks the view to show the filters and refresh the list; on failure it shows
 * the result message as a toast. The date setters and the detail opener read the same filter, so
 * they depend on data a load has put there.
 */
package unnamed;

import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.model.creditpayment.CreditPaymentData;

public class CreditPaymentPresenter {
    protected final CreditPaymentListView view;
    protected LoadCreditPaymentTask loadTask;
    private final CreditPaymentFilter filter;

    public CreditPaymentPresenter(
            CreditPaymentListView view,
            CreditPaymentFilter filter
    ) {
        this.view = view;
        this.filter = filter;
    }

    public void start()
    {
        loadPaymentData();
    }

    /**
     * Does nothing if no load has started; otherwise it cancels the latest task, since each load
     * replaces the field.
     */
    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    public void applyDateFrom() {
        filter.setFromDate(view.getDateFrom());
        view.updateList();
    }

    public void applyDateTo() {
        filter.setToDate(view.getDateTo());
        view.updateList();
    }

    public void showPaymentInfo() {
        view.openDetails(view.getSelectedSchedule(), filter.getCurrency());
    }

    protected void loadPaymentData()
    {
        loadTask = new LoadCreditPaymentTask(
                MyApplication.getInstance().createDefaultRequest(),
                view.createProvider(),
                new ResultCallback<CreditPaymentData>() {
                    @Override
                    public void onResult(ApiResult<CreditPaymentData> result) {
                        if(result.isSuccess()) {
                            // The data is stored before the view redraws, so showFilters and
                            // updateList see the new schedule.
                            filter.setData(result.getData());
                            view.showFilters();
                            view.updateList();
                        }
                        else {
                            view.showToast(result.getMessage());
                        }
                    }
                }
        );
        loadTask.execute(new LoadCreditPaymentTask.LoadParams(filter.getCreditId()));
    }
}
