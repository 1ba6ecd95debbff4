/*
 * Lists the document type identifier strings as interface constants and repeats the same ten
 * values in a nested Companion, reached through COMPANION, so code can read either set.
 */
package com.zalvilix.gosbankmobile.model;

public interface DocumentTypes {
    public static final String BUDGETARY = "doc_pay_budgetary";
    public static final String CREDIT = "doc_pay_credit";
    public static final String MAIL2BANK = "mail2bank";
    public static final String PATENT = "payment_patent_data";
    public static final String PLATPOR = "doc_platpor";
    public static final String SELFBANK = "doc_pay_selfbank";
    public static final String SELFCLIENT = "doc_pay_selfclient";
    public static final String SELFFREE = "doc_pay_selffree";
    public static final String SERVICE = "doc_service";
    public static final String TRANSFER = "doc_pay_transfer_rur";
    public static final Companion COMPANION = Companion.INSTANCE;

    /**
     * Each constant here must equal the outer constant of the same name; changing only one copy
     * makes the two access paths return different strings.
     */
    public static final class Companion {
        public static final String BUDGETARY = "doc_pay_budgetary";
        public static final String CREDIT = "doc_pay_credit";
        public static final String MAIL2BANK = "mail2bank";
        public static final String PATENT = "payment_patent_data";
        public static final String PLATPOR = "doc_platpor";
        public static final String SELFBANK = "doc_pay_selfbank";
        public static final String SELFCLIENT = "doc_pay_selfclient";
        public static final String SELFFREE = "doc_pay_selffree";
        public static final String SERVICE = "doc_service";
        public static final String TRANSFER = "doc_pay_transfer_rur";
        /**
         * Created once when the class is initialized; the private constructor allows no other
         * instance.
         */
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
