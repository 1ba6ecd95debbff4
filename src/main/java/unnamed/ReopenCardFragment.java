/*
 * Lets the user reissue an existing card with a chosen reason. newInstance packs the card, the
 * reason list and the names of true settings; onCreate unpacks them and creates actionState and
 * presenter. onCreateView binds the controls, shows the card details, prefills the card signature
 * and applies flag-driven visibility. The confirm button validates the visible fields and submits
 * through ConfirmationTask, whose callback records the created document in actionState and hands
 * the confirmation info to the presenter, or shows a warning or an error.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.TokenSource;
import com.zalvilix.gosbankmobile.asynctask.ConfirmationTask;
import com.zalvilix.gosbankmobile.components.form.FormInputControl;
import com.zalvilix.gosbankmobile.components.form.FormSelectableControl;
import com.zalvilix.gosbankmobile.model.Card;
import com.zalvilix.gosbankmobile.model.CardActionReason;
import com.zalvilix.gosbankmobile.model.CardReopeningReason;
import com.zalvilix.gosbankmobile.model.DocumentSetting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReopenCardFragment extends BaseOperationFragment implements TokenSource, DeviceIdSource {

    static final Set<String> REQUIRED_NAMES = new HashSet<String>();

    static {
        REQUIRED_NAMES.add("CARD_SIGN");
        REQUIRED_NAMES.add("CARD_SIGN_READ_ONLY");
        REQUIRED_NAMES.add("REASON");
        REQUIRED_NAMES.add("SECRET_WORD");
    }

    public static Fragment newInstance(Card item, ArrayList<CardReopeningReason> reasons, ArrayList<DocumentSetting> requiredFields) {
        Fragment fragment = new ReopenCardFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_OBJECT", item);
        args.putSerializable("EXTRA_REASONS", reasons);
        // Every setting with a true value is kept, without filtering by name; an empty result
        // leaves the key out so onCreate keeps the default empty set.
        HashSet<String> requires = collectRequiredNames(requiredFields);
        if (!requires.isEmpty()) {
            args.putSerializable("EXTRA_REQUIRES", requires);
        }

        fragment.setArguments(args);

        return fragment;
    }

    private Card card;

    private FormSelectableControl reasonSelect;
    /**
     * Filled from the arguments in onCreate and shown by the reason picker built in onCreateView.
     */
    private List<CardActionReason> reasons = new ArrayList<CardActionReason>();
    private ConfirmationTask reopenTask;

    private void validateAndReopen() {
        // A validation failure only shows a toast; the request is sent only when every visible
        // control is valid.
        if (!validateFields())
            Toast.makeText(getActivity(), getString(R.string.form_validation_error), Toast.LENGTH_SHORT).show();
        else
            submitReopen();
    }

    private void submitReopen() {
        // The card must be non-null here, as its number is the first task argument. Any result
        // makes the action non-cancelable; success stores the new document id for getDocumentId
        // and the success dialog texts, then hands the confirmation info to the presenter.
        reopenTask = new ConfirmationTask(MyApplication.getInstance().createDefaultRequest(), new ActivityProgressIndicator(getActivity()),
                new ResultCallback<ConfirmationTask.ConfirmationData>() {
                    @Override
                    public void onResult(ApiResult<ConfirmationTask.ConfirmationData> result) {
                        actionState.setCancelable(false);
                        if (result.isSuccess()) {
                            actionState.setCode(result.getData().getIdDocument().getId());
                            actionState.setTitle(getString(R.string.form_open_card_title));
                            actionState.setMessage(getString(R.string.form_open_card_success_dialog_message));
                            presenter.setInfo(result.getData().getConfirmationInfo());
                        } else {
                            // Warnings open the confirm-warning dialog and other failures the
                            // error dialog.
                            if (result.isWarning()) {
                                showWarningDialog(result.getMessage());
                            } else {
                                showError(result.getMessage());
                            }
                        }
                    }
                });
        // Arguments are positional: card number, resident flag, secret word, card signature and
        // the selected reason value.
        reopenTask.execute(card.getCardNumber(), residentSwitch.isChecked(),
                secretWordControl.getValue(), cardSignControl.getValue(), reasonSelect.getValue());
    }

    @Override
    public String getSessionId() {
        // The session id is the card's formatted number, or null without a card.
        return card != null ? card.getFormattedNumber() : null;
    }

    @Override
    public String getDeviceId() {
        // Returns the localized reopen-card title as the device id.
        return getString(R.string.form_reopen_card_title);
    }

    @Override
    protected void applyFieldVisibility() {
        super.applyFieldVisibility();
        // The reason is required only with REASON; the base rules for card signature and secret
        // word run first.
        if (requiredFields != null)
            reasonSelect.setRequired(requiredFields.contains("REASON"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("EXTRA_OBJECT"))
                card = (Card) getArguments().getSerializable("EXTRA_OBJECT");
            // The raw cast adds the stored reasons without a generic type check.
            if (args.containsKey("EXTRA_REASONS"))
                reasons.addAll((ArrayList) getArguments().getSerializable("EXTRA_REASONS"));
            if (args.containsKey("EXTRA_REQUIRES"))
                requiredFields = ((HashSet<String>) getArguments().getSerializable("EXTRA_REQUIRES"));
        }

        // actionState is created before the presenter that receives it.
        actionState = new ActionState();
        presenter = new ConfirmationPresenter(actionState, ReopenCardFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_offer_reopen_fragment, null);

        residentSwitch = (SwitchCompat) view.findViewById(R.id.card_reopen_switch_resident);
        cardSignControl = (FormInputControl) view.findViewById(R.id.card_reopen_card_sign);
        secretWordControl = (FormInputControl) view.findViewById(R.id.card_reopen_secret_word);
        reasonSelect = (FormSelectableControl) view.findViewById(R.id.card_reopen_reason);
        confirmButton = view.findViewById(R.id.card_offer_open_confirm);
        fieldsView = (ViewGroup) view.findViewById(R.id.card_reopen_fields_view);

        // Reasons were read in onCreate, which runs before this method, so the picker starts with
        // the full list.
        reasonSelect.setAdapter(new SelectableValueAdapter(getActivity(), R.layout.spinner_dropdown_item, reasons));
        reasonSelect.setCaption(getResources().getString(R.string.form_reopen_card_reason));

        // Card number, info and payee are shown only when a card was passed.
        if (card != null) {
            ((TextView) view.findViewById(R.id.card_reopen_number)).setText(card.getFormattedNumber());
            ((TextView) view.findViewById(R.id.card_reopen_name)).setText(card.getInfo());

            ((TextView) view.findViewById(R.id.card_reopen_payee_name)).setText(card.getBankInformation().getPayee());
            // The card's stored signature is prefilled; with CARD_SIGN_READ_ONLY the base disables
            // this field, so the value stays as given.
            cardSignControl.setValue(card.getCardSignature());
        }

        residentSwitch.setChecked(true);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndReopen();

            }
        });

        // Visibility runs after the prefill and after every control is bound.
        applyFieldVisibility();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending reopen request and then the presenter when the fragment is destroyed.
        if (reopenTask != null)
            reopenTask.cancel(true);

        presenter.cancel();
    }

}
