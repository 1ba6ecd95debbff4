package unnamed;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.zalvilix.gosbankmobile.model.Account;
import com.zalvilix.gosbankmobile.model.AccountOffer;
import com.zalvilix.gosbankmobile.model.Bill;
import com.zalvilix.gosbankmobile.model.Card;
import com.zalvilix.gosbankmobile.model.ContentItem;
import com.zalvilix.gosbankmobile.model.Credit;
import com.zalvilix.gosbankmobile.model.Deposit;
import com.zalvilix.gosbankmobile.model.DepositOffer;
import com.zalvilix.gosbankmobile.model.LastDocument;
import com.zalvilix.gosbankmobile.model.LastDocumentModel;
import com.zalvilix.gosbankmobile.model.transferrur.CorrDirection;

/**
 * Maps each app action to the Fragment that shows it. Every method is an overridable hook:
 * ExtendedFragmentFactory replaces some of them, and callers get whatever the active class
 * returns, so go by the returned fragment class, not the method name.
 */
public abstract class FragmentFactory {
    public Fragment createHomeScreen() {
        return new PaymentAndTransferFragment();
    }

    public Fragment createScreenById(int loginType) {
        return PinFragment.newInstance(loginType);
    }

    /**
     * Unpacks the filter parameters by position into DepositListFilterFragment.newInstance, so
     * keep the argument order in step with that signature. operation must not be null.
     */
    public Fragment createOperationDetails(OfferListModel operation) {
        return DepositListFilterFragment.newInstance(
                operation.getFilter(),
                operation.getValidDays(),
                operation.getBalances(),
                operation.isDayRangeMode(),
                operation.getCurrencies());
    }

    public Fragment createAccountDetails(Account account) {
        return AccountTabsFragment.newInstance(account);
    }

    public Fragment createAccountOfferDetails(AccountOffer accountOffer) {
        return AccountOfferDetailsFragment.newInstance(accountOffer);
    }

    public Fragment createBillDetails(Bill bill) {
        return BillPagerFragment.newInstance(bill);
    }

    public Fragment createCardDetails(Card card) {
        return CardPagerFragment.newInstance(card);
    }

    /**
     * Passes only the item id, not the ContentItem itself.
     */
    public Fragment createContentItemDetails(ContentItem contentItem) {
        return ProductStatementFragment.newInstance(contentItem.getId());
    }

    public Fragment createCreditDetails(Credit credit) {
        return CreditTabsFragment.newInstance(credit);
    }

    public Fragment createDepositDetails(Deposit deposit) {
        return DepositTabsFragment.newInstance(deposit);
    }

    /**
     * The calculator and the options screen below both open DepositOpenFragment. Only this one
     * carries a principal; the options screen uses newInstanceAnyAmount.
     */
    public Fragment createDepositOfferCalculator(DepositOffer depositOffer, Double principal, boolean paySeparately, int termDays) {
        return DepositOpenFragment.newInstance(depositOffer, principal, paySeparately, termDays);
    }

    /**
     * This and the selection creator below use two DepositOfferDetailsFragment overloads. This one
     * takes a principal and a callback flag; the selection one takes a termDays that may be null.
     */
    public Fragment createDepositOfferResult(DepositOffer depositOffer, Double principal, boolean paySeparately, int termDays, boolean withCallback) {
        return DepositOfferDetailsFragment.newInstance(depositOffer, principal, paySeparately, termDays, withCallback);
    }

    public Fragment createDepositOfferSelection(DepositOffer depositOffer, boolean canPaySeparately, Integer termDays, boolean canChangeDepositOpenDate) {
        return DepositOfferDetailsFragment.newInstance(depositOffer, canPaySeparately, termDays, canChangeDepositOpenDate);
    }

    public Fragment createDepositOfferOptions(DepositOffer depositOffer, boolean canPaySeparately, int termDays) {
        return DepositOpenFragment.newInstanceAnyAmount(depositOffer, canPaySeparately, termDays);
    }

    public Fragment createLastDocumentDetails(LastDocument document) {
        return DocumentDetailFragment.newInstance(document);
    }

    /**
     * Editor and form open the same screen from the model copy. ExtendedFragmentFactory overrides
     * the two together.
     */
    public Fragment createLastDocumentEditor(LastDocument document, LastDocumentModel copyOfDocument) {
        return LastDocumentFragment.newInstance(copyOfDocument);
    }

    public Fragment createLastDocumentForm(LastDocumentModel copyOfDocument) {
        return LastDocumentFragment.newInstance(copyOfDocument);
    }

    public Fragment createCorrDirectionScreen(CorrDirection corrDirection) {
        return TransferCorrespondentFragment.newInstance(corrDirection);
    }

    public Fragment createScreenByKey(String key) {
        return BankBranchListFragment.newInstance(key);
    }

    public Fragment createScreenByKeyAndModel(String key, LastDocumentModel copyOfDocument) {
        return SelfTransferFragment2.newInstanceFromDocument(key, copyOfDocument);
    }

    public Fragment createScreenByKeyAndDirection(String key, CorrDirection corrDirection) {
        return TransferRurTemplateFragment.newInstance(key, corrDirection);
    }

    public Fragment createScreenByTwoKeys(String key, String rurTemplate) {
        return TransferRurTemplateFragment.newInstanceFromName(key, rurTemplate);
    }

    public Fragment createScreenByKeysFlagged(String flagged, String billId, boolean fromTemplate) {
        return ProcessPaymentFragment.newInstance(flagged, billId, fromTemplate);
    }

    public Fragment createSecondaryHome() {
        return new ProductsListFragment();
    }

    /**
     * The settings creators and createBillPayment all pass false as the second argument to their
     * fragment's newInstance.
     */
    public Fragment createAccountSettings(Account account) {
        return AccountDetailFragment.newInstance(account, false);
    }

    public Fragment createAccountOfferApply(AccountOffer accountOffer) {
        return AccountOpeningFragment.newInstance(accountOffer);
    }

    public Fragment createBillPayment(Bill bill) {
        return BillDetailFragment.newInstance(bill, false);
    }

    public Fragment createCardSettings(Card card) {
        return CardDetailFragment.newInstance(card, false);
    }

    public Fragment createContentItemList(ContentItem contentItem) {
        return ShortStatementFragment.newInstance(contentItem);
    }

    public Fragment createCreditSettings(Credit credit) {
        return CreditDetailFragment.newInstance(credit, false);
    }

    public Fragment createDepositSettings(Deposit deposit) {
        return DepositDetailFragment.newInstance(deposit, false);
    }

    /**
     * Resolves the stored corr direction code through CorrDirection.Companion.byCode and passes
     * the model's id as the first argument. copyOfDocument must not be null.
     */
    public Fragment createLastDocumentFromModel(LastDocumentModel copyOfDocument) {
        return TransferRurTemplateFragment.newInstanceForEdit(
                copyOfDocument.getId(),
                CorrDirection.Companion.byCode(copyOfDocument.getCorrDirection()),
                copyOfDocument);
    }

    public Fragment createCorrDirectionList(CorrDirection corrDirection) {
        return CurrencyTransferFragment2.newInstanceForDirection(corrDirection);
    }

    public Fragment createScreenByCode(String name) {
        return CaptionBranchListFragment.newInstance(name);
    }

    /**
     * Returns null in this class, so callers must handle a missing screen. ExtendedFragmentFactory
     * returns a BudgetPaymentFragment instead.
     */
    public Fragment createEmptyScreen(String flagged, String billId) {
        return null;
    }

    public Fragment createArchiveScreen() {
        return new TemplateListFragment();
    }

    /**
     * All five statement creators use ProductDetailFragment2 overloads. ExtendedFragmentFactory
     * replaces only the account and card ones.
     */
    public Fragment createAccountStatement(Account account) {
        return ProductDetailFragment2.newInstance(account);
    }

    public Fragment createBillStatement(Bill bill) {
        return ProductDetailFragment2.newInstance(bill);
    }

    public Fragment createCardStatement(Card card) {
        return ProductDetailFragment2.newInstance(card);
    }

    public Fragment createCreditStatement(Credit credit) {
        return ProductDetailFragment2.newInstance(credit);
    }

    public Fragment createDepositStatement(Deposit deposit) {
        return ProductDetailFragment2.newInstance(deposit);
    }

    /**
     * Delegates rather than building its own screen, so an override of createLastDocumentFromModel
     * also changes the preview.
     */
    public Fragment createLastDocumentPreview(LastDocumentModel copyOfDocument) {
        return createLastDocumentFromModel(copyOfDocument);
    }

    public Fragment createScreenByName(String name) {
        return TerritoryBranchListFragment.newInstance(name);
    }

    public Fragment createScreenByNamePair(String name, String territory) {
        return ServicesFragment.newInstance(name, territory);
    }

    public Fragment createFormScreen() {
        return AccountOfferListFragment.newInstance();
    }

    public Fragment createScreenByLabel(String bicCode) {
        // Three creators reach SelfTransferFragment2, each through a different factory method:
        // newInstanceFromDocument, newInstanceFromTemplate and newInstance.
        return SelfTransferFragment2.newInstanceFromTemplate(bicCode);
    }

    public Fragment createListScreen() {
        return CreditOffersFragment.newInstance();
    }

    public Fragment createSupportScreen() {
        return DepositOffersFragment.newInstance();
    }

    public Fragment createNotificationScreen() {
        return new MainFragment();
    }

    /**
     * The two dialog creators return DialogFragment rather than Fragment.
     */
    public DialogFragment createHelpDialog() {
        return new PinRegistrationDialog();
    }

    public Fragment createInfoScreen() {
        return new PasswordAuthorizationFragment();
    }

    public DialogFragment createInfoDialog() {
        return new AuthorizationDialogFragment();
    }

    public Fragment createFeedbackScreen() {
        return new LastDocumentsFragment();
    }

    public Fragment createSettingsScreen() {
        return BankBranchesFragment.newInstance();
    }

    public Fragment createProfileScreen() {
        return OfficeBranchListFragment.newInstance();
    }

    public Fragment createAboutScreen() {
        return BankBranchGroupsFragment.newInstance();
    }

    public Fragment createLoginScreen() {
        return BankContactsListFragment.newInstance();
    }

    public Fragment createPasscodeScreen() {
        return new SettingsFragment();
    }

    public Fragment createLocatorScreen() {
        return ChangePasswordFragment2.newInstance();
    }

    public Fragment createOffersScreen() {
        return ChangePasswordFragment3.newInstance();
    }

    public Fragment createStartScreen() {
        return CreditPaymentFragment.newEmptyInstance();
    }

    /**
     * Returns null here. ExtendedFragmentFactory overrides it with a BudgetPaymentFragment.
     */
    public Fragment createNullScreen() {
        return null;
    }

    public Fragment createOpenAccountScreen() {
        return SelfTransferFragment2.newInstance();
    }

    public Fragment createCurrencyScreen() {
        return RatesFragment.newInstance();
    }

    public Fragment createPromoScreen() {
        return ServicesFragment.newInstance();
    }
}
