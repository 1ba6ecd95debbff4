/*
 * Shows one deposit offer as a table of label and value rows and lets the user go on to open it.
 * newInstance packs the offer, an optional amount, the period flag, the day count and the open
 * permission into arguments. onCreate restores them, and onCreateView fills a
 * PaymentDetailsAdapter row by row. The open button passes the same amount, flag and day count to
 * a calculator screen built by the host activity's fragment factory, and it is enabled only when
 * allowOpen is set.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.model.DepositOffer;

/**
 * Подробное описание вклада.
 */
public class DepositOfferDetailsFragment extends Fragment implements DeviceIdSource{

    protected DepositOffer offer;

    // сумма вклада
    private Double amount;

    // выбранный любой период?
    private boolean selectedAnyPeriod;

    // количество дней, на которое
    // выбрана длина вклада
    private int daysCount;

    // доступно ли открытие вклада с такими параметрами
    protected boolean allowOpen;

    public static Fragment newInstance(
            DepositOffer offer,
            Double amount,
            boolean selectedAnyPeriod,
            int daysCount,
            boolean allowOpen
    ) {

        Fragment result = new DepositOfferDetailsFragment();
        BundleBuilder builder = new BundleBuilder();
        builder.putSerializable("EXTRA_DEPOSIT_OFFER", offer);
        // A null amount adds no key at all to the arguments.
        if (amount != null) {
            builder.putDouble("EXTRA_DEPOSIT_AMOUNT", amount);
        }
        builder.putBoolean("EXTRA_DEPOSIT_SELECTED_ANY_PERIOD", selectedAnyPeriod);
        builder.putInt("EXTRA_DEPOSIT_DAYS_COUNT", daysCount);
        builder.putBoolean("EXTRA_ALLOW_TO_OPEN", allowOpen);
        result.setArguments(builder.getBundle());
        return result;
    }

    /**
     * A variant without an amount, in which a null day count becomes 0.
     */
    public static Fragment newInstance(
            DepositOffer offer,
            boolean  selectedAnyPeriod,
            Integer daysCount,
            boolean allowOpen
    ) {

        return newInstance(offer, null, selectedAnyPeriod, daysCount == null ? 0 : daysCount, allowOpen);
    }


    /**
     * Returns the details screen's title string as the identifier.
     */
    @Override
    public String getDeviceId() {
        return getString(R.string.fragment_title_deposit_details);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing amount key leaves the amount null. allowOpen falls back to true when
        // its key is absent.
        offer = (DepositOffer)getArguments().getSerializable("EXTRA_DEPOSIT_OFFER");
        amount = getArguments().containsKey("EXTRA_DEPOSIT_AMOUNT") ? getArguments().getDouble("EXTRA_DEPOSIT_AMOUNT") : null;
        selectedAnyPeriod = getArguments().getBoolean("EXTRA_DEPOSIT_SELECTED_ANY_PERIOD");
        daysCount = getArguments().getInt("EXTRA_DEPOSIT_DAYS_COUNT");
        allowOpen = getArguments().getBoolean("EXTRA_ALLOW_TO_OPEN", true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.deposit_offer_details_fragment, container, false);
        ListView container1 = (ListView)view.findViewById(R.id.deposit_details_fragment_container);

        PaymentDetailsAdapter adapter = new PaymentDetailsAdapter(getActivity());
        adapter.addItem(getString(R.string.deposit_offer_name), offer.getCaption());

        String name;
        // A range is shown only when any period was selected and both offer bounds are non-zero.
        // For bounds 31 and 367 the text is " от 31 до 367" followed by the day-word for 367.
        // Otherwise the offer's single term is shown with its day-word.
        if(selectedAnyPeriod && offer.getValidDayFrom() != 0 && offer.getValidDayTo() != 0){
            name = String.format(" от %d до %d %s", offer.getValidDayFrom(), offer.getValidDayTo(), formatDaysText(offer.getValidDayTo()));
        }
        else{
            name = String.format("%d %s", offer.getValidDay(), formatDaysText(offer.getValidDay()));
        }
        adapter.addItem(getString(R.string.deposit_offer_length), name);

        // Progressive offers show their highest rate, or 0.0 when none is given, with the prefix
        // "до ". Other offers show the plain percent. For a maximum of 7.5 the row reads "до
        // 7.5%".
        Double rateValue = offer.isUseProgressiveRate() ?
                offer.getProgressiveRatesMax() == null ? 0.0 : offer.getProgressiveRatesMax() :
                offer.getPercentValue();

        adapter.addItem(
                getString(R.string.deposit_offer_rate),
                (offer.isUseProgressiveRate() ? "до " : "") + Double.toString(rateValue) + "%"
        );

        // Every money row is formatted in the offer's own currency.
        CurrencyFormatter curFormatter = new CurrencyFormatter(
                new AmountFormatter(),
                offer.getCurrIsoCode()
        );

        // The amount rows and the description row appear only when the offer has a value for them.
        if (offer.getMinAmount() != null) {
            adapter.addItem(
                    getString(R.string.deposit_offer_min_amount),
                    curFormatter.format(offer.getMinAmount())
            );
        }
        if (offer.getMaxAmount() != null) {
            adapter.addItem(
                    getString(R.string.deposit_offer_max_amount),
                    curFormatter.format(offer.getMaxAmount())
            );
        }
        if (offer.getMinRefillAmount() != null) {
            adapter.addItem(
                    getString(R.string.deposit_offer_min_refill_amount),
                    curFormatter.format(offer.getMinRefillAmount())
            );
        }
        if (offer.getDescription() != null) {
            adapter.addItem(getString(R.string.deposit_offer_description), formatDescription(offer.getDescription()));
        }

        // Percent rows come before the withdrawal and top-up rows, and subclasses can override
        // addPercentRows to change them.
        addPercentRows(adapter);

        adapter.addItem(getString(R.string.deposit_offer_remove), offer.isRemove() ? "Есть" : "Нет");
        adapter.addItem(getString(R.string.deposit_offer_move), offer.isMove() ? "Есть" : "Нет");


            container1.setAdapter(adapter);

        // The click builds the calculator through the activity, which must implement
        // NavigationHost, and pushes it under the tag "DepositOfferOpenFragment".
        view.findViewById(R.id.deposit_details_fragment_open_view).setOnClickListener(
                (v) -> {
                    Fragment fragment = ((NavigationHost)
                            this.getActivity()).getFragmentFactory().createDepositOfferCalculator(offer, amount, selectedAnyPeriod, daysCount);
                    FragmentNavigator.addFragment(fragment, "DepositOfferOpenFragment");
                }
        );

        // When opening is not allowed, the handler stays attached but the disabled button takes no
        // clicks.
        view.findViewById(R.id.deposit_details_fragment_open_view).setEnabled(allowOpen);

        return view;
    }

    private String formatDaysText(int days) {
        return new DayPluralizer().pluralizeDays(days);
    }

    // форматирование описания
    protected String formatDescription(String description) {
        // Treats the description as HTML and converts it with HtmlTextFormatter; subclasses can
        // override this.
        return HtmlTextFormatter.format(description);
    }

    /**
     * Добавление информации о начислении процентов
     * @param adapter адаптер для таблицы информации
     */
    protected void addPercentRows(PaymentDetailsAdapter adapter)
    {
        // Three yes or no rows, one each for interest paid to an account, added to the deposit,
        // and paid to a card.
        adapter.addItem(
                getString(R.string.deposit_offer_percent_on_account),
                offer.isPercentOnAccount() ? "Есть" : "Нет"
        );
        adapter.addItem(
                getString(R.string.deposit_offer_percent_on_deposit),
                offer.isPercentOnDeposit() ? "Есть" : "Нет"
        );
        adapter.addItem(
                getString(R.string.deposit_offer_percent_on_card),
                offer.isPercentOnCard() ? "Есть" : "Нет"
        );
    }
}
