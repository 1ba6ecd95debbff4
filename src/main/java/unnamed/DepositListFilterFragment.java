/*
 * Shows a dialog that filters deposit offers by currency, amount, term, top-up and withdrawal
 * options, and interest payout. newInstance packs the day list, per-currency limits, offered
 * currencies and the any-period flag into arguments. onCreate unpacks them, onCreateView builds
 * currency tabs and binds views, and onViewCreated calls initControls and then sends a first
 * filter. Every control change builds a fresh OfferFilter from the current widgets in
 * collectFilter and passes it to the target fragment through applyFilter. Amount choices are steps
 * computed per currency up to its limit, and both seek bars index into the shared step lists.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.components.form.FormSelectableControl;
import com.zalvilix.gosbankmobile.layoutComponents.DisabledActionModeCallback;
import com.zalvilix.gosbankmobile.model.processpayment.DocumentListValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Специальный фильтр для витрины вкладов
 */
public class DepositListFilterFragment
        extends DialogFragment
        implements DeviceIdSource
{

    /**
     * Taken from the target fragment in onCreate. Every filter change is delivered here, so the
     * caller must set a target fragment that implements OfferFilterListener.
     */
    protected OfferFilterListener listener;

    /**
     * Each tab carries a currency code as its tag ("RUR", "USD" or "EUR"), and collectFilter and
     * buildAmountSteps read that tag.
     */
    protected TabLayout currencyTabs;

    // список дней с нужным шагом
    protected final List<Integer> daysList;

    // список сумм с нужных шагом
    protected final List<Long> amountList;

    // лимиты по валюте
    protected final HashMap<String, Long> currencyLimits;

    // валюты, которые есть в предложениях по вкладам
    protected final ArrayList<String> offerCurrencies;

    private EditText amountEdit;

    private EditText daysEdit;

    private TextView daysLabel;

    private View amountEditButton;

    private View daysEditButton;

    private SeekBar amountSeek;

    private SeekBar daysSeek;

    private FormSelectableControl percentSelect;

    private CheckBox allowAddCheck;

    private CheckBox allowTakeCheck;

    // счётчик выборов в списке процентов: фильтр применяется начиная с третьего
    private int selectStep;

    // выбрать любой день для срока вклада (в количестве дней)?
    private boolean selectAnyPeriod;

    /**
     * Stores the inputs under the argument keys that onCreate reads back. The day list goes in as
     * an integer collection and comes back through getIntegerArrayList.
     */
    public static Fragment newInstance(
            OfferFilter filter,
            List<Integer> daysList,
            HashMap<String, Long> currencyLimits,
            boolean selectAnyPeriod,
            ArrayList<String> offerCurrencies
    ) {
        Fragment result = new DepositListFilterFragment();

        BundleBuilder builder = new BundleBuilder();
        builder.putSerializable("EXTRA_FILTER", filter);
        builder.putSerializable("EXTRA_CURR", currencyLimits);
        builder.putSerializable("EXTRA_OFFER_CURR", offerCurrencies);
        builder.putIntegerCollection("EXTRA_DAYS", daysList);
        builder.putBoolean("EXTRA_SELECT_ANY_PERIOD", selectAnyPeriod);
        result.setArguments(builder.getBundle());
        return result;
    }

    /**
     * Returns the filter screen's title string as the identifier.
     */
    @Override
    public String getDeviceId() {
        return getString(R.string.fragment_title_deposit_list_filter);
    }


    /**
     * Toggling either checkbox sends a new filter at once.
     */
    private final CompoundButton.OnCheckedChangeListener checkedListener =
            (compoundButton, b) -> applyFilter();

    /**
     * Builds a new filter from the widget state on each call rather than updating a kept one, so
     * the result depends only on what the controls show at that moment.
     */
    protected OfferFilter collectFilter() {

        OfferFilter filter = new OfferFilter();

        // Reads the tag of the selected tab, so at least one tab must exist.
        filter.setCurrency(currencyTabs.getTabAt(currencyTabs.getSelectedTabPosition()).getTag().toString());

        // Text that does not parse as a number, such as an empty field, becomes amount 0.
        try {
            filter.setAmount(Double.parseDouble(amountEdit.getText().toString()));
        } catch (NumberFormatException e) {
            filter.setAmount(0.0);
        }

        // The days field shows "-" when there is no day value; that, and any other text that does
        // not parse, becomes 0.
        try {
            filter.setValidDay(Integer.parseInt(daysEdit.getText().toString()));
        } catch (NumberFormatException e) {
            filter.setValidDay(0);
        }

        filter.setMove(allowAddCheck.isChecked());
        filter.setRemove(allowTakeCheck.isChecked());

        // Option "1" sets only the account-or-card flag and "2" sets only the on-deposit flag.
        // Option "3" (search all) leaves both flags false.
        filter.setPercentOnAccountOrCard("1".equals(percentSelect.getValue()));
        filter.setPercentOnDeposit("2".equals(percentSelect.getValue()));

        filter.setValidDayRange(selectAnyPeriod);
        return filter;
    }

    protected final FormSelectableControl.SelectListener percentListener =
    new FormSelectableControl.SelectListener() {
        @Override
        public void onSelect(String value) {
            // The counter rises from 0 to 2 over the first two selections without applying
            // anything. It then stays at 2, so every later selection calls applyFilter.
            if(selectStep == 2){
                applyFilter();
            }
            else {
                selectStep++;
            }
        }
    };

    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the text. Progress set from code arrives with fromUser false,
            // which is why other methods refresh the text themselves after setProgress.
            if (fromUser) {
                if (seekBar == amountSeek) {
                    updateAmountText(progress);
                } else if (seekBar == daysSeek) {
                    syncDaysFromIndex(progress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // The filter is sent once when the finger lifts, not on every step of the drag.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            applyFilter();
        }
    };

    private void syncDaysFromIndex(int index) {
        showDaysValue(getDayAt(index));
    }

    /**
     * A null day shows "-" in the field and an empty label. Otherwise the field shows the number
     * and the label shows its day-word from DayPluralizer.
     */
    private void showDaysValue(Integer days) {
        daysEdit.setText((days == null) ? "-" : "" + days);
        daysLabel.setText((days == null) ? "" : new DayPluralizer().pluralizeDays(days));
    }

    /**
     * Настройка вкладок валют
     */
    private void setupCurrencyTabs(boolean initial) {
        if (initial) {
            currencyTabs.addTab(currencyTabs.newTab().setTag("RUR").setText("Рубли"));
            currencyTabs.addTab(currencyTabs.newTab().setTag("USD").setText("Доллары"));
            currencyTabs.addTab(currencyTabs.newTab().setTag("EUR").setText("Евро"));
        } else {
            // Adds tabs in the fixed order RUR, USD, EUR for currencies found in the offers. "RUR"
            // and "RUB" share one tab tagged "RUR", and hadRur makes a list that holds both still
            // give a single rouble tab.
            boolean hadRur = false;
            for (String curr : Arrays.asList("RUR", "RUB", "USD", "EUR")) {
                if (offerCurrencies.contains(curr)) {
                    if ("RUR".equals(curr) || "RUB".equals(curr)) {
                        if (!hadRur) {
                            currencyTabs.addTab(currencyTabs.newTab().setTag("RUR").setText("Рубли"));
                            hadRur = true;
                        }
                    } else {
                        if ("USD".equals(curr)) {
                            currencyTabs.addTab(currencyTabs.newTab().setTag("USD").setText("Доллары"));
                        } else if ("EUR".equals(curr)) {
                            currencyTabs.addTab(currencyTabs.newTab().setTag("EUR").setText("Евро"));
                        }
                    }
                }
            }
            // With only one currency there is nothing to choose, so the tab strip is hidden.
            if (currencyTabs.getTabCount() == 1) {
                currencyTabs.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the whole amount as a plain integer with no grouping.
     */
    private void updateAmountText(int amountIndex) {
        amountEdit.setText(String.format("%d", getAmountAt(amountIndex)));
    }

    private Integer getDayAt(int index) {
        return daysList.get(index);
    }

    private Long getAmountAt(int index) {
        return amountList.get(index);
    }

    /**
     * A linear scan that stops as soon as the distance starts to grow, so it assumes amountList is
     * ascending. Example: for the list 500, 1000, 1500 and value 1200, the distances are 700, 200
     * and 300, and the scan returns index 1 at the third element. Ties keep the earlier index, and
     * the long cast drops the value's fraction.
     */
    private int findClosestAmountIndex(double value) {
        int bestIndex = 0;
        long bestDelta = Math.abs((long) value - amountList.get(0));
        for (int i = 1; i < amountList.size(); i++) {
            long element = amountList.get(i);
            long diff = Math.abs((long) value - element);
            if (diff < bestDelta) {
                bestIndex = i;
                bestDelta = diff;
            } else if (diff > bestDelta) {
                return bestIndex;
            }
        }
        return bestIndex;
    }

    /**
     * The same early-stopping search over daysList, which must also be ascending. For days 30, 90,
     * 180 and value 100 it returns index 1.
     */
    private int findClosestDayIndex(int value) {
        int bestIndex = 0;
        int bestDelta = Math.abs(value - daysList.get(0));
        for (int i = 1; i < daysList.size(); i++) {
            int diff = Math.abs(value - daysList.get(i));
            if (diff < bestDelta) {
                bestIndex = i;
                bestDelta = diff;
            } else if (diff > bestDelta) {
                return bestIndex;
            }
        }
        return bestIndex;
    }

    /**
     * The values "1", "2" and "3" are the codes that collectFilter maps to the payout flags.
     */
    private List<DocumentListValue> buildPercentOptions() {
        List<DocumentListValue> result = new ArrayList<>();

        result.add(new DocumentListValue());
        result.get(result.size() - 1).setLabel("Искать все варианты");
        result.get(result.size() - 1).setValue("3");

        result.add(new DocumentListValue());
        result.get(result.size() - 1).setLabel("Перечислять на счет или карту");
        result.get(result.size() - 1).setValue("1");

        result.add(new DocumentListValue());
        result.get(result.size() - 1).setLabel("Прибавлять ко вкладу");
        result.get(result.size() - 1).setValue("2");

        return result;
    }

    /**
     * Sends the current widget state. Every control handler calls it, and onViewCreated calls it
     * once after setup.
     */
    protected void applyFilter() {
        listener.onFilterChanged(collectFilter());
    }

    /**
     * The bar's range covers every index of amountList.
     */
    protected void updateAmountRange(long defaultMin, long capValue) {
        amountSeek.setMax(amountList.size() - 1);
        // The bar starts on the step nearest the currency's default minimum when that minimum is
        // below the cap. Otherwise it starts on the last step, which is the highest step that fits
        // under the cap.
        if (defaultMin < capValue) {
            amountSeek.setProgress(findClosestAmountIndex(defaultMin));
        }
        else{
            amountSeek.setProgress(amountList.size() - 1);
        }

        // A setProgress from code does not reach the seek listener as a user change, so the text
        // is refreshed here.
        updateAmountText(amountSeek.getProgress());
    }

    /**
     * Rebuilds amountList from scratch for the currency. The default minimum is 5000 for RUR, 500
     * for USD and 300 for any other code.
     */
    protected void buildAmountSteps(String currency) {
        amountList.clear();
        long curStep;
        long defaultMin;
        if("RUR".equals(currency)){
            defaultMin = 5000;
        }
        else if("USD".equals(currency)){
            defaultMin = 500;
        }else{
            defaultMin = 300;
        }

        // A currency missing from the limits map gets cap 0, so the loop below never runs.
        long capValue = currencyLimits.get(currency) == null ? 0 : currencyLimits.get(currency);
        long amountValue = 0;
        // The step size grows with the running value. RUR uses 500 below 10000 and 1000 below
        // 50000, rising in tiers to 500000000. Other currencies use 10, 50, 100, 500 and then
        // 1000. Example for RUR with cap 12000: steps of 500 give 500 through 10000, then steps of
        // 1000 give 11000 and 12000. That makes 22 entries, and the default 5000 sits at index 9.
        while(amountValue < capValue) {
            if("RUR".equals(currency)) {
                if (amountValue < 10000) {
                    curStep = 500;
                } else if (amountValue < 50000) {
                    curStep = 1000;
                } else if (amountValue < 100000) {
                    curStep = 5000;
                } else if (amountValue < 500000) {
                    curStep = 10000;
                } else if (amountValue < 1000000) {
                    curStep = 25000;
                } else if (amountValue < 5000000) {
                    curStep = 100000;
                } else if (amountValue < 10000000) {
                    curStep = 200000;
                } else if (amountValue < 100000000) {
                    curStep = 2000000;
                } else if (amountValue < 1000000000) {
                    curStep = 20000000;
                } else if (amountValue < 10000000000L) {
                    curStep = 200000000;
                } else {
                    curStep = 500000000;
                }

            }
            else {
                if(amountValue < 100){
                    curStep = 10;
                }
                else if (amountValue < 1000) {
                    curStep = 50;
                }
                else if (amountValue < 5000) {
                    curStep = 100;
                }
                else if (amountValue < 10000) {
                    curStep = 500;
                }
                else {
                    curStep = 1000;
                }
            }

            amountValue += curStep;
            // A step that passes the cap is not stored and ends the loop, so the cap itself
            // appears only if a step lands exactly on it.
            if(amountValue <= capValue) {
                amountList.add(amountValue);
            }
        }

        // If no step fits, because the cap is 0 or below the first step, the cap becomes the
        // single entry so the seek bar still has index 0.
        if(amountList.size() == 0){
            amountList.add(capValue);
        }

        // Needs amountSeek already bound. That holds because onCreateView runs before
        // initControls.
        updateAmountRange(defaultMin, capValue);
    }

    /**
     * Creates a new instance of {@link DepositListFilterFragment}
     */
    public DepositListFilterFragment() {
        // The collections are created once here and filled in onCreate, so every handler shares
        // the same final instances.
        daysList = new ArrayList<>();
        amountList = new ArrayList<>();
        currencyLimits = new HashMap<>();
        offerCurrencies = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Each argument is optional. A missing key leaves its list or map empty, or its flag
        // false.
        if (getArguments().containsKey("EXTRA_DAYS")) {
            daysList.addAll(getArguments().getIntegerArrayList("EXTRA_DAYS"));
        }

        if (getArguments().containsKey("EXTRA_CURR")) {
            currencyLimits.putAll((HashMap) getArguments().getSerializable("EXTRA_CURR"));
        }

        if (getArguments().containsKey("EXTRA_OFFER_CURR")) {
            offerCurrencies.addAll((ArrayList)getArguments().getSerializable("EXTRA_OFFER_CURR"));
        }

        if (getArguments().containsKey("EXTRA_SELECT_ANY_PERIOD")) {
            selectAnyPeriod = getArguments().getBoolean("EXTRA_SELECT_ANY_PERIOD");
        }

        // Resolved here, before any view exists, so every later handler can call it directly.
        listener = (OfferFilterListener) getTargetFragment();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already in the menu, so none appear while this fragment is shown.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(
                R.layout.fragment_deposit_list_filter, container, false);

        currencyTabs = (TabLayout) result.findViewById(R.id.fragment_deposit_list_filter_tabs_view);
        // Tabs are added before initControls sets the tab listener, so building them sends no
        // filter.
        setupCurrencyTabs(false);

        amountEdit = (EditText) result.findViewById(R.id.fragment_deposit_list_filter_amount_value_view);
        daysEdit = (EditText) result.findViewById(R.id.fragment_deposit_list_filter_days_value_view);
        daysLabel = (TextView) result.findViewById(R.id.fragment_deposit_list_filter_days_day_view);

        amountEditButton = result.findViewById(R.id.fragment_deposit_list_filter_amount_edit_view);
        daysEditButton = result.findViewById(R.id.fragment_deposit_list_filter_days_edit_view);


        amountSeek = (SeekBar) result.findViewById(R.id.fragment_deposit_list_filter_amount_seek_view);
        daysSeek = (SeekBar) result.findViewById(R.id.fragment_deposit_list_filter_days_seek_view);

        allowAddCheck = (CheckBox) result.findViewById(R.id.fragment_deposit_list_filter_allow_add_view);
        allowTakeCheck = (CheckBox) result.findViewById(R.id.fragment_deposit_list_filter_allow_take_view);

        percentSelect = (FormSelectableControl) result.findViewById(R.id.fragment_deposit_list_filter_percents_view);

        // Заполнение возможных вариантов для выбора процентов
        percentSelect.setAdapter(
            new SelectableValueAdapter(
                getActivity(),
                R.layout.spinner_dropdown_item,
                buildPercentOptions()
            )
        );

        return result;
    }

    // Начальные значения и обработчики элементов фильтра
    protected void initControls() {
        final DepositListFilterFragment self = this;

        // Builds the amount steps for whichever tab is selected after setup, so the amount bar is
        // ready before the first filter goes out.
        buildAmountSteps((String)currencyTabs.getTabAt(currencyTabs.getSelectedTabPosition()).getTag());

        // The days bar indexes daysList directly, one position per entry.
        daysSeek.setMax(daysList.size() - 1);

        amountSeek.setOnSeekBarChangeListener(seekListener);
        daysSeek.setOnSeekBarChangeListener(seekListener);

        percentSelect.setOnSelectListener(percentListener);

        allowAddCheck.setOnCheckedChangeListener(checkedListener);
        allowTakeCheck.setOnCheckedChangeListener(checkedListener);

        amountEditButton.setOnClickListener((v) -> {
            amountEdit.setEnabled(true);
            amountEdit.requestFocus();
            amountEdit.setSelection(amountEdit.getText().length());
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(amountEdit, 0);
        });

        // Long-press and text selection are turned off on the amount field, so it changes only by
        // typing after the edit button enables it.
        amountEdit.setLongClickable(false);
        amountEdit.setTextIsSelectable(false);
        amountEdit.setCustomSelectionActionModeCallback(new DisabledActionModeCallback());
        // On Done the bar moves to the nearest step but the typed amount stays in the field. That
        // setProgress is not a user change, so the text is not overwritten and collectFilter sends
        // the typed value. Text that does not parse moves the bar to the step nearest 0 and sends
        // amount 0.
        amountEdit.setOnEditorActionListener((view1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    Double amount = Double.parseDouble(view1.getText().toString());
                    amountSeek.setProgress(findClosestAmountIndex(amount));
                } catch (NumberFormatException e) {
                    amountSeek.setProgress(findClosestAmountIndex(0));
                }
                amountEdit.setEnabled(false);
                applyFilter();
            }
            // Returning false leaves the Done action unconsumed, so the editor's default handling
            // still runs.
            return false;
        });

        // The days field can be typed into only when any period is allowed. Otherwise the edit
        // button is hidden and days come only from the bar.
        if (selectAnyPeriod) {
            daysEditButton.setVisibility(View.VISIBLE);
            daysEditButton.setOnClickListener((v) -> {

                daysEdit.setEnabled(true);
                daysEdit.requestFocus();
                daysEdit.setSelection(daysEdit.getText().length());
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(daysEdit, 0);
            });

        }
        else {
            daysEditButton.setVisibility(View.GONE);
        }

        daysEdit.setLongClickable(false);
        daysEdit.setTextIsSelectable(false);
        daysEdit.setCustomSelectionActionModeCallback(new DisabledActionModeCallback());
        daysEdit.setOnEditorActionListener((view12, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    Integer days = Integer.parseInt(view12.getText().toString());
                    daysSeek.setProgress(findClosestDayIndex(days));
                    // Shows the typed day count, not the snapped step, so the filter carries
                    // exactly what was typed.
                    showDaysValue(days);
                } catch (NumberFormatException e) {
                    // Text that does not parse moves the bar to the step nearest 0 but stays in
                    // the field, and collectFilter then reads it as 0.
                    daysSeek.setProgress(findClosestDayIndex(0));
                }
                self.daysEdit.setEnabled(false);
                applyFilter();
            }
            return false;
        });


        currencyTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Choosing another currency rebuilds the amount steps and resets the bar before
                // the filter is sent.
                buildAmountSteps((String)tab.getTag());
                applyFilter();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Days start at the first list entry. The text is synced by hand because a setProgress
        // from code is not a user change.
        daysSeek.setProgress(0);
        syncDaysFromIndex(daysSeek.getProgress());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Controls are set up before the first applyFilter, so collectFilter reads filled widgets.
        initControls();
        applyFilter();
    }
}
