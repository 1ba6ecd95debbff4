/*
 * Shows a card's details as labelled rows and adds a menu that blocks the card through a chain of
 * server tasks and dialogs. Blocking loads reason codes, asks for a reason or a yes/no answer,
 * sends the block request, then fetches confirmation info for the returned document and hands it
 * to ConfirmationPresenter. The presenter drives the next dialogs through the ConfirmationView
 * methods here, and the codes the user enters are stored in fields that the getters return.
 * Reopening follows a similar task chain that ends by opening ReopenCardFragment. Task fields keep
 * the latest task of each kind so onDestroy can cancel them.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.Checkable;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.NavigationHost;
import com.zalvilix.gosbankmobile.asynctask.BlockingDocumentTask;
import com.zalvilix.gosbankmobile.asynctask.CardBlockingReasonsTask;
import com.zalvilix.gosbankmobile.asynctask.CardReopeningReasonsTask;
import com.zalvilix.gosbankmobile.asynctask.ConfirmationInfoByIdTask;
import com.zalvilix.gosbankmobile.asynctask.ReopenCardSettingsTask;
import com.zalvilix.gosbankmobile.model.BlockingDocument;
import com.zalvilix.gosbankmobile.model.Card;
import com.zalvilix.gosbankmobile.model.CardReopeningReason;
import com.zalvilix.gosbankmobile.model.DocumentSetting;
import com.zalvilix.gosbankmobile.model.app.KskConfirmationData;
import com.zalvilix.gosbankmobile.model.app.NotifyConfirmationData;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

import java.util.ArrayList;
import java.util.List;

public class CardDetailFragment extends ProductDetailFragment<Card>
        implements CardBlockingReasonDialog.CardBlockingReasonListener,
        ConfirmationDialog.CodeConfirmationListener, OtpConfirmationDialog.OtpConfirmationListener, ConfirmationView, SuccessDialogFragment.SuccessDialogListener, TwoButtonDialog.TwoButtonListener {

    /**
     * Cached application singleton; onCreateOptionsMenu reads its service permissions to decide
     * which menu items show.
     */
    protected final MyApplication app = MyApplication.getInstance();
    /**
     * Set when the block request succeeds; until then documentIdSupplier yields null, so the
     * presenter sees no document id.
     */
    protected BlockingDocument blockingDocument;
    /**
     * Created in onViewCreated via initFlow, so it is null before the view has been created.
     */
    protected ConfirmationPresenter flowController;

    protected IdSource documentIdSupplier;

    /**
     * Each task field holds only the most recent task of its kind; starting the same flow again
     * replaces the reference, so onDestroy cancels just the latest one.
     */
    protected BlockingDocumentTask blockingReasonTask;
    protected ConfirmationInfoByIdTask blockingTask;

    protected CardBlockingReasonsTask cardBlockingTask;

    /**
     * Confirmation input is kept here between the dialog callback and the presenter step that
     * follows, and is returned by getNotifyData, getKskData and getOtpData.
     */
    private NotifyConfirmationData notifyData;

    private KskConfirmationData kskData;

    private OtpConfirmationData otpData;
    private CardReopeningReasonsTask loadSettingsTask;
    private ReopenCardSettingsTask reopenSettingsTask;

    /**
     * Uses the same argument keys as the bill detail fragment; the flag is a primitive boolean
     * here, so it cannot be null.
     */
    public static Fragment newInstance(final Card data, boolean showStatement) {

        final Fragment fragment;
        final Bundle arguments;

        fragment = new CardDetailFragment();
        arguments = new Bundle();
        arguments.putSerializable("EXTRA_OBJECT", data);
        arguments.putBoolean("EXTRA_SHOW_STATEMENT", showStatement);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Second step of reopening: fetches reopening reasons, then opens the reopen screen with them
     * and the settings passed in. Those settings may be null after a failed settings request; if
     * this request fails, only a toast is shown.
     */
    private void loadDocumentSettings(List<DocumentSetting> settings) {
        loadSettingsTask = new CardReopeningReasonsTask(MyApplication.getInstance().createDefaultRequest(), new ActivityProgressIndicator(getActivity()), (result -> {
            if (result.isSuccess()) {
                printReopenDocuments(result.getData(), settings);
            } else {
                showError(result.getMessage());
            }
        }));
        loadSettingsTask.execute();
    }

    private void printReopenDocuments(final List<CardReopeningReason> documents, final List<DocumentSetting> settings) {
        // Both lists are copied into new ArrayLists, with null becoming an empty list, so the
        // reopen screen always receives non-null lists.
        ArrayList<CardReopeningReason> item_ = documents == null ? new ArrayList<>() : new ArrayList<>(documents);
        ArrayList<DocumentSetting> settings_ = settings == null ? new ArrayList<>() : new ArrayList<>(settings);
        // The card passed on is the field item, not the local item_ list of reasons.
        FragmentNavigator.addFragment(ReopenCardFragment.newInstance(item, item_, settings_), "");
    }

    /**
     * Sends the card number and the reason. On success the returned document is stored before its
     * confirmation info is loaded, because documentIdSupplier reads that field later.
     */
    private void blockCard(String reason) {
        blockingReasonTask = new BlockingDocumentTask(MyApplication.getInstance().createDefaultRequest(), new ActivityProgressIndicator(getActivity()), (result -> {
            if (result.isSuccess()) {
                blockingDocument = result.getData();
                loadBlockingDocument(result.getData());
            } else {
                showError(result.getMessage());
            }
        }));
        blockingReasonTask.execute(item.getCardNumber(), reason);
    }

    /**
     * First step of reopening: loads document settings and keeps only non-null entries whose name
     * is in ReopenCardFragment.REQUIRED_NAMES. A failed request still continues with null
     * settings, while a successful but empty list ends the flow with nothing shown.
     */
    private void reopenCard() {
        reopenSettingsTask = new ReopenCardSettingsTask(MyApplication.getInstance().createDefaultRequest(), new ActivityProgressIndicator(getActivity()), new ResultCallback<List<DocumentSetting>>() {
            @Override
            public void onResult(ApiResult<List<DocumentSetting>> result) {
                if (result.isSuccess()) {
                    if (result != null && !result.getData().isEmpty()) {
                        List<DocumentSetting> settings = new ArrayList<>();
                        // Inside this loop, item shadows the card field and refers to the current
                        // setting.
                        for (DocumentSetting item : result.getData()) {
                            if (item != null && ReopenCardFragment.REQUIRED_NAMES.contains(item.getName())) {
                                settings.add(item);
                            }
                        }
                        loadDocumentSettings(settings);
                    }
                } else {
                    loadDocumentSettings(null);
                }
            }
        });
        reopenSettingsTask.execute();
    }

    /**
     * The branch values match the request codes given to the dialogs in showNotice (1) and
     * showWarning (2). For example, i = 2 with code "123456" stores KSK data and asks the
     * presenter to confirm by KSK; any other value is ignored.
     */
    @Override
    public void onCodeConfirmed(int i, String data) {
        if (i == 1) {
            notifyData = new NotifyConfirmationData(data);
            flowController.confirmByNotify();
        } else if (i == 2) {
            kskData = new KskConfirmationData(data);
            flowController.confirmByKsk();
        }
    }

    /**
     * The document id is sent as a decimal string, so id 42 becomes "42". A successful result
     * passes the confirmation info to the presenter.
     */
    protected void loadBlockingDocument(BlockingDocument document) {
        blockingTask = new ConfirmationInfoByIdTask(MyApplication.getInstance().createDefaultRequest(), new ActivityProgressIndicator(getActivity()), (result -> {
            if (result.isSuccess()) {
                flowController.setInfo(result.getData());
            } else {
                showError(result.getMessage());
            }
        }));
        blockingTask.execute(Integer.toString(document.getId()));
    }

    /**
     * The OTP data is stored first, then the presenter is asked to confirm by OTP; getOtpData
     * returns the stored value.
     */
    @Override
    public void onOtpConfirmed(OtpConfirmationData data) {
        otpData = data;
        flowController.confirmByOtp();
    }

    /**
     * Reached from CardBlockingReasonDialog, which is shown only when the reasons list was
     * non-empty.
     */
    @Override
    public void onReasonSelected(String reason) {
        blockCard(reason);
    }

    /**
     * The token dialog targets this fragment with request code 0, and its result arrives through
     * onOtpConfirmed.
     */
    @Override
    public void showTokens(List<ConfirmationInfo.Token> tokens, String initialToken, String status) {
        final DialogFragment dialog = OtpConfirmationDialog.newInstance(tokens, initialToken, status);
        dialog.setTargetFragment(CardDetailFragment.this, 0);
        dialog.show(getFragmentManager(), "");
    }

    /**
     * Reached from the yes/no dialog shown when the server returned no reasons; the block is sent
     * with the default reason string from resources.
     */
    @Override
    public void onYes(int arg) {
        blockCard(getString(R.string.card_blocking_default_reason));
    }

    /**
     * Declining the yes/no dialog does nothing, and the card stays as it is.
     */
    @Override
    public void onNo(int arg) {

    }

    /**
     * Short toast; every failed task result in this fragment ends here.
     */
    @Override
    public void showError(final String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Notice and warning use the same dialog and differ only in request code, 1 or 2, which
     * onCodeConfirmed uses to choose notify or KSK confirmation.
     */
    @Override
    public void showNotice(String message) {
        final DialogFragment dialog = ConfirmationDialog.newInstance(message, null);
        dialog.setTargetFragment(CardDetailFragment.this, 1);
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void showWarning(String warning) {
        final DialogFragment dialog = ConfirmationDialog.newInstance(warning, null);
        dialog.setTargetFragment(CardDetailFragment.this, 2);
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void showSuccess() {
        showBlockSuccess();
    }

    /**
     * Progress is shown by checking the host activity, which must implement Checkable or the cast
     * throws ClassCastException. Each call returns a new context object.
     */
    @Override
    public AuthContext getConfig() {
        return new AuthContext() {
            @Override
            public void showProgress() {
                ((Checkable) getActivity()).setChecked(true);
            }

            @Override
            public void hideProgress() {
                ((Checkable) getActivity()).setChecked(false);
            }
        };
    }

    @Override
    public NotifyConfirmationData getNotifyData() {
        return notifyData;
    }

    @Override
    public KskConfirmationData getKskData() {
        return kskData;
    }

    @Override
    public OtpConfirmationData getOtpData() {
        return otpData;
    }

    /**
     * The list is cleared before the null check, unlike the bill screen, so a null card leaves it
     * empty. Optional values add a row only when non-null, so the row count varies; status is
     * always the last row.
     */
    @Override
    protected void populateDetails() {

        adapter.clear();

        if (item != null) {
            addRow(getString(R.string.product_detail_card_mode), item.getCardModeCaption());
            addRow(getString(R.string.product_detail_card_type), item.getCardTypeCaption());
            addRow(getString(R.string.product_detail_alias), item.getAlias());
            addRow(getString(R.string.product_detail_info), item.getInfo());
            addRow(getString(R.string.product_detail_balance), formatter.format(item.getBalance()));

            if (item.getActual() != null) {
                addRow(getString(R.string.product_detail_actual_date), new DateFormatter3().format(item.getActual()));
            }

            if (item.getLimit() != null) {
                addRow(getString(R.string.product_detail_limit), formatter.format(item.getLimit().doubleValue()));
            }

            if (item.getOpenDate() != null) {
                addRow(getString(R.string.product_detail_open_date), resolver.format(item.getOpenDate()));
            }

            if (item.getCloseDate() != null) {
                addRow(getString(R.string.product_detail_close_date), resolver.format(item.getCloseDate()));
            }

            if (item.getBeginDate() != null) {
                addRow(getString(R.string.product_detail_begin_date), resolver.format(item.getBeginDate()));
            }

            if (item.getEndDate() != null) {
                addRow(getString(R.string.product_detail_end_date), resolver.format(item.getEndDate()));
            }

            if (item.getExpire() != null) {
                addRow(getString(R.string.product_detail_expire), item.getExpire());
            }

            if (item.getCreditInformation() != null) {

                if (item.getCreditInformation().getAmount() != null) {
                    addRow(getString(R.string.product_detail_credit_amount), formatter.format(item.getCreditInformation().getAmount().doubleValue()));
                }

                if (item.getCreditInformation().getOriginalAmount() != null) {
                    addRow(getString(R.string.product_detail_credit_original_amount), formatter.format(item.getCreditInformation().getOriginalAmount().doubleValue()));
                }

                if (item.getCreditInformation().getMinimumAmount() != null) {
                    addRow(getString(R.string.product_detail_credit_minimum_amount), formatter.format(item.getCreditInformation().getMinimumAmount().doubleValue()));
                }

                // The next payment row is added whenever credit information exists, with no check
                // on the amount itself.
                addRow(getString(R.string.product_detail_credit_next_payment), formatter.format(item.getCreditInformation().getNextPaymentAmount()));

                if (item.getCreditInformation().getNextPaymentTerm() != null) {
                    addRow(getString(R.string.product_detail_credit_next_term), resolver.format(item.getCreditInformation().getNextPaymentTerm()));
                }

                if (item.getCreditInformation().getOpenDate() != null) {
                    addRow(getString(R.string.product_detail_credit_open_date), resolver.format(item.getCreditInformation().getOpenDate()));
                }

                if (item.getCreditInformation().getEndDate() != null) {
                    addRow(getString(R.string.product_detail_credit_close_date), resolver.format(item.getCreditInformation().getEndDate()));
                }
            }

            addRow(getString(R.string.product_detail_status), item.getStatusLocale());
        }
    }

    /**
     * Must run before the presenter is used. The supplier reads blockingDocument lazily, so it
     * sees a document that blockCard stores later: id 42 yields 42L, and no document yields null.
     */
    protected void initFlow() {
        documentIdSupplier = () -> {
            if (blockingDocument == null) {
                return null;
            } else {
                return (long) blockingDocument.getId();
            }
        };
        flowController = new ConfirmationPresenter(documentIdSupplier, this);
    }

    /**
     * Start of blocking. A non-empty reasons list opens the reason picker, which leads to
     * onReasonSelected; an empty list opens a yes/no dialog whose block button leads to onYes.
     * Both dialogs target this fragment with request code 0.
     */
    protected void showBlockReasons() {
        cardBlockingTask = new CardBlockingReasonsTask(MyApplication.getInstance().createDefaultRequest(), new ActivityProgressIndicator(getActivity()), (result -> {
            if (result.isSuccess()) {
                final DialogFragment dialog;
                if (result.getData().size() > 0) {
                    // showing reason dialog
                    dialog = CardBlockingReasonDialog.newInstance(new ArrayList<>(result.getData()));
                    dialog.setTargetFragment(CardDetailFragment.this, 0);
                    dialog.show(getFragmentManager(), "CardBlockingReasonsDialog");
                } else {
                    // user doesn't have reasons list
                    dialog = TwoButtonDialog.newInstance(
                            getString(R.string.dialog_card_blocking_yes_no_dialog_title),
                            getString(R.string.dialog_card_blocking_yes_no_dialog_message),
                            getString(R.string.dialog_card_blocking_yes_no_dialog_action_block),
                            getString(R.string.form_action_close));
                    dialog.setTargetFragment(CardDetailFragment.this, 0);
                    dialog.show(getFragmentManager(), "YesNoDialog");
                }
            } else {
                showError(result.getMessage());
            }
        }));
        cardBlockingTask.execute();
    }

    /**
     * Shown when the presenter reports success, with this fragment as target. onClose then
     * navigates back through the host, which must be a NavigationHost.
     */
    protected void showBlockSuccess() {
        final DialogFragment dialog = SuccessDialogFragment.newInstance(
                getString(R.string.dialog_card_blocking_success_dialog_title),
                getString(R.string.dialog_card_blocking_success_dialog_message),
                getString(R.string.form_action_complete));
        dialog.setTargetFragment(CardDetailFragment.this, 0);
        dialog.show(getFragmentManager(), "SUCCESS_DIALOG");
    }

    @Override
    public void onClose() {
        ((NavigationHost) getActivity()).navigateBack();
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        super.onCreateOptionsMenu(menu, menuInflater);

        menuInflater.inflate(R.menu.card_detail, menu);
        final MenuItem blockItem = menu.findItem(R.id.block);
        // Block is offered only when permissions allow it and the card status is not the literal
        // "block".
        blockItem.setVisible(app.getServicePermissions().isCardBlockingAllowed() && !item.getStatus().equals("block"));
        final MenuItem reopenItem = menu.findItem(R.id.reopen);
        reopenItem.setVisible(app.getServicePermissions().isCardReopeningAllowed() && false);
    }

    /**
     * Cancels the presenter and any task that was started; each task field stays null until its
     * flow first runs, hence the checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        flowController.cancel();
        if (cardBlockingTask != null)
            cardBlockingTask.cancel(true);
        if (blockingReasonTask != null)
            blockingReasonTask.cancel(true);
        if (blockingTask != null)
            blockingTask.cancel(true);
        if (loadSettingsTask != null)
            loadSettingsTask.cancel(true);
        if (reopenSettingsTask != null)
            reopenSettingsTask.cancel(true);
    }

    /**
     * Returning true marks the menu event as handled, and other ids go to the base class. Here the
     * parameter item shadows the card field.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.block) {
            showBlockReasons();
            return true;
        } else if (item.getItemId() == R.id.reopen) {
            reopenCard();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The presenter is built once the view exists, after the base class set-up in
     * super.onViewCreated.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFlow();
    }

}
