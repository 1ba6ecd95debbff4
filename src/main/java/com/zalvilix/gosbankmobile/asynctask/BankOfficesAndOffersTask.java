/*
 * Builds one OffersData value from up to three api calls, made in a fixed order: card offers
 * first, then products only when asked for, then the bank office list. A failure while loading the
 * offices does not stop the result, so offers and products still reach the caller.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.CardOffer;
import com.zalvilix.gosbankmobile.model.Products;
import com.zalvilix.gosbankmobile.model.directory.BankOffice;

import java.util.List;

import unnamed.ApiResult;
import unnamed.AppException;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

/**
 * Загружает список банковских предложений и список офисов банка. Возвращает результат как {@link com.zalvilix.gosbankmobile.asynctask.BankOfficesAndOffersTask.OffersData}.
 */
public class BankOfficesAndOffersTask extends BaseRequestTask<Boolean, Void, BankOfficesAndOffersTask.OffersData> {
    public BankOfficesAndOffersTask(BankApiClient api, AuthContext authContext, ResultCallback<OffersData> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<OffersData> performRequest(Boolean... params) {
        List<CardOffer> offers = api.getCardOffers();
        Products products = null;
        // Products are requested only when the first parameter is Boolean true. A null array, an
        // empty array, a null element or false all leave products null and skip that call.
        if (params != null && params.length > 0 && params[0] != null && params[0])
            products = api.getProducts();
        List<BankOffice> bankOffices = null;
        try {
            // An AppException here is swallowed, so the result still carries the offers and
            // products with bankOffices left null.
            bankOffices = api.getBankOffices();
        } catch (AppException ignored) {
        }
        return new ApiResult<>(new OffersData(offers, bankOffices, products));
    }

    /**
     * Оболочка для возврата списка банковских предложений и списка банковских офисов.
     */
    public class OffersData {
        private final List<CardOffer> cardOffers;
        private final List<BankOffice> bankOffices;
        private final Products products;

        /**
         * OffersData is a non-static inner class, so an instance can only be created through an
         * enclosing task, as performRequest does.
         */
        public OffersData(List<CardOffer> cardOffers, List<BankOffice> bankOffices, Products products) {
            this.cardOffers = cardOffers;
            this.bankOffices = bankOffices;
            this.products = products;
        }

        public List<BankOffice> getBankOffices() {
            return bankOffices;
        }

        public List<CardOffer> getCardOffers() {
            return cardOffers;
        }

        public Products getProducts() {
            return products;
        }
    }
}
