/*
 * Drives a payment form whose layout comes from a PaymentDocument. onDocumentUpdated stores each
 * new document and rebuilds the buttons, fields and messages through PaymentFormView. submit
 * merges the caller's values into that document's entries and hands them to PaymentFormListener.
 * Between these calls the presenter keeps the current document, the service and payment ids, and a
 * one-shot repeat flag. Fields named as skipped are never drawn, but their entries still go out
 * with every submit.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.model.processpayment.Control;
import com.zalvilix.gosbankmobile.model.processpayment.DisplayType;
import com.zalvilix.gosbankmobile.model.processpayment.DocumentEntry;
import com.zalvilix.gosbankmobile.model.processpayment.DocumentField;
import com.zalvilix.gosbankmobile.model.processpayment.DocumentFieldType;
import com.zalvilix.gosbankmobile.model.processpayment.DocumentListValue;
import com.zalvilix.gosbankmobile.model.processpayment.Message;
import com.zalvilix.gosbankmobile.model.processpayment.PaymentDocument;
import com.zalvilix.gosbankmobile.model.processpayment.Result;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentFormPresenter {

    protected static final Logger logger = LoggerManager.getLogger();

    /**
     * Sent with every submit; on the first update of a repeated payment it is replaced by the
     * document's SERVICE_ID entry.
     */
    private String serviceId;
    /**
     * Filled from serviceId on the first update while still empty; this runs before the repeat
     * branch, so it keeps the service id the presenter was created with.
     */
    private String paymentId;

    /**
     * True only until the first onDocumentUpdated. It is unboxed there and in submit, so it must
     * not be null; template is likewise unboxed in renderButtons.
     */
    private Boolean repeat;

    private PaymentDocument document = new PaymentDocument();

    private PaymentFormView view;

    private PaymentFormListener listener;

    private List<String> skippedFields = new ArrayList<>();

    private Boolean template;

    public PaymentFormPresenter(String serviceId, Boolean repeat, PaymentFormView view, PaymentFormListener listener,
                                String[] skippedFields, Boolean template) {

        this.serviceId = serviceId;
        this.repeat = repeat;
        this.view = view;
        this.listener = listener;
        this.skippedFields.addAll(Arrays.asList(skippedFields));
        this.template = template;
    }

    /**
     * Linear search over the current entries that returns the value of the first entry with a
     * matching key, or null if none matches; entry keys must be non-null.
     */
    private String findEntryValue(String key) {
        for (DocumentEntry entry : document.getDocument().getEntry()) {
            if (entry.getKey().equals(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    private String findIdEntry() {
        return findEntryValue("ID");
    }

    private void renderButtons() {

        // Sorted on a copy using Control's natural ordering, so the document's own list keeps its
        // order.
        List<Control> controls = new ArrayList<>(document.getControls());

        Collections.sort(controls);

        List<View> buttons = new ArrayList<View>();

        // Template mode ignores the document's controls and actions and shows a single save button
        // with an empty action.
        if (template) {
            buttons.add(view.createButton(MyApplication.getInstance().getString(R.string.template_save), "", true));
        } else {
            for (Control control : controls) {
                buttons.add(view.createButton(control.getLabel(), control.getAction(), control.isDisableVerification()));
            }
            // Next and Back are only a fallback when there are no controls, and each appears only
            // if its action is non-empty. The third argument is passed as given: the control's
            // disableVerification flag, false for Next and true for Back.
            if (controls.size() == 0) {
                if (!TextUtils.isEmpty(document.getNextAction())) {
                    buttons.add(view.createButton(MyApplication.getInstance().getString(R.string.form_action_field_next), document
                            .getNextAction(), false));
                }
                if (!TextUtils.isEmpty(document.getPreviousAction())) {
                    buttons.add(view.createButton(MyApplication.getInstance().getString(R.string.form_action_field_back), document
                            .getPreviousAction(), true));
                }
            }
        }
        view.showButtons(buttons);
    }

    private void renderFields() {
        List<DocumentField> fields = new ArrayList<>(document.getFields());
        // AGREE_RULES goes last, preceded by the total-amount, commission and amount fields, and
        // all other fields sort by their own order. For example, NAME (order 1), an amount field,
        // AGREE_RULES and PHONE (order 5) sort to NAME, PHONE, amount, AGREE_RULES.
        Collections.sort(fields, new Comparator<DocumentField>() {
            @Override
            public int compare(DocumentField lhs, DocumentField rhs) {
                int lhsOrder = lhs.getName().equals("AGREE_RULES") ?
                        Integer.MAX_VALUE :
                        lhs.isAmountAll() ?
                                Integer.MAX_VALUE - 1 :
                                lhs.isCommission() ?
                                        Integer.MAX_VALUE - 2 :
                                        lhs.isAmount() ?
                                                Integer.MAX_VALUE - 3 :
                                                lhs.getOrder();
                int rhsOrder = rhs.getName().equals("AGREE_RULES") ?
                        Integer.MAX_VALUE :
                        rhs.isAmountAll() ?
                                Integer.MAX_VALUE - 1 :
                                rhs.isCommission() ?
                                        Integer.MAX_VALUE - 2 :
                                        rhs.isAmount() ?
                                                Integer.MAX_VALUE - 3 :
                                                rhs.getOrder();

                // Compared with branches rather than by subtraction, because a key near
                // Integer.MAX_VALUE minus a negative order would overflow and flip the sign.
                if (lhsOrder > rhsOrder) {
                    return 1;
                } else if (lhsOrder < rhsOrder) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        List<View> fieldList = new ArrayList<>();
        for (DocumentField field : fields) {
            if (skippedFields.contains(field.getName())) {
                continue;
            }
            // The currency description is set on the DocumentField held by the document itself, so
            // it carries over to later renders.
            if ((field.isAmount() || field.isCommission() || field.isPayAmount()) &&
                    findEntryValue("CURR_NAME") != null) {
                field.setDescription(MyApplication.getInstance().getString(R.string.form_field_description,
                        findEntryValue("CURR_NAME")));
            }
            View fieldView = null;
            // Branches are tried in order: the rules agreement, account, read-only, then editable
            // fields. Any other display type leaves fieldView null, and the field is not shown.
            if (field.getName().equals("AGREE_RULES")) {
                fieldView = view.addAgreeRulesField(field.getCaption(),
                        findEntryValue(field.getName()),
                        "1",
                        "0",
                        findEntryValue("RULES_URL"),
                        field.getName(),
                        true);
            } else if (field.isAccount()) {
                fieldView = view.addAccountField(field.getCaption(),
                        findEntryValue(field.getName()),
                        field.getName());
            } else if (field.getDisplayType() == DisplayType.READ_ONLY) {
                // The stored value is swapped for the label of the first list item with an equal
                // value; when no item matches, the raw value stays.
                String fieldValue = findEntryValue(field.getName());

                if (field.getListValues() != null && field.getListValues().size() > 0) {
                    for (DocumentListValue entry : field.getListValues()) {
                        if (entry.getValue().equals(fieldValue)) {
                            fieldValue = entry.getLabel();
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(fieldValue)) {
                    if (field.getListValues() != null && field.getListValues().size() > 0) {
                        // The disabled list receives the raw entry value and the list, not the
                        // looked-up label.
                        fieldView = view.addListField((field),
                                findEntryValue(field.getName()),
                                field.getListValues());
                        fieldView.setEnabled(false);
                    } else {
                        fieldView = view.addReadOnlyField(field.getDescription(),
                                field.getCaption(),
                                fieldValue,
                                field.getName(),
                                field.getType());
                    }
                } else {
                    // A read-only field whose value or label is null or empty gets no view at all.
                    continue;
                }
            } else if (field.getDisplayType() == DisplayType.MANDATORY || field.getDisplayType() == DisplayType.INPUT) {
                // Editable fields must carry a non-null list of values, because its size is read
                // directly.
                if (field.getListValues().size() > 0) {
                    fieldView = view.addListField(field,
                            findEntryValue(field.getName()),
                            field.getListValues());
                } else if ((!TextUtils.isEmpty(field.getMask()) && !TextUtils.isEmpty(field.getDefinitions())) ||
                        TextUtils.equals(field.getDirType(), "cardNumberScan")) {

                    fieldView = view.addCardNumberField(field,
                            findEntryValue(field.getName()));
                } else {
                    fieldView = view.addInputField(field,
                            findEntryValue(field.getName()));
                }
            }

            if (fieldView != null) {
                fieldList.add(fieldView);
            }
        }
        view.showFields(fieldList);
    }

    private void renderMessages() {
        List<Message> messages = document.getMessages();
        // showMessages is called only when the document has at least one message.
        if (messages.size() > 0) {
            view.showMessages(messages);
        }
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void onDocumentUpdated(PaymentDocument paymentDocument) {
        // Stored first, because findEntryValue reads it in the steps below and in the render
        // methods.
        document = paymentDocument;
        if (TextUtils.isEmpty(paymentId)) {
            paymentId = serviceId;
        }
        // After this, serviceId is the SERVICE_ID entry (null if that entry is absent), and later
        // submits send repeat as false.
        if (repeat) {
            repeat = false;
            serviceId = findEntryValue("SERVICE_ID");
        }
        // A confirmed payment reports its ID entry, and the form is still re-rendered afterwards.
        if (paymentDocument.getResult() == Result.CONFIRMATION) {
            listener.onPaymentConfirmed(findIdEntry());
        }

        renderButtons();
        renderFields();
        renderMessages();
    }

    public void submit(Map<String, String> parameters, String action) {

        // The entries go in first and the parameters overwrite matching keys; for example, A=1,
        // B=2 with parameters B=3, C=4 gives A=1, B=3, C=4. Duplicate entry keys collapse to the
        // last one.
        Map<String, String> fullParameters = new HashMap<>();

        for (DocumentEntry entry : document.getDocument().getEntry()) {
            fullParameters.put(entry.getKey(), entry.getValue());
        }
        fullParameters.putAll(parameters);

        // The list is refilled in place in HashMap iteration order, and the listener receives the
        // same list the document holds.
        document.getDocument().getEntry().clear();
        for (Map.Entry<String, String> param : fullParameters.entrySet()) {
            document.getDocument().getEntry().add(new DocumentEntry(param.getKey(), param.getValue()));
        }
        listener.onPaymentSubmit(action, serviceId, repeat, document.getDocument().getEntry());
    }

    public void submitWithoutExtras() {
        // Resubmits the current entries unchanged, with a null action.
        submit(new HashMap(), null);
    }

    /**
     * Each add method returns a View; the presenter collects these views and passes them to
     * showFields in sorted order.
     */
    public interface PaymentFormView {
        View addInputField(DocumentField field, String value);

        View addListField(DocumentField name, String value, List<DocumentListValue> values);

        View addAccountField(String caption, String value, String name);

        View addReadOnlyField(String description, String caption, String value, String name,
                              DocumentFieldType type);

        View addAgreeRulesField(String caption, String value, String onValue,
                                String offValue, String url, String name, boolean enabled);

        void showMessages(List<Message> messages);

        View addCardNumberField(DocumentField name, String value);

        View createButton(String label, String action, boolean validate);

        void showFields(List<View> fields);

        void showButtons(List<View> buttons);
    }

    public interface PaymentFormListener {

        void onPaymentSubmit(String name, String paymentName, boolean repeat,
                             List<DocumentEntry> entries
        );

        void onPaymentConfirmed(String id);
    }
}
