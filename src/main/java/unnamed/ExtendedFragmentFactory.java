/*
 * Subclass of FragmentFactory that swaps in other screens for document editing, transfers, service
 * and budget payments and account or card requisites, and inherits every other screen.
 */
package unnamed;

import android.support.v4.app.Fragment;

import com.zalvilix.gosbankmobile.model.Account;
import com.zalvilix.gosbankmobile.model.Card;
import com.zalvilix.gosbankmobile.model.LastDocument;
import com.zalvilix.gosbankmobile.model.LastDocumentModel;
import com.zalvilix.gosbankmobile.model.transferrur.CorrDirection;

public class ExtendedFragmentFactory extends FragmentFactory {
    @Override
    public Fragment createLastDocumentEditor(LastDocument document, LastDocumentModel copyOfDocument) {
        // The editor ignores the document and, like createLastDocumentForm, builds its screen from
        // the copy alone.
        return LastDocumentDetailFragment.Factory.newInstance(copyOfDocument);
    }

    @Override
    public Fragment createLastDocumentForm(LastDocumentModel copyOfDocument) {
        return LastDocumentDetailFragment.Factory.newInstance(copyOfDocument);
    }

    /**
     * A ruble transfer to a phone in the bank opens the bank-phone screen, filled from the
     * document.
     */
    @Override
    public Fragment createPhoneTransferDocument(LastDocumentModel copyOfDocument) {
        // Passes only the copy's id and name; unlike the base, it does not route through
        // createRurTransferDocument.
        return TemplateTransferFragment2.newInstance(copyOfDocument.getId(), copyOfDocument.getName());
    }

    @Override
    public Fragment createRurTransferScreen(CorrDirection corrDirection) {
        // Opens TransferFragment for the direction in place of the base's correspondent screen.
        return TransferFragment.newInstance(corrDirection);
    }

    @Override
    public Fragment createSelfTransferDocument(String documentId, LastDocumentModel copyOfDocument) {
        // Document and empty self-transfers go to SelfTransferFragment here, while
        // createSelfTransferFromTemplate is inherited and opens SelfTransferFragment2.
        return SelfTransferFragment.newInstance(documentId, copyOfDocument);
    }

    @Override
    public Fragment createRurTransferFromTemplate(String templateId, String templateName) {
        // Template transfers open TemplateTransferFragment by id and name.
        return TemplateTransferFragment.newInstance(templateId, templateName);
    }

    @Override
    public Fragment createServicePayment(String serviceId, String title, boolean isTemplate) {
        // Uses the newInstance2 factory with the same three arguments the base passes to
        // ProcessPaymentFragment.
        return InputFieldDialogFragment.newInstance2(serviceId, title, isTemplate);
    }

    /**
     * Unlike the base class, this returns a screen instead of null. createBudgetPaymentScreen
     * below does the same.
     */
    @Override
    public Fragment createBudgetPaymentFromTemplate(String templateId, String templateName) {
        return BudgetPaymentFragment.newInstance(templateId, templateName);
    }

    /**
     * Only the account and card requisites move to BankProductDetailFragment. Bill, credit and
     * deposit requisites keep the base ProductDetailFragment2.
     */
    @Override
    public Fragment createAccountRequisites(Account account) {
        return BankProductDetailFragment.newBankInstance(account);
    }

    @Override
    public Fragment createCardRequisites(Card card) {
        return BankProductDetailFragment.newBankInstance(card);
    }

    @Override
    public Fragment createBudgetPaymentScreen() {
        return BudgetPaymentFragment.newInstance();
    }

    @Override
    public Fragment createSelfTransferScreen() {
        // Opens an empty self-transfer form from newEmptyInstance.
        return SelfTransferFragment.newEmptyInstance();
    }
}
