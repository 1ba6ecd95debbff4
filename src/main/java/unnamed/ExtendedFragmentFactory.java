package unnamed;

import android.support.v4.app.Fragment;

import com.zalvilix.gosbankmobile.model.Account;
import com.zalvilix.gosbankmobile.model.Card;
import com.zalvilix.gosbankmobile.model.LastDocument;
import com.zalvilix.gosbankmobile.model.LastDocumentModel;
import com.zalvilix.gosbankmobile.model.transferrur.CorrDirection;

/**
 * Overrides a subset of FragmentFactory. Every creator not overridden here still returns the base
 * screen.
 */
public class ExtendedFragmentFactory extends FragmentFactory {
    /**
     * Both last-document overrides must stay in step, because the base class opens one screen for
     * both.
     */
    @Override
    public Fragment createLastDocumentEditor(LastDocument document, LastDocumentModel copyOfDocument) {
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
    public Fragment createLastDocumentPreview(LastDocumentModel copyOfDocument) {
        return TemplateTransferFragment2.newInstance(copyOfDocument.getId(), copyOfDocument.getName());
    }

    @Override
    public Fragment createCorrDirectionScreen(CorrDirection corrDirection) {
        return TransferFragment.newInstance(corrDirection);
    }

    @Override
    public Fragment createScreenByKeyAndModel(String key, LastDocumentModel copyOfDocument) {
        return SelfTransferFragment.newInstance(key, copyOfDocument);
    }

    @Override
    public Fragment createScreenByTwoKeys(String key, String template) {
        return TemplateTransferFragment.newInstance(key, template);
    }

    @Override
    public Fragment createScreenByKeysFlagged(String flagged, String billId, boolean fromTemplate) {
        return InputFieldDialogFragment.newInstance2(flagged, billId, fromTemplate);
    }

    /**
     * Unlike the base class, this returns a screen instead of null. createNullScreen below does
     * the same.
     */
    @Override
    public Fragment createEmptyScreen(String flagged, String billId) {
        return BudgetPaymentFragment.newInstance(flagged, billId);
    }

    /**
     * Only the account and card statements move to BankProductDetailFragment. Bill, credit and
     * deposit statements keep the base ProductDetailFragment2.
     */
    @Override
    public Fragment createAccountStatement(Account account) {
        return BankProductDetailFragment.newBankInstance(account);
    }

    @Override
    public Fragment createCardStatement(Card card) {
        return BankProductDetailFragment.newBankInstance(card);
    }

    @Override
    public Fragment createNullScreen() {
        return BudgetPaymentFragment.newInstance();
    }

    @Override
    public Fragment createOpenAccountScreen() {
        return SelfTransferFragment.newEmptyInstance();
    }
}
