/*
 * Loads a list of LastDocument for an account. It runs a full filtered search when the filter
 * holds any criteria, and a plain recent-documents call when it holds none. The LastDocumentFilter
 * passed in is kept on the task, so callers can read back through getFilter which filter produced
 * the list.
 */
package com.zalvilix.gosbankmobile.asynctask;

import android.text.TextUtils;

import com.zalvilix.gosbankmobile.model.LastDocument;

import java.util.Date;
import java.util.List;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class LastDocumentsFilteredTask extends BaseRequestTask<LastDocumentsFilteredTask.LastDocumentFilter, Void, List<LastDocument>> {
    /**
     * Null until performRequest runs; it is then set from the first parameter.
     */
    private LastDocumentFilter filter;

    public LastDocumentsFilteredTask(BankApiClient authClient, AuthContext authContext, ResultCallback<List<LastDocument>> callback) {
        super(authClient, authContext, callback);
    }

    @Override
    protected ApiResult<List<LastDocument>> performRequest(LastDocumentFilter... params) {
        // The filter must be non-null, because isFiltered is called on it right away.
        this.filter = params[0];
        // Example: a filter with only account number and currency set, and everything else null or
        // false, is not filtered and goes to getRecentLastDocuments. Setting just starred to true
        // switches it to the full search.
        if (filter.isFiltered()) {
            return new ApiResult<List<LastDocument>>(
                    api.getLastDocuments(
                            filter.accountNumber,
                            filter.currency,
                            filter.searchText,
                            filter.minAmount,
                            filter.maxAmount,
                            filter.dateFrom,
                            filter.dateTo,
                            filter.incoming,
                            filter.outgoing,
                            filter.starred));
        } else {
            // Only account number and currency are sent here; on this path the other criteria are
            // all empty, null or false anyway.
            return new ApiResult<List<LastDocument>>(
                    api.getRecentLastDocuments(filter.accountNumber, filter.currency));
        }
    }

    public LastDocumentFilter getFilter() {
        return filter;
    }

    /**
     * Plain holder of search criteria. Its fields are package-private, so this task reads them
     * directly.
     */
    public static class LastDocumentFilter {

        String accountNumber;
        String currency;
        String searchText;
        Double minAmount;
        Double maxAmount;
        Date dateFrom;
        Date dateTo;
        boolean incoming;
        boolean outgoing;
        boolean starred;

        public LastDocumentFilter(String accountNumber, String currency, String searchText,
                                  Double minAmount, Double maxAmount, Date dateFrom, Date dateTo,
                                  boolean incoming, boolean outgoing, boolean starred) {

            this.accountNumber = accountNumber;
            this.currency = currency;
            this.searchText = searchText;
            this.minAmount = minAmount;
            this.maxAmount = maxAmount;
            this.dateFrom = dateFrom;
            this.dateTo = dateTo;
            this.incoming = incoming;
            this.outgoing = outgoing;
            this.starred = starred;
        }

        /**
         * searchText counts only when it is non-empty, so an empty string behaves like null; each
         * other criterion counts when non-null or true. Account number and currency never count.
         */
        boolean isFiltered() {
            return !TextUtils.isEmpty(searchText) ||
                    minAmount != null ||
                    maxAmount != null ||
                    dateFrom != null ||
                    dateTo != null ||
                    incoming || outgoing || starred;
        }

        public String getAccountNumber() {
            return accountNumber;
        }
    }
}
