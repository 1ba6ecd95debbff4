/*
 * Shows currency rates in two lists switched by tabs: bank rates of types get and put, and cbrf
 * rates. After the view is built, onViewCreated sets the visible list and starts loadRates, which
 * splits one rate response by rate-type code. Any cbrf entries found there are converted and
 * sorted locally, and only when none arrive does loadCbrfRates fetch them with a separate task.
 * Both tasks are held in fields so onDestroy can cancel them, and errors go to an ErrorDialog.
 */
package unnamed;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.asynctask.CbrRatesTask;
import com.zalvilix.gosbankmobile.asynctask.CurrencyRatesTask;
import com.zalvilix.gosbankmobile.model.CBRates;
import com.zalvilix.gosbankmobile.model.CurrencyCBRFRate;
import com.zalvilix.gosbankmobile.model.CurrencyRate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class RatesFragment extends BaseFragment implements DeviceIdSource {

    protected ListView ratesList;
    protected ListView cbrfList;
    protected TabLayout ratesTabs;

    private CurrencyRatesTask ratesTask;
    private CbrRatesTask cbrfTask;

    public static Fragment newInstance() {
        return new RatesFragment();
    }

    /**
     * Copies only cbrf rates into CurrencyCBRFRate objects: currency code from getCurrCode, name
     * from getCurrIso, display name from getCurrName and nominal fixed at 0. The result is then
     * ordered by CurrencyOrderComparator.
     */
    private List<CurrencyCBRFRate> filterCbrfRates(List<CurrencyRate> rates) {
        List<CurrencyCBRFRate> result = new ArrayList<>();
        for (CurrencyRate rate : rates) {
            if (!rate.getRateType().getCode().equals("cbrf")) {
                continue;
            }
            CurrencyCBRFRate cbrfRate = new CurrencyCBRFRate();
            cbrfRate.setCurrencyCode(rate.getCurrCode());
            cbrfRate.setCurrencyName(rate.getCurrIso());
            cbrfRate.setName(rate.getCurrName());
            cbrfRate.setValue(rate.getCurrRate());
            cbrfRate.setNominal(0D);
            result.add(cbrfRate);
        }
        Collections.sort(result, new CurrencyOrderComparator());
        return result;
    }

    private View createCbrfHeader(String date) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View header = inflater.inflate(R.layout.rates_fragment_cbrf_list_item_header, cbrfList, false);
        TextView dateView = (TextView) header.findViewById(R.id.rates_fragment_cbrf_list_header);
        // The header text shows the rate date returned by the server.
        dateView.setText(String.format("Действительны на %s", date));
        return dateView;
    }

    private void loadCbrfRates() {
        cbrfTask = new CbrRatesTask(
                new ActivityProgressIndicator(getActivity()),
                new ResultCallback<CBRates>() {

                    @Override
                    public void onResult(ApiResult<CBRates> taskResult) {
                        if (taskResult.isSuccess()) {
                            CBRates rates = taskResult.getData();
                            // The rates are copied into a new list before sorting, so the task
                            // result's own list is not reordered.
                            ArrayList<CurrencyCBRFRate> cbrfRates = new ArrayList<>(rates.getRates());
                            Collections.sort(cbrfRates, new CurrencyOrderComparator());
                            // A header carrying the rate date is added above the list before the
                            // adapter is set.
                            cbrfList.addHeaderView(createCbrfHeader(rates.getRateDate()));
                            cbrfList.setAdapter(((NavigationHost) getActivity()).getAdapterFactory()
                                    .createRateAdapter(getActivity(), cbrfRates));
                        } else {
                            showError(taskResult.getMessage());
                        }
                    }
                }
        );
        cbrfTask.execute();
    }

    protected void showError(String message) {
        ErrorDialog.newInstance(message).show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
    }

    @Override
    public String getDeviceId() {
        return getString(R.string.fragment_title_rates);
    }

    /**
     * Puts USD first, then EUR, then all other currencies.
     */
    private class CurrencyOrderComparator implements Comparator {

        /**
         * Codes absent from the map count as priority 0, so all other currencies tie and keep
         * their relative order, since Collections.sort is stable.
         */
        private final HashMap<String, Integer> priorityByCode = new HashMap<>();

        public CurrencyOrderComparator() {
            priorityByCode.put("840", 2);
            priorityByCode.put("978", 1);
        }

        public int compareRates(CurrencyCBRFRate a, CurrencyCBRFRate b) {
            int aOrder = priorityByCode.containsKey(a.getCurrencyCode()) ?
                    priorityByCode.get(a.getCurrencyCode()) : 0;
            int bOrder = priorityByCode.containsKey(b.getCurrencyCode()) ?
                    priorityByCode.get(b.getCurrencyCode()) : 0;
            int result = 0;
            if (aOrder > bOrder) {
                result = 1;
            } else if (aOrder < bOrder) {
                result = -1;
            }

            // Higher priority sorts first because the natural comparison is negated: for codes 840
            // (priority 2) and 978 (priority 1), aOrder > bOrder gives 1, which is negated to -1,
            // so 840 comes before 978.
            return result * -1;
        }

        @Override
        public int compare(Object o1, Object o2) {
            // Raw Comparator: both arguments are cast, so it only works on lists holding
            // CurrencyCBRFRate, and any other element throws ClassCastException.
            return compareRates((CurrencyCBRFRate) o1, (CurrencyCBRFRate) o2);
        }
    }

    protected void initialLoad() {
        loadRates();
    }

    protected void updateListVisibility() {
        // Position 0 shows the bank list and position 1 the cbrf list; any other position leaves
        // both as they are.
        if (ratesTabs.getSelectedTabPosition() == 0) {
            ratesList.setVisibility(View.VISIBLE);
            cbrfList.setVisibility(View.GONE);
        } else if (ratesTabs.getSelectedTabPosition() == 1) {
            ratesList.setVisibility(View.GONE);
            cbrfList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Supplies progress and auth handling for loadRates; subclasses can return another
     * AuthContext.
     */
    protected AuthContext createTaskCallback() {
        return new ActivityProgressIndicator(getActivity());
    }

    protected void loadRates() {
        ratesTask = new CurrencyRatesTask(
                MyApplication.getInstance().createDefaultRequest(),
                createTaskCallback(),
                new ResultCallback<List<CurrencyRate>>() {

                    @Override
                    public void onResult(ApiResult<List<CurrencyRate>> taskResult) {
                        if (taskResult.isSuccess()) {
                            List<CurrencyRate> rates = new ArrayList<>();
                            List<CurrencyRate> cbrfRates = new ArrayList<>();

                            // Rates with codes other than get, put or cbrf are dropped.
                            for (CurrencyRate rate : taskResult.getData()) {
                                if (rate.getRateType().getCode().equals("get") ||
                                        rate.getRateType().getCode().equals("put")) {
                                    rates.add(rate);
                                } else if (rate.getRateType().getCode().equals("cbrf")) {
                                    cbrfRates.add(rate);
                                }
                            }


                            ratesList.setAdapter(
                                    ((NavigationHost) getActivity()).getAdapterFactory().createCurrencyAdapter(getActivity(), rates));

                            // If no cbrf rates arrive in this response, a second request goes to
                            // the dedicated cbrf rates task instead.
                            if (cbrfRates.size() > 0) {
                                cbrfList.setAdapter(((NavigationHost) getActivity()).getAdapterFactory().createRateAdapter(getActivity(), filterCbrfRates(cbrfRates)));
                            } else {
                                loadCbrfRates();
                            }
                        } else {
                            // Shows the same error dialog as showError, called directly.
                            ErrorDialog.newInstance(taskResult.getMessage()).show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
                        }
                    }
                }
        );

        ratesTask.executeOnExecutor(ThreadPools.createExecutor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rates_fragment, container, false);

        ratesList = (ListView) view.findViewById(R.id.rates_fragment_list_view);
        // Only the bank list gets its header here; the cbrf header is added when its data arrives
        // in loadCbrfRates.
        ratesList.addHeaderView(inflater.inflate(R.layout.rates_fragment_list_item_header, ratesList, false));
        cbrfList = (ListView) view.findViewById(R.id.rates_fragment_list_view_cb);


        ratesTabs = (TabLayout) view.findViewById(R.id.fragment_rates_list_tabs_view);
        // Tab order must match the positions checked in updateListVisibility: bank rates first,
        // then cbrf rates.
        ratesTabs.addTab(ratesTabs.newTab().setText("Курсы банка"));
        ratesTabs.addTab(ratesTabs.newTab().setText("Курсы ЦБ РФ"));

        ratesTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateListVisibility();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels whichever tasks were started; cbrfTask stays null unless the fallback request
        // ran.
        if (ratesTask != null) {
            ratesTask.cancel(true);
        }

        if (cbrfTask != null) {
            cbrfTask.cancel(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Visibility is set before loading so only the selected tab's list shows while data
        // arrives.
        updateListVisibility();
        initialLoad();
    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }
}
