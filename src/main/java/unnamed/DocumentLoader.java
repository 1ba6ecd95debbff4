/*
 * Loads a saved template document by its id together with what the form needs to show it. That
 * means the products info, the transfer parameters of the document's system, all systems and that
 * system's countries, plus regions and points when the parameters enable them. The calls run in
 * order within one request, and DocumentData gathers the results for the callback; lists that are
 * not loaded stay empty.
 */
package unnamed;

import com.zalvilix.gosbankmobile.model.moneytransfer.MoneyTransferDocument;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferCountry;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferParameters;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferPoint;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferRegion;
import com.zalvilix.gosbankmobile.model.moneytransfer.TransferSystem;
import com.zalvilix.gosbankmobile.model.transferrur.TransferProducts;

import java.util.ArrayList;
import java.util.List;

/**
 * async task to load template document
 */
public class DocumentLoader extends BaseRequestTask<String, Void, DocumentLoader.DocumentData> {

	/**
	 * Result holder whose lists start empty, so callers can test their size without null checks.
	 */
	public class DocumentData {

		MoneyTransferDocument document;
		TransferProducts productsInfo;
		TransferParameters parameters;

		List<TransferSystem> systems = new ArrayList<>();
		List<TransferCountry> countries = new ArrayList<>();
		List<TransferRegion> regions = new ArrayList<>();
		List<TransferPoint> points = new ArrayList<>();

		public MoneyTransferDocument getDocument() {
			return document;
		}

		public TransferProducts getProductsInfo() {
			return productsInfo;
		}

		public TransferParameters getParameters() {
			return parameters;
		}

		public List<TransferSystem> getSystems() {
			return systems;
		}

		public List<TransferCountry> getCountries() {
			return countries;
		}

		public List<TransferRegion> getRegions() {
			return regions;
		}

		public List<TransferPoint> getPoints() {
			return points;
		}
	}

	public DocumentLoader(BankApiClient client, AuthContext authContext, ResultCallback<DocumentData> callback) {
		super(client, authContext, callback);
	}

	@Override
	protected ApiResult<DocumentData> performRequest(String... strings) {

		DocumentData data = new DocumentData();

		// The template is fetched first because the later calls are keyed by its system, country
		// and region ids.
		data.document = api.getMoneyTransferTemplate(strings[0]);
		data.productsInfo = api.getTransferProducts();

		data.parameters = api.getTransferProperties(data.document.getSystemId());

		data.systems.addAll(api.getTransferSystems());
		data.countries.addAll(api.getTransferCountries(data.document.getSystemId()));

		// Regions and points are fetched only if the parameters enable those fields; otherwise the
		// lists stay empty and the presenter skips them.
		if (data.parameters.isShowRegion()) {
			data.regions.addAll(api.getTransferRegions(data.document.getSystemId(), data.document.getCountryId()));
		}

		if (data.parameters.isShowPoint()) {
			// Points use the region id saved in the document; this call is not gated on the region
			// flag.
			data.points.addAll(api.getTransferPoints(data.document.getSystemId(), data.document.getCountryId(), data.document.getRegionId()));
		}

		return new ApiResult<>(data);
	}
}
