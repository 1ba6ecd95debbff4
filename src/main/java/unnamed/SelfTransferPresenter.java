package unnamed;

import android.text.TextUtils;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.Toggle;
import com.zalvilix.gosbankmobile.model.Products;
import com.zalvilix.gosbankmobile.model.UsefulTip;
import com.zalvilix.gosbankmobile.model.selftransfer.CurrencyComparison;
import com.zalvilix.gosbankmobile.model.selftransfer.CurrencyComparisonResult;
import com.zalvilix.gosbankmobile.model.selftransfer.DocumentModel;
import com.zalvilix.gosbankmobile.model.selftransfer.SelfTransferParameters;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

/**
 * Класс отвечает за синхронное измение данных в документе и форме.
 * Класс управляет процессом выпыолнения асинхронных запросов,
 * после загрузки данных у представления происходит
 * вызов {@link TransferFormView#onFormLoaded()}.
 * */
public class SelfTransferPresenter {
    protected static final Logger logger = LoggerManager.getLogger();

    /**
     * Представление формы перевода.
     * */
    protected TransferFormView view;
    
    /**
     * Документ DTO.
     * */
    protected SelectableDocument document;

    /**
     * Контроллер подтверждения документа.
     * */
    protected ConfirmationPresenter confirmation;

    /**
     * Идентификатор шаблона, который нужно загрузить.
     * <p>Если идентификатор пустой, загружаются только параметры перевода.</p>
     * */
    private String templateId;

    /**
     * Флаг сохранения шаблона.
     *
     * Если флаг установлен, документ отправляется как шаблон,
     * без запроса подтверждения, а после ответа обновляется форма.
     * */
    protected boolean templateSaved;

    /**
     * Слушатель, переданный при создании.
     * */
    private Toggle listener;

    /**
     * Use the alternate request variant in all tasks.
     * */
    protected boolean alternateSource = false;

    /**
     * Клиент API сервера.
     * */
    protected final BankApiClient api = MyApplication.getInstance().createDefaultRequest();

    /**
     * Асинхронная задача для расчета коммиссии по текущему документу. 
     * */
    private CommissionTask commissionTask;

    /**
     * Асинхронная задача сравнения валют счетов и получения курса.
     * */
    private CurrencyComparisonTask currencyTask;

    /**
     * Задача конвертации суммы между валютами счетов.
     * */
    private ConversionTask conversionTask;

    /**
     * Асинхронная задача, которая загружает шаблон вместе с параметрами перевода.
     * */
    private DocumentLoadTask loadTask;

    /**
     * Модуль для асинхронных загрузок параметров на ввод.
     * */
    private SelfTransferParamsTask paramsTask;

    /**
     * Модуль для асинхронной отправки документа. Вместе с документом 
     * используется {@link #templateSaved}, а при получении ответа
     * сохранения одновременно изменяет документ.
     * */
    private DocumentSubmitTask submitTask;

    /**
     * Загруженный на форму {@link DocumentModel}, не обновляется.
     * */
    private DocumentModel loadedDocument;

    /**
     * @param view ссылка на интерфейс представления.
     * @param id идентификатор документа-шаблона; если он пустой,
     * загружаются только параметры перевода.
     * */
    public SelfTransferPresenter(TransferFormView view, String id, Toggle listener) {
        init(view, id, listener);
    }

    /**
     * @param alternate see {@link #alternateSource} description.
     * */
    public SelfTransferPresenter(TransferFormView view, String templateId, Toggle listener, boolean alternate) {
        // Runs after the field initializer, so the passed value replaces the default false before
        // init and before any task is created.
        alternateSource = alternate;
        init(view, templateId, listener);
    }

    /**
     * Default initialization for whole object.
     * **/
    private void init(TransferFormView view, String id, Toggle listener) {
        this.view = view;
        templateId = id;
        document = new SelectableDocument();
        // The confirmation presenter gets this same document instance, which populateDocument and
        // the submit callback later change in place.
        confirmation = new ConfirmationPresenter(document, view);
        this.listener = listener;
    }

    /**
     * Запрос преобразования между двумя заданными валютами.
     * 
     * @param currency код валюты
     * @param value сумма в валюте currency.
     * */
    private void fetchConversion(final String currency, double value) {
        // Success is the branch where result.isSuccess() is true; any other result clears both
        // amounts and shows the message.
        conversionTask = new ConversionTask(api, view.getConfig(), result -> {
            if (result.isSuccess()) {
                // The returned currency picks the field: an amount in the source currency is the
                // pay amount, and any other currency goes to the target amount.
                if (result.getData().getCurrency().equals(view.getSourceItem().getCurrencyCode())) {
                    view.setPayAmount(result.getData().getAmount());
                } else {
                    view.setTargetAmount(result.getData().getAmount());
                }
            } else {
                view.setTargetAmount(null);
                view.setPayAmount(null);
                view.showError(result.getMessage());
            }
        });
        // The target currency is sent as the from currency and the source currency as the to
        // currency, whichever side value belongs to.
        conversionTask.execute(new ConversionTask.ConversionRequest(view.getTargetItem().getCurrencyCode(),
                view.getSourceItem().getCurrencyCode(), currency, value));
    }

    /**
     * With a template id, the template and parameters load together. Without one, only the
     * parameters load, and the form opens in EDIT mode when products arrive.
     */
    private void loadDocument() {
        // load template parameters && document contents
        if (hasTemplateId()) {
            // On success the order is: products and settings, template fields, amounts and
            // conversion mode, tip, then onFormLoaded(), and last the form mode, which depends on
            // isReadOnly() after onFormLoaded.
            loadTask = new DocumentLoadTask(api, view.getConfig(), result -> {
                if (result.isSuccess()) {
                    // load basic parameters
                    view.setSourceProducts(result.getData().getParameters().getAccIdProducts());
                    view.setTargetProducts(result.getData().getParameters().getCorrAccIdProducts());
                    view.showDocumentSettings(result.getData().getParameters().getDocSettings());
                    loadedDocument = result.getData().getDocument();
                    // Only non-empty values are written, so an empty AccId or CorrAccId leaves the
                    // current source or target account on the view.
                    if (!TextUtils.isEmpty(loadedDocument.getAccId())) {
                        view.setSourceAccount(loadedDocument.getAccId());
                    }
                    if (!TextUtils.isEmpty(loadedDocument.getCorrAccId())) {
                        view.setTargetAccount(loadedDocument.getCorrAccId());
                    }
                    // apply conversion parameters (optional)
                    if (isConversionNeeded()) {
                        // DocumentLoadTask fills the comparison only when both template accounts
                        // were found and their currencies differ.
                        if (result.getData().hasComparison()) {
                            // select conversion mode by comparison
                            applyComparison(result.getData().getComparison());
                            // amounts were converted while loading
                            if (result.getData().hasConversion()) {
                                // hasConversion is set only when both Amount and PayAmount are
                                // non-empty, so the parseDouble calls below get non-empty strings.
                                // A non-numeric string still throws NumberFormatException.
                                document.getDocument().setCurrCode(result.getData().getDocument().getCurrCode());
                                // set amounts depending on the document currency
                                if (view.getSourceItem().getCurrencyCode().equals(result.getData().getDocument().getCurrCode())) {
                                    // For a document in the source currency, PayAmount is the
                                    // pay amount and the converted value the target amount;
                                    // otherwise Amount is the target amount and the converted
                                    // value the pay amount.
                                    view.setPayAmount(Double.parseDouble(loadedDocument.getPayAmount()));
                                    // conversion amount
                                    view.setTargetAmount(result.getData().getConversion().getAmount());
                                } else {
                                    view.setTargetAmount(Double.parseDouble(loadedDocument.getAmount()));
                                    view.setPayAmount(result.getData().getConversion().getAmount());
                                }
                            }
                            // set specific exchange rate values
                            if (result.getData().hasRate()) {
                                view.showCurrencyRate(result.getData().getRate());
                            }
                        } else {
                            // Without a comparison from the load, a fresh comparison is requested
                            // when both currencies are known.
                            applyConversionMode();
                        }
                    } else {
                        // initialize amounts
                        if (loadedDocument.getDocType().equals("doc_pay_selffree") ||
                                loadedDocument.getDocType().equals("doc_pay_selfclient")) {
                            // PayAmount is the pay amount
                            if (!TextUtils.isEmpty(loadedDocument.getPayAmount())) {
                                // For these two document types PayAmount fills the pay amount,
                                // falling back to Amount; the target amount is left as is.
                                view.setPayAmount(Double.parseDouble(loadedDocument.getPayAmount()));
                            } else if (!TextUtils.isEmpty(loadedDocument.getAmount())) {
                                // just for cases where Amount is specified but PayAmount isn't
                                view.setPayAmount(Double.parseDouble(loadedDocument.getAmount()));
                            }
                        } else {
                            // extract from any other
                            if (!TextUtils.isEmpty(loadedDocument.getAmount())) {
                                // Each amount is parsed only when non-empty, so a missing one
                                // leaves its field unchanged.
                                view.setTargetAmount(Double.parseDouble(loadedDocument.getAmount()));
                            }
                            if (!TextUtils.isEmpty(loadedDocument.getPayAmount())) {
                                view.setPayAmount(Double.parseDouble(loadedDocument.getPayAmount()));
                            }
                        }
                        // choose whether to apply conversion or not
                        applyConversionMode();
                    }
                    // apply basic parameters
                    UsefulTip tip = result.getData().getTip();
                    // tip may be null; the view is told only when one exists.
                    if (tip != null) {
                        view.showUsefulTip(tip);
                    }
                    // onFormLoaded() runs after all fields are set, then isReadOnly() is read. A
                    // read-only document opens in READ_ONLY mode and calls showDocumentDetails().
                    view.onFormLoaded();
                    // choose form mode
                    if (view.isReadOnly()) {
                        view.setFormMode(TransferFormView.FormMode.READ_ONLY);
                        view.showDocumentDetails();
                    } else {
                        view.setFormMode(TransferFormView.FormMode.EDIT);
                    }
                } else {
                    // On failure nothing on the form is filled, and loadedDocument keeps its
                    // previous value.
                    view.showError(result.getMessage());
                }
            }, alternateSource);
            loadTask.execute(new DocumentLoadTask.LoadRequest(templateId));
        } else {
            paramsTask = new SelfTransferParamsTask(api, view.getConfig(), result -> {
                if (result.isSuccess()) {
                    SelfTransferParameters parameters = result.getData().getParameters();
                    Products mSources = parameters.getAccIdProducts();
                    Products mTargets = parameters.getCorrAccIdProducts();
                    // The form is set up if at least one product list is present. With neither,
                    // the error text goes to showNoProductsError; no onFormLoaded or mode change
                    // happens.
                    if (mSources != null || mTargets != null) {
                        view.setSourceProducts(parameters.getAccIdProducts());
                        view.setTargetProducts(parameters.getCorrAccIdProducts());
                        view.showDocumentSettings(parameters.getDocSettings());
                        UsefulTip tip = result.getData().getTip();
                        if (tip != null) {
                            view.showUsefulTip(tip);
                        }
                        view.onFormLoaded();
                        view.setFormMode(TransferFormView.FormMode.EDIT);
                        // Runs after the mode is set to EDIT. With two known, different currencies
                        // this starts a comparison request.
                        applyConversionMode();
                    } else {
                        view.showNoProductsError(MyApplication.getInstance()
                                .getString(R.string.error_empty_products));
                    }
                } else {
                    view.showError(result.getMessage());
                }
            }, alternateSource);
            paramsTask.execute();
        }
    }

    /**
     * Load the comparison and rate for the currencies of the selected cells.
     * Amounts and rate on the form are erased before the result is applied.
     * */
    private void loadCurrencyComparison() {
        currencyTask = new CurrencyComparisonTask(api, view.getConfig(), result -> {
            // erase everything, further calculations will be made
            view.showCurrencyRate(null);
            view.setPayAmount(null);
            view.setTargetAmount(null);
            // The clearing above happens before this check, so amounts and rate are empty even
            // when the request fails. A failure also sets WITH_CONVERSION_NONE.
            if (result.isSuccess()) {
                applyComparison(result.getData().getComparison());
                view.showCurrencyRate(result.getData().getRate());
            } else {
                view.showError(result.getMessage());
                view.setConversionMode(TransferFormView.ConversionMode.WITH_CONVERSION_NONE);
            }
        });
        // Currencies are read from the view when the request is built, not when the result
        // arrives.
        CurrencyComparisonTask.CurrencyComparisonRequest request =
                new CurrencyComparisonTask.CurrencyComparisonRequest(view.getSourceItem().getCurrencyCode(),
                        view.getTargetItem().getCurrencyCode());
        currencyTask.execute(request);
    }

    /**
     * Запрос расчёта комиссии по выбранным счетам и суммам формы.
     * */
    private void loadCommission() {
        commissionTask = new CommissionTask(api, view.getConfig(), result -> {
            if (result.isSuccess()) {
                view.showCommission(result.getData().getAmount());
                view.setFormMode(TransferFormView.FormMode.COMMISSION);
            } else {
                view.showError(result.getMessage());
            }
        });
        // With conversion, the calculated amount is the target amount; payAmount is always the
        // pay amount. Both getters are unboxed to double, so a null amount throws
        // NullPointerException before execute().
        double calcAmount = isConversionNeeded() ? view.getTargetAmount() : view.getPayAmount();
        double payAmount = view.getPayAmount();
        CommissionTask.CommissionRequest request =
                new CommissionTask.CommissionRequest(view.getSourceItem().getId(),
                        view.getTargetItem().getId(),
                        calcAmount, payAmount);
        commissionTask.execute(request);
    }

    /** Set the conversion mode; when both currencies are known, load their comparison. */
    private void applyConversionMode() {
        // Not needed means NO_CONVERSION. Needed means the mode comes from a comparison request,
        // or is WITH_CONVERSION_BOTH when a currency code is empty.
        if (isConversionNeeded()) {
            if (!TextUtils.isEmpty(view.getSourceItem().getCurrencyCode()) &&
                    !TextUtils.isEmpty(view.getTargetItem().getCurrencyCode())) {
                loadCurrencyComparison();
            } else {
                view.setConversionMode(TransferFormView.ConversionMode.WITH_CONVERSION_BOTH);
            }
        } else {
            view.setConversionMode(TransferFormView.ConversionMode.NO_CONVERSION);
        }
    }

    /** Скопировать данные с формы в документ. */
    private void populateDocument() {
        // without conversion the currency code is cleared
        if (!isConversionNeeded()) {
            // With conversion, the currency code stays as last set by a currency-change handler or
            // the template load.
            document.getDocument().setCurrCode(null);
        }
        // The id is always cleared here; saveAsTemplate sets it again only after this method
        // returns.
        document.getDocument().setId(null);
        document.getDocument().setAccId(view.getSourceItem().getId());
        document.getDocument().setCorrAccId(view.getTargetItem().getId());
        // Double.toString gives text like "1500.0" for 1500, and scientific form such as "1.0E7"
        // from 10 000 000 up. Unboxing a null amount throws NullPointerException.
        document.getDocument().setAmount(Double.toString(isConversionNeeded() ?
                view.getTargetAmount() : view.getPayAmount()));
        document.getDocument().setPayAmount(Double.toString(view.getPayAmount()));
        document.getDocument().setAgreeRules(view.isAgreeRules());
        // ExchangeAmount is sent only in alternate mode, where it equals the pay amount; otherwise
        // it is null.
        document.getDocument().setExchangeAmount(alternateSource
                ? Double.toString(view.getPayAmount()) : null);
    }

    private boolean hasTemplateId() {
        return !TextUtils.isEmpty(templateId);
    }

    /**
     * Get current document that should be submitted on {@link #submitDocument()}.
     * */
    public SelectableDocument getDocument() {
        return document;
    }

    /**
     * ANY allows both directions. Otherwise, whether the source currency matches the comparison
     * currency decides FROM or TO. comparison and the source item must not be null.
     */
    public void applyComparison(CurrencyComparison comparison) {
        if (comparison.getComparisonResult() != CurrencyComparisonResult.ANY) {
            if (view.getSourceItem().getCurrencyCode().equals(comparison.getCurrency())) {
                view.setConversionMode(TransferFormView.ConversionMode.WITH_CONVERSION_FROM);
            } else {
                view.setConversionMode(TransferFormView.ConversionMode.WITH_CONVERSION_TO);
            }
        } else {
            view.setConversionMode(TransferFormView.ConversionMode.WITH_CONVERSION_BOTH);
        }
    }

    public DocumentModel getLoadedDocument() {
        return this.loadedDocument;
    }

    public void load() {
        loadDocument();
    }

    /**
     * Cancels the loading of the form, which a presenter for a re-created view repeats.
     */
    public void cancelLoading() {
        if (paramsTask != null) {
            paramsTask.cancel(true);
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Отменить подтверждение и все загрузки.
     * */
    public void cancelTasks() {
        // Only the latest instance of each task is held, so an earlier one replaced by a newer
        // request is not cancelled here. Tasks never created are skipped.
        confirmation.cancel();
        if (paramsTask != null) {
            paramsTask.cancel(true);
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (conversionTask != null) {
            conversionTask.cancel(true);
        }
        if (currencyTask != null) {
            currencyTask.cancel(true);
        }
        if (commissionTask != null) {
            commissionTask.cancel(true);
        }
        if (submitTask != null) {
            submitTask.cancel(true);
        }
    }

    /**
     * Отправить документ на сервер; при установленном {@link #templateSaved}
     * он сохраняется как шаблон.
     * */
    protected void submitDocument() {
        // setup async submit
        submitTask = new DocumentSubmitTask(api, view.getConfig(), result -> {
            // The selection flag is cleared on every result, success or failure, before anything
            // else.
            document.setSelected(false);
            if (result.isSuccess()) {
                // Templates get no confirmation because DocumentSubmitTask skips it, so only the
                // form is refreshed.
                if (templateSaved) {
                    view.onTemplateSaved();
                } else {
                    // remember the created document and pass its confirmation info
                    document.getDocument().setId(result.getData().getDocument()
                            .getId());
                    // The created id is stored in the same document instance the confirmation
                    // presenter was given.
                    confirmation.setInfo(result.getData().getConfirmation());
                }
            } else {
                // Retryable errors go to the warning dialog instead of showError.
                if (result.isWarning()) {
                    view.showWarningDialog(result.getMessage());
                } else {
                    view.showError(result.getMessage());
                }
            }
        }, alternateSource);
        // The request takes the flag's value now; the callback reads the field again when the
        // result arrives.
        boolean isTemplate = templateSaved;
        // The document's selection flag fills the request field named alternateSource. That field
        // is separate from the presenter's alternateSource, which goes to the task constructor.
        DocumentSubmitTask.SubmitRequest request =
                new DocumentSubmitTask.SubmitRequest(document.isSelected(), document.getDocument(),
                        isTemplate);
        submitTask.execute(request);
    }

    /**
     * Заново определить режим конвертации.
     * */
    public void onSourceAccountChanged() {
        // Every account change re-applies the mode, which may start a new comparison request.
        applyConversionMode();
    }

    /**
     * Заново определить режим конвертации.
     */
    public void onTargetAccountChanged() {
        applyConversionMode();
    }

    /**
     * Установить валюту документа по целевому счёту и, если нужна конвертация,
     * пересчитать сумму; без суммы {@link TransferFormView#setPayAmount(Double)} очищается.
     * */
    public void onTargetCurrencyChanged() {
        // The currency code is set even when no conversion is needed; populateDocument clears it
        // in that case.
        document.getDocument().setCurrCode(view.getTargetItem().getCurrencyCode());
        if (this.isConversionNeeded()) {
            // Converts the target amount from the target side. With no amount, the pay amount
            // field is cleared instead.
            if (view.getTargetAmount() != null) {
                fetchConversion(view.getTargetItem().getCurrencyCode(), view.getTargetAmount());
            } else {
                view.setPayAmount(null);
            }
        }
    }

    /**
     * Делает то же самое что и {@link #onTargetCurrencyChanged()} для исходного счёта.
     * */
    public void onSourceCurrencyChanged() {
        String currencyCode = null;
        // A failure while reading the source currency, such as a null source item, is only logged,
        // and the method then changes nothing.
        try {
            currencyCode = view.getSourceItem().getCurrencyCode();
        } catch (Exception e) {
            SelfTransferPresenter.logger.e("Exception: %s", e.getMessage());
        }
        if (currencyCode != null) {
            document.getDocument().setCurrCode(currencyCode);
            if (isConversionNeeded()) {
                // Mirrors the target handler: the pay amount is converted, or the target amount
                // is cleared when the pay amount is null.
                if (view.getPayAmount() != null) {
                    fetchConversion(currencyCode, view.getPayAmount());
                } else {
                    view.setTargetAmount(null);
                }
            }
        }
    }

    public void confirmByNotify() {
        confirmation.confirmByNotify();
    }

    public void confirmByKsk() {
        confirmation.confirmByKsk();
    }

    public void confirmByOtp() {
        confirmation.confirmByOtp();
    }

    /**
     * Перенести данные формы в документ {@link #document} и отправить его,
     * если форма заполнена без ошибок.
     * */
    public void saveDocument() {
        // A form that fails validation is neither copied nor submitted.
        if (!view.validateForm()) return;
        populateDocument();
        submitDocument();
    }

    /**
     * Сохранить данные формы в {@link #document} 
     * как шаблон с текущим идентификатором.
     * */
    public void saveAsTemplate() {
        logger.e("SAVE TEMPLATE: %s", templateId);
        populateDocument();
        // Must follow populateDocument, which clears the id.
        document.getDocument().setId(templateId);
        // Set before submitDocument, which reads it for the request and again in the callback.
        templateSaved = true;
        submitDocument();
    }

    /**
     * Рассчитать комиссию, если форма заполнена без ошибок.
     * */
    public void calculateCommission() {
        if (!view.validateForm()) return;
        loadCommission();
    }
    
    /**
     * Установить {@link TransferFormView.FormMode#EDIT} как новый режим.
     * */
    public void switchToEdit() {
        view.setFormMode(TransferFormView.FormMode.EDIT);
    }

    /**
     * Отметить документ и выполнить {@link #saveDocument()}.
     */
    public void confirmSave() {
        // Set before the validation check in saveDocument, so on an invalid form the flag
        // stays true and nothing is sent.
        document.setSelected(true);
        saveDocument();
    }

    /** @return {@code true} if source and target cells have different currencies. */
    protected boolean isConversionNeeded() {
        // Missing items or empty codes count as no conversion. Codes compare case-sensitively, so
        // "USD" and "usd" count as different.
        if (view.getSourceItem() == null || view.getTargetItem() == null) return false;
        if (TextUtils.isEmpty(view.getSourceItem().getCurrencyCode())) return false;
        if (TextUtils.isEmpty(view.getTargetItem().getCurrencyCode())) return false;
        return !view.getSourceItem().getCurrencyCode().equals(view.getTargetItem().getCurrencyCode());
    }
}
