/*
 * Loads a saved transfer document together with the account lists it refers to and, when needed,
 * currency data. performRequest first fetches the parameters, using a call chosen by
 * alternateSource, and then the template by id. It looks up the template's sender and receiver
 * accounts in the two product lists. Only when both are found with different currencies does it
 * request a comparison and a rate, plus a conversion if both amounts are filled. A useful tip is
 * fetched last, and everything is returned in one LoadResult whose flags tell which optional parts
 * were filled.
 */
package unnamed;

import android.text.TextUtils;

import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.Conversion;
import com.zalvilix.gosbankmobile.model.CurrencyRate;
import com.zalvilix.gosbankmobile.model.UsefulTip;
import com.zalvilix.gosbankmobile.model.selftransfer.CurrencyComparison;
import com.zalvilix.gosbankmobile.model.selftransfer.DocumentModel;
import com.zalvilix.gosbankmobile.model.selftransfer.SelfTransferParameters;

        /**
         * Performs logic to load both document and parameters, combines data
         * internally and aggregates results into a single entity.
         * */
        public class DocumentLoadTask extends BaseRequestTask<DocumentLoadTask.LoadRequest, Void, DocumentLoadTask.LoadResult> {
            public static class LoadRequest {
                private String documentId;

                public LoadRequest(String documentId) {
                    this.documentId = documentId;
                }
            }

            public class LoadResult {
                /**
                 * hasComparison and hasRate are set together, and hasConversion is set only when
                 * they are and the template has both Amount and PayAmount. A false flag means the
                 * matching field is null.
                 */
                boolean hasRate;
                boolean hasComparison;
                boolean hasConversion;
                DocumentModel document;
                Conversion conversion;
                CurrencyRate rate;
                CurrencyComparison comparison;
                SelfTransferParameters parameters;
                UsefulTip tip;

                public boolean hasRate() {
                    return hasRate;
                }
                public boolean hasComparison() {
                    return hasComparison;
                }
                public boolean hasConversion() {
                    return hasConversion;
                }
                public DocumentModel getDocument() {
                    return document;
                }
                public CurrencyRate getRate() {
                    return rate;
                }
                public CurrencyComparison getComparison() {
                    return comparison;
                }
                public SelfTransferParameters getParameters() {
                    return parameters;
                }
                public Conversion getConversion() {
                    return conversion;
                }
                public UsefulTip getTip() {
                    return tip;
                }
            }

            /**
             * When true, parameters come from getSelfTransferParameters; when false, from
             * getSelfTransferProducts.
             */
            private boolean alternateSource = false;

            public DocumentLoadTask(BankApiClient api, AuthContext authContext, ResultCallback<LoadResult> callback, boolean alternateSource) {
                super(api, authContext, callback);
                this.alternateSource = alternateSource;
            }

            @Override
            protected ApiResult<LoadResult> performRequest(LoadRequest... params) {
                LoadResult result = new LoadResult();
                // request parameters
                result.parameters = alternateSource ? api.getSelfTransferParameters() :
                        api.getSelfTransferProducts();
                // request document
                result.document = api.getSelfTransferTemplate(params[0].documentId);
                // select products
                ContentItem contentItemAccId = null;
                // select sender account
                if (!TextUtils.isEmpty(result.document.getAccId())) {
                    // This is a linear scan by id. When no product matches, contentItemAccId stays
                    // null and no currency data is requested.
                    for (ContentItem item : result.parameters.getAccIdProducts().getAll()) {
                        if (item.getId().equals(result.document.getAccId())) {
                            contentItemAccId = item;
                            break;
                        }
                    }
                }
                // select reciever account
                ContentItem contentItemCorrAccId = null;
                // The same lookup runs for the receiver among the CorrAccId products; an empty
                // CorrAccId skips it.
                if (!TextUtils.isEmpty(result.document.getCorrAccId())) {
                    for (ContentItem item : result.parameters.getCorrAccIdProducts().getAll()) {
                        if (item.getId().equals(result.document.getCorrAccId())) {
                            contentItemCorrAccId = item;
                            break;
                        }
                    }
                }
                // fetch currency conversion for docSource and docTarget, docAmount
                if (contentItemAccId != null && contentItemCorrAccId != null &&
                        !contentItemAccId.getCurrencyCode().equals(contentItemCorrAccId.getCurrencyCode())) {
                    // Reached only when both accounts were found and their currency codes differ,
                    // for example a USD sender and a RUB receiver. Equal codes leave all three
                    // flags false.
                    result.hasComparison = true;
                    result.comparison = api.getSelfFreeCurrency(contentItemAccId.getCurrencyCode(),
                            contentItemCorrAccId.getCurrencyCode());
                    result.hasRate = true;
                    result.rate = api.getCurrencyRate(contentItemAccId.getCurrencyCode(),
                            contentItemCorrAccId.getCurrencyCode());
                    // A conversion needs both amounts present. With either one empty, the
                    // comparison and the rate are still returned but conversion stays null.
                    if (!TextUtils.isEmpty(result.document.getAmount()) &&
                            !TextUtils.isEmpty(result.document.getPayAmount())) {
                        result.hasConversion = true;
                        // Both calls pass the receiver currency and then the sender currency as
                        // the pair; only the amount's currency and value change. With sender USD,
                        // receiver RUB and CurrCode USD, the call is (RUB, USD, USD, PayAmount).
                        // With CurrCode RUB or any other code, it is (RUB, USD, RUB, Amount).
                        if (contentItemAccId.getCurrencyCode().equals(result.document.getCurrCode())) {
                            // source amount = payed amount
                            result.conversion = api.getConversion(contentItemCorrAccId.getCurrencyCode(),
                                    contentItemAccId.getCurrencyCode(),
                                    contentItemAccId.getCurrencyCode(), result.document.getPayAmount());
                        } else {
                            // source amount = view amount
                            result.conversion = api.getConversion(contentItemCorrAccId.getCurrencyCode(),
                                    contentItemAccId.getCurrencyCode(),
                                    contentItemCorrAccId.getCurrencyCode(), result.document.getAmount());
                        }
                    }
                }
                // The tip is fetched on every load with two fixed keys, whichever branches ran
                // above.
                result.tip = api.getUsefulTip("ibankfl", "doc_pay_selffree");
                // finish
                return new ApiResult<>(result);
            }
        }
