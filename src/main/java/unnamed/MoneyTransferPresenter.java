/*
 * Drives the money transfer form. load fills the view either from a saved template, when a
 * document id is given, or with the systems and products for a blank form. The selection handlers
 * then chain system to countries, country to regions and region to points. calculateCommission
 * copies the form into a new document held in MoneyTransferState, asks for its commission and
 * moves the view to confirmation. saveDocument then sends that same document and passes the
 * returned confirmation info to ConfirmationPresenter, which the confirmBy methods drive.
 */
package unnamed;

import android.text.TextUtils;

import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.model.Template;
import com.zalvilix.gosbankmobile.model.moneytransfer.MoneyTransferDocument;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferCommission;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferPoint;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferRegion;

import java.util.List;

public class MoneyTransferPresenter {

	/**
	 * API client built once from the application instance and shared by every loader this
	 * presenter starts.
	 */
	private final BankApiClient service = MyApplication.getInstance().createDefaultRequest();

	private final MoneyTransferView view;

	/**
	 * Shared state holding the document being edited and the current transfer parameters; the
	 * confirmation presenter is given the same instance.
	 */
	private final MoneyTransferState documentHolder;

	private final String documentId;

	/**
	 * Built with the same state and view, so it sees the document that saveDocument sends.
	 */
	private final ConfirmationPresenter flow;

	/**
	 * Latest task of each kind; starting another overwrites its field, so cancelTasks reaches only
	 * the most recent one.
	 */
	private ProductsLoader productsTask;

	private DocumentLoader documentTask;
	private CommissionLoader commissionTask;
	private SaveDocumentTask saveTask;
	private CountriesLoader countriesTask;
	private RegionsLoader regionsTask;
	private PointsLoader pointsTask;

	public MoneyTransferPresenter(MoneyTransferView view, String documentId) {
		this.view = view;
		this.documentId = documentId;
		documentHolder = new MoneyTransferState();
		flow = new ConfirmationPresenter(documentHolder, view);
	}

	/**
	 * Chooses between the template path and the blank-form path, each with its own loader and
	 * callback.
	 */
	private void loadData() {

		// A non-empty id means an existing template is being edited; otherwise the form starts
		// blank.
		if (hasDocumentId()) {

			documentTask = new DocumentLoader(service, view.getConfig(), new ResultCallback<DocumentLoader.DocumentData>() {

				@Override
				public void onResult(ApiResult<DocumentLoader.DocumentData> result) {

					if (result.isSuccess()) {

						// The holder keeps the loaded document and parameters so the selection
						// handlers and calculateCommission can read the show flags later.
						documentHolder.setDocument(result.getData().getDocument());
						documentHolder.setParameters(result.getData().getParameters());
						view.setParameters(result.getData().getParameters());

						// Empty lists are not pushed, so the view keeps what it had for any list
						// the loader skipped.
						if (result.getData().getSystems().size() > 0) {
							view.setSystems(result.getData().getSystems());
						}

						if (result.getData().getCountries().size() > 0) {
							view.setCountries(result.getData().getCountries());
						}

						if (result.getData().getRegions().size() > 0) {
							view.setRegions(result.getData().getRegions());
						}

						if (result.getData().getPoints().size() > 0) {
							view.setPoints(result.getData().getPoints());
						}

						view.setProducts(result.getData().getProductsInfo().getAccIdProducts());

						// Saved selections are applied after the lists are set; a null id is
						// skipped, leaving that selector unchanged.
						MoneyTransferDocument document = result.getData().getDocument();

						if (document.getSystemId() != null)
							view.setSystemId(document.getSystemId().toString());
						if (document.getCountryId() != null)
							view.setCountryId(document.getCountryId().toString());
						if (document.getRegionId() != null)
							view.setRegionId(document.getRegionId().toString());
						if (document.getPointId() != null)
							view.setPointId(document.getPointId().toString());

						if (document.getAccountId() != null)
							view.setAccountId(document.getAccountId().toString());
						view.setSendAmount(document.getAmount());

						view.setDescription(document.getDescription());
						view.setCorrFirstName(document.getCorrFirstName());
						view.setCorrSecondName(document.getCorrSecondName());
						view.setCorrLastName(document.getCorrLastName());

						// Optional recipient fields are filled only when the parameters show them,
						// matching the checks calculateCommission makes when reading them back.
						if (result.getData().getParameters().isShowCorrPhone())
							view.setCorrPhone(document.getCorrPhone());

						if (result.getData().getParameters().isShowCorrCity())
							view.setCorrCity(document.getCorrCity());

						if (result.getData().getParameters().isShowCorrAddress())
							view.setCorrAddress(document.getCorrAddress());

						if (result.getData().getParameters().isShowCorrResidence())
							view.setCorrResidence(document.getCorrResidence());

						if (result.getData().getParameters().isShowCorrDocument()) {

							view.setCorrDocumentName(document.getCorrDocumentName());
							view.setCorrDocumentNumber(document.getCorrDocumentNumber());
							view.setCorrDocumentSerial(document.getCorrDocumentSerial());
							view.setCorrDocumentDate(document.getCorrDocumentDate());
							view.setCorrDocumentOrganization(document.getCorrDocumentOrganization());
							view.setCorrDocumentPlace(document.getCorrDocumentPlace());
						}

						view.reset();
					} else {
						view.showError(result.getMessage());
					}
				}
			});

			documentTask.execute(documentId);

		} else {

			productsTask = new ProductsLoader(service, view.getConfig(), new ResultCallback<ProductsLoader.ProductsResult>() {

				@Override
				public void onResult(ApiResult<ProductsLoader.ProductsResult> result) {

					if (result.isSuccess()) {

						// Only an empty document is held here; parameters stay unset until a
						// system is chosen and loadCountries succeeds.
						documentHolder.setDocument(new MoneyTransferDocument());
						view.setSystems(result.getData().getSystems());
						view.setProducts(result.getData().getProducts().getAccIdProducts());
						view.reset();
					} else {
						view.showError(result.getMessage());
					}
				}
			});

			productsTask.execute();

		}

	}

	/**
	 * Reads the selected system from the view at call time; on success the new parameters replace
	 * the held ones, and on failure the country selection is cleared.
	 */
	private void loadCountries() {

		countriesTask = new CountriesLoader(service, view.getConfig(), new ResultCallback<CountriesLoader.CountriesResult>() {

			@Override
			public void onResult(ApiResult<CountriesLoader.CountriesResult> result) {

				if (result.isSuccess()) {
					documentHolder.setParameters(result.getData().getParameters());
					view.setCountries(result.getData().getCountries());
					view.setParameters(result.getData().getParameters());
				} else {
					view.setCountryId(null);
					view.showError(result.getMessage());
				}
			}
		});

		countriesTask.execute(new CountriesLoader.CountriesParams(view.getSystem()));
	}

	private void loadRegions() {

		regionsTask = new RegionsLoader(service, view.getConfig(), new ResultCallback<List<TransferRegion>>() {

			@Override
			public void onResult(ApiResult<List<TransferRegion>> result) {

				if (result.isSuccess()) {
					view.setRegions(result.getData());
				} else {
					view.setRegionId(null);
					view.showError(result.getMessage());
				}
			}
		});

		// Regions and points are keyed by the current view selections, not by the held document.
		regionsTask.execute(new RegionsLoader.RegionsParams(view.getSystem(), view.getCountry()));
	}

	private void loadPoints() {

		pointsTask = new PointsLoader(service, view.getConfig(), new ResultCallback<List<TransferPoint>>() {

			@Override
			public void onResult(ApiResult<List<TransferPoint>> result) {

				if (result.isSuccess()) {
					view.setPoints(result.getData());
				} else {
					view.setPointId(null);
					view.showError(result.getMessage());
				}
			}
		});

		pointsTask.execute(new PointsLoader.PointsParams(view.getSystem(), view.getCountry(), view.getRegion()));
	}

	/**
	 * Null and empty strings both count as no id.
	 */
	private boolean hasDocumentId() {
		return !TextUtils.isEmpty(documentId);
	}

	public void load() {
		loadData();
	}

	/**
	 * Stops the confirmation flow and every task started so far; a null field means that kind of
	 * task was never started.
	 */
	public void cancelTasks() {

		flow.cancel();

		if (productsTask != null) {
			productsTask.cancel(true);
		}

		if (documentTask != null) {
			documentTask.cancel(true);
		}

		if (commissionTask != null) {
			commissionTask.cancel(true);
		}

		if (saveTask != null) {
			saveTask.cancel(true);
		}

		if (countriesTask != null) {
			countriesTask.cancel(true);
		}

		if (regionsTask != null) {
			regionsTask.cancel(true);
		}

		if (pointsTask != null) {
			pointsTask.cancel(true);
		}
	}

	/**
	 * With no system chosen the country is cleared instead of loading.
	 */
	public void onSystemSelected() {
		if (view.getSystem() != null) {
			loadCountries();
		} else {
			view.setCountryId(null);
		}
	}

	public void onCountrySelected() {
		// Needs parameters already held, from the template load or a successful countries load;
		// regions load only when enabled and a country is chosen, otherwise the region is cleared.
		if (documentHolder.getParameters().isShowRegion() && view.getCountry() != null) {
			loadRegions();
		} else {
			view.setRegionId(null);
		}
	}

	public void onRegionSelected() {
		// Same rule one level down: points load only when enabled and a region is chosen.
		if (documentHolder.getParameters().isShowPoint() && view.getRegion() != null) {
			loadPoints();
		} else {
			view.setPointId(null);
		}
	}

	public void showEdition() {
		view.setStage(MoneyTransferView.MoneyTransferStage.EDITION);
	}

	/**
	 * Sends the document built by calculateCommission, so that must have run first; the view's
	 * commission and, if requested, a template with the chosen name are added before sending.
	 */
	public void saveDocument() {

		// Nothing is sent unless the view reports the form as valid.
		if (!view.validateForm()) return;

		documentHolder.getDocument().setCommission(view.getCommission());

		if (view.isSaveAsTemplate()) {
			documentHolder.getDocument().setTemplate(new Template());
			documentHolder.getDocument().getTemplate().setName(view.getTemplateName());
		}

		saveTask = new SaveDocumentTask(service, view.getConfig(), new ResultCallback<SaveDocumentTask.SaveDocumentResult>() {

			@Override
			public void onResult(ApiResult<SaveDocumentTask.SaveDocumentResult> result) {

				if (result.isSuccess()) {

					// The returned id arrives as a string and is parsed to a long onto the held
					// document before the confirmation starts.
					documentHolder.getDocument().setId(Long.parseLong(result.getData().getIdDocument().getId()));
					// The confirmation info from the server is handed to the flow, which the confirmBy
					// methods then drive.
					flow.setInfo(result.getData().getConfirmation());
				} else {
					view.showError(result.getMessage());
				}
			}
		});

		saveTask.execute(documentHolder.getDocument());
	}

	/**
	 * Builds a fresh document from the form on each call, discarding earlier values such as an id
	 * set by a previous save.
	 */
	public void calculateCommission() {

		if (!view.validateForm()) return;

		documentHolder.setDocument(new MoneyTransferDocument());

		// System, country and source item are read without null checks, so a valid form must
		// guarantee them; region and point are optional.
		documentHolder.getDocument().setSystemId(view.getSystem().getId());
		documentHolder.getDocument().setOwnerId(view.getCountry().getOwnerId());
		documentHolder.getDocument().setCountryId(view.getCountry().getCode());
		documentHolder.getDocument().setCountryIsoCode(view.getCountry().getCountryIsoCode());
		if (view.getRegion() != null) documentHolder.getDocument().setRegionId(view.getRegion().getCode());
		if (view.getPoint() != null) documentHolder.getDocument().setPointId(view.getPoint().getCode());

		documentHolder.getDocument().setAmount(view.getSendAmount());
		// The source item's id string is parsed as the account id, and its currency becomes the
		// document currency.
		documentHolder.getDocument().setAccountId(Long.parseLong(view.getSourceItem().getId()));
		documentHolder.getDocument().setCurrCode(view.getSourceItem().getCurrencyCode());

		documentHolder.getDocument().setDescription(view.getDescription());

		documentHolder.getDocument().setCorrFirstName(view.getCorrFirstName());
		documentHolder.getDocument().setCorrSecondName(view.getCorrSecondName());
		documentHolder.getDocument().setCorrLastName(view.getCorrLastName());

		// Optional recipient fields are copied only when the current parameters show them, so
		// hidden fields are not sent.
		if (documentHolder.getParameters().isShowCorrPhone())
			documentHolder.getDocument().setCorrPhone(view.getCorrPhone());

		if (documentHolder.getParameters().isShowCorrAddress())
			documentHolder.getDocument().setCorrAddress(view.getCorrAddress());

		if (documentHolder.getParameters().isShowCorrCity())
			documentHolder.getDocument().setCorrCity(view.getCorrCity());

		if (documentHolder.getParameters().isShowCorrResidence())
			documentHolder.getDocument().setCorrResidence(view.getCorrResidence());

		if (documentHolder.getParameters().isShowCorrDocument()) {

			documentHolder.getDocument().setCorrDocumentName(view.getCorrDocumentName());
			documentHolder.getDocument().setCorrDocumentNumber(view.getCorrDocumentNumber());
			documentHolder.getDocument().setCorrDocumentSerial(view.getCorrDocumentSerial());
			documentHolder.getDocument().setCorrDocumentDate(view.getCorrDocumentDate());
			documentHolder.getDocument().setCorrDocumentOrganization(view.getCorrDocumentOrganization());
			documentHolder.getDocument().setCorrDocumentPlace(view.getCorrDocumentPlace());
		}

		commissionTask = new CommissionLoader(service, view.getConfig(), new ResultCallback<TransferCommission>() {

			@Override
			public void onResult(ApiResult<TransferCommission> result) {

				if (result.isSuccess()) {
					// On success the total commission is shown and the view moves to the
					// confirmation stage.
					view.setCommission(result.getData().getAllCommission());
					view.setStage(MoneyTransferView.MoneyTransferStage.CONFIRMATION);
				} else {
					view.showError(result.getMessage());
				}
			}
		});

		commissionTask.execute(documentHolder.getDocument());
	}

	/**
	 * The confirmation methods delegate to the flow, which saveDocument has given its info.
	 */
	public void confirmByNotify() {
		flow.confirmByNotify();
	}

	public void confirmByKsk() {
		flow.confirmByKsk();
	}

	public void confirmByOtp() {
		flow.confirmByOtp();
	}
}
