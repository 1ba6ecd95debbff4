/*
 * Opens a credit from an offer and walks the user through confirming it. The confirm button runs
 * openCredit, which starts LoadIdDocumentTask with the offer id; on success it stores the returned
 * document id and chains confirmCredit, whose CreditConfirmationTask result goes to the
 * ConfirmationPresenter. The presenter gets this fragment as its view, and the ConfirmationView
 * methods here show notice, warning, token or success dialogs. The dialog listener methods store
 * the entered data, which the getters expose. onCreate must run first, as it builds flow and
 * flowState.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.LocationSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.components.form.FormLabelControl;
import com.zalvilix.gosbankmobile.model.CreditOffer;
import com.zalvilix.gosbankmobile.model.IdDocument;
import com.zalvilix.gosbankmobile.model.app.KskConfirmationData;
import com.zalvilix.gosbankmobile.model.app.NotifyConfirmationData;
import com.zalvilix.gosbankmobile.model.app.OtpConfirmationData;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.util.List;

public class CreditOpenFragment extends Fragment implements ConfirmationDialog.CodeConfirmationListener,
		OtpConfirmationDialog.OtpConfirmationListener, ConfirmationView,
		SuccessDialogFragment.SuccessDialogListener, ConfirmWarningDialog.WarningDialogListener, DeviceIdSource {

	protected static final Logger LOG = LoggerManager.getLogger();

	public static Fragment newInstance(CreditOffer offer) {
		final Fragment result = new CreditOpenFragment();
		final BundleBuilder builder = new BundleBuilder();
		builder.putSerializable("EXTRA_CREDIT_OFFER", offer);
		result.setArguments(builder.getBundle());
		return result;
	}

	private CreditOffer offer;

	private FormLabelControl captionView;

	private FormLabelControl descriptionView;

	private View confirmButton;

	private View cancelButton;

	private LoadIdDocumentTask documentTask;

	private CreditConfirmationTask confirmationTask;

	/**
	 * Id of the document returned by the open request; it is set before confirmCredit runs, and
	 * onContinue reuses it when confirmation is retried.
	 */
	private String openedCreditId;

	private ConfirmationPresenter flow;

	/**
	 * Shared with flow: confirmCredit writes the document id into it before passing on the
	 * confirmation info, and onContinue sets its flag.
	 */
	private ConfirmationPresenter.TextIdSource flowState;

	/**
	 * These three hold the last data entered for each confirmation method; each is written right
	 * before the matching flow.confirmBy call and read through the getters below, and stays null
	 * until its dialog reports.
	 */
	private OtpConfirmationData otpData;

	private KskConfirmationData kskData;

	private NotifyConfirmationData notifyData;

	private void openCredit() {
		// A second tap cancels a still-running open request before starting a new one, so two open
		// requests do not run at once.
		if(documentTask != null && documentTask.getStatus() == AsyncTask.Status.RUNNING) {
			documentTask.cancel(true);
		}
		final ResultCallback<IdDocument> callback = (result) -> {
			if(result.isSuccess()) {
				// The id must be stored before confirmCredit, which sends it as the task
				// parameter.
				openedCreditId = result.getData().getId();
				LOG.d("open credit success! %s", openedCreditId);
				confirmCredit();
			} else {
				ErrorDialog.newInstance(result.getMessage()).show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
			}
		};
		documentTask = new LoadIdDocumentTask(MyApplication.getInstance().createDefaultRequest(), new ActivityProgressIndicator(getActivity()), callback);
		// LoadIdDocumentTask casts this parameter to Long, so offer.getId() must yield a Long.
		documentTask.execute(offer.getId());
	}

	private void confirmCredit() {
		if(confirmationTask != null && confirmationTask.getStatus() == AsyncTask.Status.RUNNING) {
			confirmationTask.cancel(true);
		}
		final ResultCallback<ConfirmationInfo> callback = (result) -> {
			if(result.isSuccess()) {
				// flowState gets the id before flow gets the info, so the shared state already
				// holds it when flow handles the info.
				flowState.setIdText(openedCreditId);
				flow.setInfo(result.getData());
			} else {
				// A warning result opens ConfirmWarningDialog with this fragment as target, and
				// this fragment implements its WarningDialogListener; any other failure shows a
				// plain error dialog.
				if (result.isWarning()) {
					showWarningDialog(result.getMessage());
				} else
					showError(result.getMessage());
			}
		};
		confirmationTask = new CreditConfirmationTask(MyApplication.getInstance().createDefaultRequest(), new ActivityProgressIndicator(getActivity()), callback);
		confirmationTask.execute(openedCreditId);
	}

	@Override
	public void onCodeConfirmed(int action, String code) {
		// Action 1 selects notify confirmation and 2 selects KSK confirmation, the same numbers
		// showNotice and showWarning use as target request codes; any other value does nothing.
		if (action == 1) {
			notifyData = new NotifyConfirmationData(code);
			flow.confirmByNotify();
		} else if (action == 2) {
			kskData = new KskConfirmationData(code);
			flow.confirmByKsk();
		}
	}

	@Override
	public void onOtpConfirmed(OtpConfirmationData confirmation) {
		otpData = confirmation;
		flow.confirmByOtp();
	}

	public void showWarningDialog(String text) {
		DialogFragment warningDialog = ConfirmWarningDialog.newInstance(text);
		warningDialog.setTargetFragment(this, 0);
		warningDialog.show(getFragmentManager(), "WarningDialog");
	}

	@Override
	public void showTokens(List<ConfirmationInfo.Token> tokens, String title, String options) {
		// The tokens dialog targets this fragment, which implements OtpConfirmationListener.
		DialogFragment dialog = OtpConfirmationDialog.newInstance(tokens, title, options);
		dialog.setTargetFragment(this, 0);
		dialog.show(getFragmentManager(), "");
	}

	@Override
	public String getDeviceId() {
		return getString(R.string.fragment_title_credit_opening);
	}

	@Override
	public void showError(String message) {
		final DialogFragment dialog = ErrorDialog.newInstance(message);
		dialog.show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
	}

	@Override
	public void onFix() {

	}

	@Override
	public void showNotice(String text) {
		// Target request code 1 matches the notify branch of onCodeConfirmed; showWarning uses 2
		// for the KSK branch.
		DialogFragment codeDialog = ConfirmationDialog.newInstance(text, null);
		codeDialog.setTargetFragment(this, 1);
		codeDialog.show(getFragmentManager(), "");
	}

	@Override
	public void showWarning(String text) {
		DialogFragment warningDialog = ConfirmationDialog.newInstance(text, null);
		warningDialog.setTargetFragment(this, 2);
		warningDialog.show(getFragmentManager(), "");
	}

	@Override
	public void showSuccess() {
		String message = getString(R.string.form_open_credit_success_dialog_message);
		DialogFragment successDialog = SuccessDialogFragment.newInstance(
				getString(R.string.fragment_title_credit_opening),
				message, getString(R.string.close));
		successDialog.setTargetFragment(this, 0);
		successDialog.show(getFragmentManager(), "SUCCESS_DIALOG");
	}

	/**
	 * A new auth context is built on every call; it toggles the host's progress overlay.
	 */
	@Override
	public AuthContext getConfig() {
		return new ActivityProgressIndicator(getActivity());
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
	 * Sets the flag on flowState, then confirmCredit runs again; the request carries only the
	 * credit id.
	 */
	@Override
	public void onContinue() {
		flowState.setFlag(true);
		confirmCredit();
	}

	@Override
	public void onClose() {
		((LocationSource)getActivity()).closeScreen();
		((LocationSource)getActivity()).closeScreen();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must come from newInstance; otherwise getArguments() is null and this throws.
		offer = (CreditOffer) getArguments().getSerializable("EXTRA_CREDIT_OFFER");
		flowState = new ConfirmationPresenter.TextIdSource();
		// flowState is created first because the presenter takes it in its constructor; both live
		// as long as this fragment instance.
		flow = new ConfirmationPresenter(flowState, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View result = inflater.inflate(R.layout.credit_offer_open_fragment, container, false);
		captionView = (FormLabelControl) result.findViewById(R.id.credit_open_fragment_caption_view);
		captionView.setCaption(getString(R.string.credit_offer_name));
		captionView.setValue(offer.getCaption());
		descriptionView = (FormLabelControl) result.findViewById(R.id.credit_open_fragment_description_view);
		final String emptyDescription = getString(R.string.open_credit_no_description);
		// A null or empty description falls back to a placeholder string instead of formatted
		// HTML.
		final String description = TextUtils.isEmpty(offer.getDescription()) ? emptyDescription : HtmlTextFormatter.format(offer.getDescription());
		descriptionView.setCaption(getString(R.string.credit_offer_description));
		descriptionView.setValue(description);
		confirmButton = result.findViewById(R.id.credit_open_fragment_confirm_view);
		confirmButton.setOnClickListener(v -> openCredit());
		cancelButton = result.findViewById(R.id.credit_open_fragment_cancel_view);
		cancelButton.setOnClickListener(v -> FragmentNavigator.removeFragment(this));
		return result;
	}

	@Override
	public void onDestroy() {
		// Only running tasks are cancelled; flow.cancel() runs on every destroy, which is why flow
		// must be built in onCreate.
		if (documentTask != null && documentTask.getStatus() == AsyncTask.Status.RUNNING) {
			documentTask.cancel(true);
		}
		if (confirmationTask != null && confirmationTask.getStatus() == AsyncTask.Status.RUNNING) {
			confirmationTask.cancel(true);
		}
		flow.cancel();
		super.onDestroy();
	}
}
