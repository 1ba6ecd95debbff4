/*
 * Lets the user open a new card from a bank offer. onCreate reads the required-field flags and
 * creates actionState and presenter; onCreateView binds the controls, applies flag-driven
 * visibility, hides the content and starts loadOfferData, whose callback fills the office, offer
 * and account pickers and fades the content in. Picking an offer fills the read-only labels. The
 * confirm button validates and submits through IdDocumentConfirmationTask, whose callback records
 * the result in actionState for the presenter or shows a warning or error. onDestroy cancels both
 * tasks and the presenter.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.asynctask.BankOfficesAndOffersTask;
import com.zalvilix.gosbankmobile.asynctask.IdDocumentConfirmationTask;
import com.zalvilix.gosbankmobile.components.form.FormAccountControl;
import com.zalvilix.gosbankmobile.components.form.FormInputControl;
import com.zalvilix.gosbankmobile.components.form.FormLabelControl;
import com.zalvilix.gosbankmobile.components.form.FormSelectableControl;
import com.zalvilix.gosbankmobile.model.Card;
import com.zalvilix.gosbankmobile.model.CardOffer;
import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.DocumentSetting;
import com.zalvilix.gosbankmobile.model.Products;
import com.zalvilix.gosbankmobile.model.directory.BankOffice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OpenCardFragment extends BaseOperationFragment implements DeviceIdSource {

    /**
     * Only these flag names are kept from the incoming settings in newInstance; all others are
     * dropped.
     */
    private static final Set<String> ALLOWED_REQUIRED_FLAGS = new HashSet<String>();

    static {
        ALLOWED_REQUIRED_FLAGS.add("CARD_SIGN");
        ALLOWED_REQUIRED_FLAGS.add("CARD_SIGN_READ_ONLY");
        ALLOWED_REQUIRED_FLAGS.add("SECRET_WORD");
        ALLOWED_REQUIRED_FLAGS.add("RESERVE");
        ALLOWED_REQUIRED_FLAGS.add("SEND_COMMISSION");
        ALLOWED_REQUIRED_FLAGS.add("URGENT");
        ALLOWED_REQUIRED_FLAGS.add("URGENT_COMMISSION");
    }

    public static Fragment newInstance(ArrayList<DocumentSetting> requiredFields) {
        Fragment fragment = new OpenCardFragment();
        Bundle args = new Bundle();
        ArrayList<DocumentSetting> filtered = new ArrayList<DocumentSetting>();
        // The list must be non-null. Settings outside the allowed names are dropped before
        // collecting, so CARD_SIGN=true, REASON=true and RESERVE=false keep CARD_SIGN and RESERVE
        // and yield {CARD_SIGN}. When no name is set the key is left out and onCreate keeps the
        // empty default set.
        for (DocumentSetting doc : requiredFields) {
            if(doc != null && ALLOWED_REQUIRED_FLAGS.contains(doc.getName())) {
                filtered.add(doc);
            }
        }
        HashSet<String> requires = collectRequiredNames(filtered);
        if (!requires.isEmpty()) {
            args.putSerializable("EXTRA_REQUIRES", requires);
        }

        fragment.setArguments(args);

        return fragment;
    }

    private SwitchCompat urgentSwitch;

    private FormSelectableControl officeSelect;
    private FormAccountControl accountControl;
    private FormSelectableControl productSelect;

    private View contentView;

    private FormLabelControl commissionLabel;
    private FormLabelControl contributionLabel;
    private FormLabelControl cardTypeLabel;
    private FormLabelControl currencyLabel;
    private FormLabelControl periodLabel;

    private IdDocumentConfirmationTask createTask;
    private BankOfficesAndOffersTask loadTask;

    /**
     * Offers from the last successful load, searched by findOfferById; a load can replace the list
     * with null.
     */
    List<CardOffer> cardOffers = new ArrayList<CardOffer>();

    private void fillOfferDetails(CardOffer cardOffer) {
        // A null offer leaves every label as it was.
        if (cardOffer != null) {
            String currCode = cardOffer.getCommissionCurrIsoCode();
            // A missing commission currency code falls back to an empty code.
            CurrencyFormatter formatter = new CurrencyFormatter(new AmountFormatter(), currCode != null ? currCode : "");

            commissionLabel.setValue(formatter.format(cardOffer.getOpenAmount()));

            // Without a reserve amount the contribution label keeps its previous value.
            if (cardOffer.getReserveAmount() != null)
                contributionLabel.setValue(formatter.format(cardOffer.getReserveAmount()));

            cardTypeLabel.setValue(cardOffer.getCardTypeCaption());
            currencyLabel.setValue(cardOffer.getCurrIsoCode());
            // The offer's validity in months is inserted into the period string resource.
            periodLabel.setValue(String.format(getString(R.string.form_open_card_curr_period), cardOffer.getValidMonth().toString()));
        }
    }

    private CardOffer findOfferById(String cardOfferId) {
        // An empty id or a null offer list gives null; otherwise a linear scan returns the first
        // offer whose id equals the given one.
        if (!TextUtils.isEmpty(cardOfferId)) {
            if (cardOffers == null)
                return null;
            else
                for (CardOffer pair : cardOffers)
                    if (cardOfferId.equals(pair.getId()))
                        return pair;
        }
        return null;
    }

    private void validateAndOpen() {
        // A validation failure only shows a short toast; the submit runs only when every visible
        // form control is valid.
        if (!validateFields())
            Toast.makeText(getActivity(), getString(R.string.form_validation_error), Toast.LENGTH_SHORT).show();
        else
            submitOpenCard();
    }

    // A funding account is needed when a reserve or a commission has to be paid
    private boolean needsAccountSelection() {
        // A null flag set requires the account. Because && binds tighter than ||, the set needs
        // RESERVE, or SEND_COMMISSION, or both URGENT and URGENT_COMMISSION; {URGENT} alone gives
        // false and {URGENT, URGENT_COMMISSION} gives true.
        if (requiredFields == null)
            return true;
        else {
            return requiredFields.contains("RESERVE") ||
                    requiredFields.contains("SEND_COMMISSION") ||
                    requiredFields.contains("URGENT") && requiredFields.contains("URGENT_COMMISSION");
        }
    }

    private void submitOpenCard() {
        // Without an authorized session nothing is submitted and no feedback is shown.
        if (!MyApplication.getInstance().isAuthorized())
            return;
        ResultCallback<IdDocumentConfirmationTask.IdDocumentConfirmation> callback = new ResultCallback<IdDocumentConfirmationTask.IdDocumentConfirmation>() {
            @Override
            public void onResult(ApiResult<IdDocumentConfirmationTask.IdDocumentConfirmation> result) {
                // Any result makes the action non-cancelable before branching.
                actionState.setCancelable(false);
                if (result.isSuccess()) {
                    // The created document's id becomes the code that getDocumentId parses, the
                    // title and message feed the success dialog, and the confirmation info is
                    // handed to the presenter.
                    actionState.setCode(result.getData().getIdDocument().getId());
                    actionState.setTitle(getString(R.string.form_open_card_title));
                    actionState.setMessage(getString(R.string.form_open_card_success_dialog_message));
                    presenter.setInfo(result.getData().getConfirmationInfo());
                } else {
                    // Warnings open the confirm-warning dialog; other failures open the error
                    // dialog with the result message.
                    if (result.isWarning()) {
                        showWarningDialog(result.getMessage());
                    } else {
                        showError(result.getMessage());
                    }
                }
            }
        };
        createTask = new IdDocumentConfirmationTask(MyApplication.getInstance().createDefaultRequest(),
                new ActivityProgressIndicator(getActivity()), callback);
        String cardId = null;
        String accId = null;
        String typeId = null;
        // The account is read only when needsAccountSelection holds, and then a selection must
        // exist. A card sends its card number and any other item its account number, leaving the
        // other null; typeId carries the item's id either way.
        if (needsAccountSelection()) {
            ContentItem selectedItem = accountControl.getSelectedItem();
            typeId = selectedItem.getId();
            if (selectedItem instanceof Card) {
                cardId = ((Card) selectedItem).getCardNumber();
            } else {
                accId = selectedItem.getNumber();
            }
        }
        // Arguments are positional: offer, resident, urgent, office, secret word, card signature,
        // account, card, item id and a constant true.
        createTask.execute(productSelect.getValue(), residentSwitch.isChecked(),
                urgentSwitch.isChecked(), officeSelect.getValue(),
                secretWordControl.getValue(), cardSignControl.getValue(),
                accId, cardId, typeId, true);
    }

    private void loadOfferData() {
        if (!MyApplication.getInstance().isAuthorized())
            return;
        // The same account rule is evaluated once and passed to the load task.
        boolean needAccount = needsAccountSelection();
        ResultCallback<BankOfficesAndOffersTask.OffersData> callback = new ResultCallback<BankOfficesAndOffersTask.OffersData>() {
            @Override
            public void onResult(ApiResult<BankOfficesAndOffersTask.OffersData> result) {
                if (result.isSuccess() && result.getData() != null) {
                    List<BankOffice> offices = result.getData().getBankOffices();
                    // With no offices the office picker is hidden instead of showing an empty
                    // list.
                    if (offices == null || offices.isEmpty()) {
                        officeSelect.setVisibility(View.GONE);
                    } else {
                        SelectableValueAdapter adapter = new SelectableValueAdapter(getActivity(), R.layout.spinner_dropdown_item, offices, true);
                        officeSelect.setAdapter(adapter);
                    }

                    // The offer list is replaced by the result even when null; the picker then
                    // keeps its old adapter and findOfferById returns null.
                    cardOffers = result.getData().getCardOffers();
                    if (cardOffers != null) {
                        SelectableValueAdapter adapter = new SelectableValueAdapter(getActivity(), R.layout.spinner_dropdown_item, cardOffers, true);
                        productSelect.setAdapter(adapter);
                    }

                    Products products = result.getData().getProducts();
                    // Without products the account picker is hidden, overriding what
                    // applyFieldVisibility set.
                    if (products != null) {
                        ExpandableProductAdapterFactory dialogs = ((NavigationHost) getActivity()).getAdapterFactory();
                        accountControl.setAdapter(dialogs.createAllProductsSpinner(products));
                    } else {
                        accountControl.setVisibility(View.GONE);
                    }
                    // The content appears only after a successful load; on failure it stays hidden
                    // and the error dialog is shown.
                    ViewAnimations.fadeIn(getActivity(), contentView);

                } else {
                    showError(result.getMessage());
                }
            }
        };
        loadTask = new BankOfficesAndOffersTask(MyApplication.getInstance().createDefaultRequest(), new ActivityProgressIndicator(getActivity()), callback);

        loadTask.execute(needAccount);

    }

    @Override
    public String getDeviceId() {
        // Returns the localized open-card title as the device id.
        return getString(R.string.form_open_card_title);
    }

    @Override
    protected void applyFieldVisibility() {
        // Runs from onCreateView after the controls are bound, since every control here is
        // dereferenced.
        super.applyFieldVisibility();

        // An offer must always be chosen, whatever the flags.
        productSelect.setRequired(true);

        if (requiredFields != null) {
            // An empty flag set, which the base skips, still hides the account picker, urgent
            // switch, commission and contribution here, since none of their flags is present.
            accountControl.setVisibility(needsAccountSelection() ? View.VISIBLE : View.GONE);
            urgentSwitch.setVisibility(requiredFields.contains("URGENT") ? View.VISIBLE : View.GONE);

            // Hide the card signature when it is read-only
            if (cardSignControl.getVisibility() == View.VISIBLE && requiredFields.contains("CARD_SIGN_READ_ONLY"))
                cardSignControl.setVisibility(View.GONE);

            // Commission shows only with SEND_COMMISSION and contribution only with RESERVE.
            commissionLabel.setVisibility(requiredFields.contains("SEND_COMMISSION") ? View.VISIBLE : View.GONE);
            contributionLabel.setVisibility(requiredFields.contains("RESERVE") ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Bundle args = getArguments();
        // Without the key the default empty set stays, so applyFieldVisibility hides the optional
        // parts.
        if (args != null && args.containsKey("EXTRA_REQUIRES")) {
            requiredFields = ((HashSet<String>) getArguments().getSerializable("EXTRA_REQUIRES"));
        }
        // actionState must exist before the presenter, which receives it together with this
        // fragment as its view.
        actionState = new ActionState();
        presenter = new ConfirmationPresenter(actionState, OpenCardFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_offer_open_fragment, null);

        contentView = view.findViewById(R.id.card_open_content_view);
        residentSwitch = (SwitchCompat) view.findViewById(R.id.card_open_switch_resident);
        urgentSwitch = (SwitchCompat) view.findViewById(R.id.card_open_switch_urgent);
        cardSignControl = (FormInputControl) view.findViewById(R.id.card_open_card_sign);
        secretWordControl = (FormInputControl) view.findViewById(R.id.card_open_secret_word);
        officeSelect = (FormSelectableControl) view.findViewById(R.id.card_open_card_office);
        accountControl = (FormAccountControl) view.findViewById(R.id.card_open_card_account);
        productSelect = (FormSelectableControl) view.findViewById(R.id.card_open_product);
        // Selecting an offer looks it up by the selected value and fills the labels; an unknown
        // value leaves them unchanged.
        productSelect.setOnSelectListener(new FormSelectableControl.SelectListener() {
            @Override
            public void onSelect(String value) {
                CardOffer pair = findOfferById(value);
                fillOfferDetails(pair);
            }
        });
        confirmButton = view.findViewById(R.id.card_offer_open_confirm);
        fieldsView = (ViewGroup) view.findViewById(R.id.card_open_fields_view);

        commissionLabel = (FormLabelControl) view.findViewById(R.id.card_open_card_commission);
        periodLabel = (FormLabelControl) view.findViewById(R.id.card_open_card_period);
        contributionLabel = (FormLabelControl) view.findViewById(R.id.card_open_card_contribution);
        cardTypeLabel = (FormLabelControl) view.findViewById(R.id.card_open_card_type);
        currencyLabel = (FormLabelControl) view.findViewById(R.id.card_open_card_cur);

        // Resident is the default choice.
        residentSwitch.setChecked(true);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndOpen();

            }
        });

        // Visibility is applied once all controls are bound; the content then stays hidden until
        // the loadOfferData callback fades it in.
        applyFieldVisibility();

        contentView.setVisibility(View.GONE);

        loadOfferData();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels whichever task was started, then the presenter, when the fragment is destroyed.
        if (createTask != null)
            createTask.cancel(true);
        if (loadTask != null)
            loadTask.cancel(true);

        presenter.cancel();
    }

}
