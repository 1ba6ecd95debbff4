/*
 * Produces the Fragment or DialogFragment for each app screen, mostly by calling that fragment's
 * static factory with the caller's model objects and otherwise by direct construction. The class
 * is abstract but has no abstract methods, so it needs a subclass while every method keeps a
 * working default; the two budget-payment defaults return null. createPhoneTransferDocument
 * delegates to createRurTransferDocument, so one override reaches both screens.
 */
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
 * returns.
 */
public abstract class FragmentFactory {
    /**
     * Tab and main-screen creators construct fresh fragments with no arguments, so each call
     * yields a separate instance.
     */
    public Fragment createPaymentsTab() {
        return new PaymentAndTransferFragment();
    }

    /**
     * pinLength is passed through unchecked to PinFragment.
     */
    public Fragment createPinScreen(int pinLength) {
        return PinFragment.newInstance(pinLength);
    }

    /**
     * Unpacks five values from the model into DepositListFilterFragment's arguments: filter, valid
     * days, balances, day-range mode and currencies, in that order.
     */
    public Fragment createDepositOfferFilter(OfferListModel operation) {
        return DepositListFilterFragment.newInstance(
                operation.getFilter(),
                operation.getValidDays(),
                operation.getBalances(),
                operation.isDayRangeMode(),
                operation.getCurrencies());
    }

    public Fragment createAccountDetails(Account account) {
        // Detail creators for accounts, credits and deposits open tab fragments, while bills and
        // cards open pager fragments; each gets the model object itself.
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

    public Fragment createProductStatement(ContentItem contentItem) {
        // Only the item's id reaches the statement screen, unlike createShortStatement, which
        // passes the whole item.
        return ProductStatementFragment.newInstance(contentItem.getId());
    }

    public Fragment createCreditDetails(Credit credit) {
        return CreditTabsFragment.newInstance(credit);
    }

    public Fragment createDepositDetails(Deposit deposit) {
        return DepositTabsFragment.newInstance(deposit);
    }

    /**
     * Calculator and options both open DepositOpenFragment: this one with a fixed principal,
     * createDepositOfferOptions through newInstanceAnyAmount without one.
     */
    public Fragment createDepositOfferCalculator(DepositOffer depositOffer, Double principal, boolean paySeparately, int termDays) {
        return DepositOpenFragment.newInstance(depositOffer, principal, paySeparately, termDays);
    }

    /**
     * Result and selection both open DepositOfferDetailsFragment through different overloads; the
     * result carries principal, separate-payment flag, term and withCallback.
     */
    public Fragment createDepositOfferResult(DepositOffer depositOffer, Double principal, boolean paySeparately, int termDays, boolean withCallback) {
        return DepositOfferDetailsFragment.newInstance(depositOffer, principal, paySeparately, termDays, withCallback);
    }

    public Fragment createDepositOfferSelection(DepositOffer depositOffer, boolean canPaySeparately, Integer termDays, boolean canChangeDepositOpenDate) {
        // termDays is a boxed Integer here, unlike the int the other deposit creators take.
        return DepositOfferDetailsFragment.newInstance(depositOffer, canPaySeparately, termDays, canChangeDepositOpenDate);
    }

    public Fragment createDepositOfferOptions(DepositOffer depositOffer, boolean canPaySeparately, int termDays) {
        return DepositOpenFragment.newInstanceAnyAmount(depositOffer, canPaySeparately, termDays);
    }

    public Fragment createLastDocumentDetails(LastDocument document) {
        return DocumentDetailFragment.newInstance(document);
    }

    /**
     * The document argument is not used; only the copy reaches LastDocumentFragment, the same
     * screen createLastDocumentForm opens.
     */
    public Fragment createLastDocumentEditor(LastDocument document, LastDocumentModel copyOfDocument) {
        return LastDocumentFragment.newInstance(copyOfDocument);
    }

    public Fragment createLastDocumentForm(LastDocumentModel copyOfDocument) {
        return LastDocumentFragment.newInstance(copyOfDocument);
    }

    public Fragment createRurTransferScreen(CorrDirection corrDirection) {
        // The base opens the correspondent step for the direction; ExtendedFragmentFactory
        // replaces it with TransferFragment.
        return TransferCorrespondentFragment.newInstance(corrDirection);
    }

    public Fragment createAtmList(String caption) {
        return BankBranchListFragment.newInstance(caption);
    }

    public Fragment createSelfTransferDocument(String documentId, LastDocumentModel copyOfDocument) {
        // Self-transfer document, template and empty screens all use SelfTransferFragment2
        // factories in this class.
        return SelfTransferFragment2.newInstanceFromDocument(documentId, copyOfDocument);
    }

    /**
     * A copy and a template both open TransferRurTemplateFragment, one by document id and
     * direction, the other by template id and name.
     */
    public Fragment createRurTransferCopy(String documentId, CorrDirection corrDirection) {
        return TransferRurTemplateFragment.newInstance(documentId, corrDirection);
    }

    public Fragment createRurTransferFromTemplate(String templateId, String templateName) {
        return TransferRurTemplateFragment.newInstanceFromName(templateId, templateName);
    }

    public Fragment createServicePayment(String serviceId, String title, boolean isTemplate) {
        return ProcessPaymentFragment.newInstance(serviceId, title, isTemplate);
    }

    public Fragment createProductsTab() {
        return new ProductsListFragment();
    }

    /**
     * The five info creators all pass false as the second argument to their
     * fragment's newInstance.
     */
    public Fragment createAccountInfo(Account account) {
        return AccountDetailFragment.newInstance(account, false);
    }

    public Fragment createAccountOfferApply(AccountOffer accountOffer) {
        // The AccountOffer itself goes to the opening screen, as it does for
        // createAccountOfferDetails.
        return AccountOpeningFragment.newInstance(accountOffer);
    }

    public Fragment createBillInfo(Bill bill) {
        return BillDetailFragment.newInstance(bill, false);
    }

    public Fragment createCardInfo(Card card) {
        return CardDetailFragment.newInstance(card, false);
    }

    public Fragment createShortStatement(ContentItem contentItem) {
        return ShortStatementFragment.newInstance(contentItem);
    }

    public Fragment createCreditInfo(Credit credit) {
        return CreditDetailFragment.newInstance(credit, false);
    }

    public Fragment createDepositInfo(Deposit deposit) {
        return DepositDetailFragment.newInstance(deposit, false);
    }

    public Fragment createRurTransferDocument(LastDocumentModel copyOfDocument) {
        // The copy stores its direction as a code, converted here with
        // CorrDirection.Companion.byCode before it reaches the template screen.
        return TransferRurTemplateFragment.newInstanceForEdit(
                copyOfDocument.getId(),
                CorrDirection.Companion.byCode(copyOfDocument.getCorrDirection()),
                copyOfDocument);
    }

    public Fragment createCurrencyTransferScreen(CorrDirection corrDirection) {
        // Currency transfers are chosen by direction through newInstanceForDirection.
        return CurrencyTransferFragment2.newInstanceForDirection(corrDirection);
    }

    public Fragment createBranchListByCaption(String name) {
        return CaptionBranchListFragment.newInstance(name);
    }

    /**
     * Returns null, so a caller must check the result unless a subclass overrides it, as
     * ExtendedFragmentFactory does.
     */
    public Fragment createBudgetPaymentFromTemplate(String templateId, String templateName) {
        return null;
    }

    public Fragment createTemplatesTab() {
        return new TemplateListFragment();
    }

    /**
     * All five requisites creators use ProductDetailFragment2 overloads. ExtendedFragmentFactory
     * replaces only the account and card ones.
     */
    public Fragment createAccountRequisites(Account account) {
        return ProductDetailFragment2.newInstance(account);
    }

    public Fragment createBillRequisites(Bill bill) {
        return ProductDetailFragment2.newInstance(bill);
    }

    public Fragment createCardRequisites(Card card) {
        return ProductDetailFragment2.newInstance(card);
    }

    public Fragment createCreditRequisites(Credit credit) {
        return ProductDetailFragment2.newInstance(credit);
    }

    public Fragment createDepositRequisites(Deposit deposit) {
        return ProductDetailFragment2.newInstance(deposit);
    }

    /**
     * Delegates rather than building its own screen, so an override of createRurTransferDocument
     * also changes this one.
     */
    public Fragment createPhoneTransferDocument(LastDocumentModel copyOfDocument) {
        return createRurTransferDocument(copyOfDocument);
    }

    /**
     * Territory, caption and ATM branch lists each take a name or caption string and pass it
     * straight to their fragment.
     */
    public Fragment createTerritoryBranchList(String name) {
        return TerritoryBranchListFragment.newInstance(name);
    }

    public Fragment createServiceGroup(String groupId, String groupName) {
        // Service groups and the service root both open ServicesFragment, with and without a group
        // id and name.
        return ServicesFragment.newInstance(groupId, groupName);
    }

    public Fragment createAccountOffersScreen() {
        // Offer list screens take no arguments and are built by each fragment's newInstance.
        return AccountOfferListFragment.newInstance();
    }

    public Fragment createSelfTransferFromTemplate(String templateId) {
        return SelfTransferFragment2.newInstanceFromTemplate(templateId);
    }

    public Fragment createCreditOffersScreen() {
        return CreditOffersFragment.newInstance();
    }

    public Fragment createDepositOffersScreen() {
        return DepositOffersFragment.newInstance();
    }

    public Fragment createMainScreen() {
        return new MainFragment();
    }

    /**
     * The two PIN dialogs are returned typed as DialogFragment, unlike every other creator.
     */
    public DialogFragment createPinRegistrationDialog() {
        return new PinRegistrationDialog();
    }

    public Fragment createPasswordLoginStep() {
        return new PasswordAuthorizationFragment();
    }

    public DialogFragment createPinLoginDialog() {
        return new AuthorizationDialogFragment();
    }

    public Fragment createLastDocumentsScreen() {
        return new LastDocumentsFragment();
    }

    public Fragment createBranchesScreen() {
        // Branch, office, group and contacts screens are argument-free newInstance calls.
        return BankBranchesFragment.newInstance();
    }

    public Fragment createOfficeList() {
        return OfficeBranchListFragment.newInstance();
    }

    public Fragment createBranchGroups() {
        return BankBranchGroupsFragment.newInstance();
    }

    public Fragment createContactsScreen() {
        return BankContactsListFragment.newInstance();
    }

    public Fragment createSettingsScreen() {
        return new SettingsFragment();
    }

    /**
     * New-password step and change-password screen use different classes, ChangePasswordFragment2
     * and ChangePasswordFragment3.
     */
    public Fragment createNewPasswordStep() {
        return ChangePasswordFragment2.newInstance();
    }

    public Fragment createChangePasswordScreen() {
        return ChangePasswordFragment3.newInstance();
    }

    public Fragment createCreditPaymentScreen() {
        // Credit payment opens empty via newEmptyInstance.
        return CreditPaymentFragment.newEmptyInstance();
    }

    public Fragment createBudgetPaymentScreen() {
        // Null like createBudgetPaymentFromTemplate; ExtendedFragmentFactory supplies a screen.
        return null;
    }

    public Fragment createSelfTransferScreen() {
        return SelfTransferFragment2.newInstance();
    }

    public Fragment createRatesScreen() {
        return RatesFragment.newInstance();
    }

    public Fragment createServicesScreen() {
        return ServicesFragment.newInstance();
    }
}
