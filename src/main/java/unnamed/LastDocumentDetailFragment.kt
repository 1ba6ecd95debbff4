/*
 * Shows one last document as label/value rows in a list, and lets the user start a new payment
 * from it through the copy menu action. onCreateView adds four common rows (number, name, date,
 * status), then picks one of four row builders by the document's docType string, and attaches the
 * adapter once every row is in place. The builders differ in which account and bank fields they
 * show, which field fills the document-info row, and whether commission rows always appear or only
 * for a positive commission. The copy action maps docType to a screen from the host activity's
 * fragment factory and pushes it through FragmentNavigator.
 */
package unnamed

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.zalvilix.fl.R
import com.zalvilix.gosbankmobile.RootDefaultActivity
import com.zalvilix.gosbankmobile.model.LastDocumentModel
import com.zalvilix.gosbankmobile.model.transferrur.CorrDirection
import com.zalvilix.gosbankmobile.model.transferrur.CorrType

class LastDocumentDetailFragment : LastDocumentFragment() {

    /**
     * Rows for docType doc_pay_budgetary: includes the receiver's EGRUL field and the
     * code_client_bank label, takes the document-info row from detailsPay, and always shows both
     * total and commission.
     */
    private fun addBudgetaryRows() {
        addRow(getString(R.string.from_account_number), document.accNumber)
        addRow(getString(R.string.currency_from_account), document.accCurrIso)
        addRow(getString(R.string.to_account_number), document.corrAccNumber)
        addRow(getString(R.string.currency_to_account), document.corrAccCurrIso)
        addRow(getString(R.string.client_name), document.fullname)
        addRow(getString(R.string.client_bank), document.bankName)
        addRow(getString(R.string.code_client_bank), document.bankBik)
        addRow(getString(R.string.service_name), document.serviceName)
        addRow(getString(R.string.account_number), document.number)

        // One row per service field, placed between the payment target and the receiver block; a
        // null entry yields a null caption and a null value.
        for (field in document.serviceFields) {
            addRow(field?.caption, field?.value)
        }

        // Direction and type arrive as codes and are shown through their enum's stringValue; a
        // null code, or a null from byCode, gives a null value for the row.
        addRow(getString(R.string.corr_type), document.corrDirection?.let { CorrDirection.byCode(it)?.stringValue })
        addRow(getString(R.string.receiver), document.corrType?.let { CorrType.byCode(it)?.stringValue })
        addRow(getString(R.string.receiver_name), document.corrFullname)
        addRow(getString(R.string.egrul_receiver), document.corrEgrul)
        addRow(getString(R.string.receiver_inn), document.corrInn)
        addRow(getString(R.string.receiver_kpp), document.corrKpp)
        addRow(getString(R.string.receiver_bank), document.corrBankName)
        addRow(getString(R.string.receiver_bank_place), document.corrBankPlace)
        addRow(getString(R.string.code_receiver_bank), document.corrBankBik)
        addRow(getString(R.string.receiver_bank_account), document.corrBankCorrAccount)
        addRow(getString(R.string.amount), document.amount?.let { AmountFormatter().format(it) })
        addRow(getString(R.string.amount_with_commission), document.amountAll?.let { AmountFormatter().format(it) })
        addRow(getString(R.string.currency_payment), document.currCodeIso)
        // A missing commission is shown as a formatted 0.0 rather than as a null value, unlike
        // amount and amountAll just above.
        addRow(getString(R.string.commission_amount), document.comissionAmount.let { AmountFormatter().format(it ?: 0.0) })
        addRow(getString(R.string.details), document.description)
        addRow(getString(R.string.document_info), document.detailsPay)
        addRow(getString(R.string.decline_info), document.declineInfo)
    }

    /**
     * Rows for doc_pay_selfbank: fewer bank details than a transfer, no source-account currency or
     * receiver EGRUL, and the document-info row taken from docInfo.
     */
    private fun addSelfBankRows() {
        addRow(getString(R.string.from_account_number), document.accNumber)
        addRow(getString(R.string.to_account_number), document.corrAccNumber)
        addRow(getString(R.string.currency_to_account), document.corrAccCurrIso)
        addRow(getString(R.string.client_name), document.fullname)
        addRow(getString(R.string.client_bank), document.bankName)
        addRow(getString(R.string.client_bank_bik), document.bankBik)
        addRow(getString(R.string.service_name), document.serviceName)
        addRow(getString(R.string.account_number), document.number)

        for (field in document.serviceFields) {
            addRow(field?.caption, field?.value)
        }

        addRow(getString(R.string.corr_type), document.corrDirection?.let { CorrDirection.byCode(it)?.stringValue })
        addRow(getString(R.string.receiver), document.corrType?.let { CorrType.byCode(it)?.stringValue })
        addRow(getString(R.string.receiver_name), document.corrFullname)
        addRow(getString(R.string.receiver_inn), document.corrInn)
        addRow(getString(R.string.receiver_kpp), document.corrKpp)
        addRow(getString(R.string.receiver_bank), document.corrBankName)
        addRow(getString(R.string.receiver_bank_bik), document.corrBankBik)
        addRow(getString(R.string.amount), document.amount?.let { AmountFormatter().format(it) })

        // Commission and total with commission are added only when comissionAmount is present and
        // above zero. A null or 0.0 commission drops both rows, so the list goes straight from
        // amount to payment currency.
        document.comissionAmount?.let {
            if (it > 0) {
                addRow(getString(R.string.commission_amount), AmountFormatter().format(it))
                addRow(getString(R.string.amount_with_commission), document.amountAll?.let { AmountFormatter().format(it) })
            }
        }

        addRow(getString(R.string.currency_payment), document.currCodeIso)
        addRow(getString(R.string.details), document.description)
        addRow(getString(R.string.document_info), document.docInfo)
        addRow(getString(R.string.decline_info), document.declineInfo)
    }

    /**
     * Rows for doc_service: no destination account, receiver name or INN, commission always shown
     * (0.0 when missing), and the document-info row taken from groundInfo.
     */
    private fun addServiceRows() {
        addRow(getString(R.string.from_account_number), document.accNumber)
        addRow(getString(R.string.client_name), document.fullname)
        addRow(getString(R.string.client_bank), document.bankName)
        addRow(getString(R.string.client_bank_bik), document.bankBik)
        addRow(getString(R.string.service_name), document.serviceName)
        addRow(getString(R.string.account_number), document.number)

        for (field in document.serviceFields) {
            addRow(field?.caption, field?.value)
        }

        addRow(getString(R.string.corr_type), document.corrDirection?.let { CorrDirection.byCode(it)?.stringValue })
        addRow(getString(R.string.receiver), document.corrType?.let { CorrType.byCode(it)?.stringValue })
        addRow(getString(R.string.receiver_kpp), document.corrKpp)
        addRow(getString(R.string.receiver_bank), document.corrBankName)
        addRow(getString(R.string.amount), document.amount?.let { AmountFormatter().format(it) })
        addRow(getString(R.string.commission_amount), AmountFormatter().format(document.comissionAmount  ?: 0.0))
        addRow(getString(R.string.amount_with_commission), document.amountAll?.let { AmountFormatter().format(it) })
        addRow(getString(R.string.currency_payment), document.currCodeIso)
        addRow(getString(R.string.details), document.description)
        addRow(getString(R.string.document_info), document.groundInfo)
        addRow(getString(R.string.decline_info), document.declineInfo)
    }

    /**
     * Fallback rows for every other docType, null included: the fullest set, with bank place and
     * correspondent account on both the client and receiver side.
     */
    private fun addTransferRows() {
        addRow(getString(R.string.from_account_number), document.accNumber)
        addRow(getString(R.string.currency_from_account), document.accCurrIso)
        addRow(getString(R.string.to_account_number), document.corrAccNumber)
        addRow(getString(R.string.currency_to_account), document.corrAccCurrIso)
        addRow(getString(R.string.client_name), document.fullname)
        addRow(getString(R.string.client_bank), document.bankName)
        addRow(getString(R.string.client_bank_place), document.bankPlace)
        addRow(getString(R.string.client_bank_bik), document.bankBik)
        addRow(getString(R.string.client_bank_account), document.bankCorrAccount)
        addRow(getString(R.string.service_name), document.serviceName)
        addRow(getString(R.string.account_number), document.number)

        for (field in document.serviceFields) {
            addRow(field?.caption, field?.value)
        }

        addRow(getString(R.string.corr_type), document.corrDirection?.let { CorrDirection.byCode(it)?.stringValue })
        addRow(getString(R.string.receiver), document.corrType?.let { CorrType.byCode(it)?.stringValue })
        addRow(getString(R.string.receiver_name), document.corrFullname)
        addRow(getString(R.string.receiver_inn), document.corrInn)
        addRow(getString(R.string.receiver_kpp), document.corrKpp)
        addRow(getString(R.string.receiver_bank), document.corrBankName)
        addRow(getString(R.string.receiver_bank_place), document.corrBankPlace)
        addRow(getString(R.string.receiver_bank_bik), document.corrBankBik)
        addRow(getString(R.string.receiver_bank_account), document.corrBankCorrAccount)
        addRow(getString(R.string.amount), document.amount?.let { AmountFormatter().format(it) })

        // Same positive-only commission rule as in addSelfBankRows.
        document.comissionAmount?.let {
            if (it > 0) {
                addRow(getString(R.string.commission_amount), AmountFormatter().format(it))
                addRow(getString(R.string.amount_with_commission), document.amountAll?.let { AmountFormatter().format(it) })
            }
        }

        addRow(getString(R.string.currency_payment), document.currCodeIso)
        addRow(getString(R.string.details), document.description)
        addRow(getString(R.string.document_info), document.docInfo)
        addRow(getString(R.string.decline_info), document.declineInfo)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.last_document_detail_fragment, null)
        val lvLastDocumentDetailsList = view.findViewById<ListView>(R.id.last_document_detail_list)

        // The adapter is recreated on every onCreateView call and is attached to the list only
        // after all rows below have been added.
        adapter = PaymentDetailsAdapter(activity)

        addRow(getString(R.string.document_number), document.docNumber)
        addRow(getString(R.string.document_name), document.name)
        addRow(getString(R.string.document_date), DateFormatter2().format(document.docDate))
        addRow(getString(R.string.document_status), document.statusCaption)

        // A null or unlisted docType matches no label and falls through to the transfer rows. For
        // example, doc_pay_selffree has a copy branch below but no row builder of its own.
        val docType = document.docType

        when (docType) {
            "doc_pay_budgetary" -> addBudgetaryRows()
            "doc_pay_selfbank" -> addSelfBankRows()
            "doc_service" -> addServiceRows()
            else -> addTransferRows()
        }

        // The !! throws if the inflated layout has no last_document_detail_list view.
        lvLastDocumentDetailsList!!.adapter = adapter

        return view
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // This cast runs for every menu item, before the itemId check. The host must therefore be
        // a RootDefaultActivity even for items this fragment does not handle.
        val navigationFactory = (activity as RootDefaultActivity).getFragmentFactory()
        // Only the copy action is handled here, and every path inside returns true, consuming the
        // item whether or not a screen was opened.
        if (item?.itemId == R.id.action_copy) {


            // Without a docType nothing can be copied, so the item is consumed with no navigation.
            val docType = document.docType ?: return true

            // The two label-based types open the same screen. Types without a branch are consumed
            // with no navigation. The transfer branch passes a null direction when corrDirection
            // is missing.
            val fragment = when (docType) {
                "doc_pay_budgetary" -> navigationFactory.createBudgetPaymentFromTemplate(document.id, document.name)
                "doc_pay_selfbank" -> navigationFactory.createRurTransferFromTemplate(document.id, document.name)
                "doc_pay_selffree" -> navigationFactory.createSelfTransferFromTemplate(document.id)
                "doc_pay_selfclient" -> navigationFactory.createSelfTransferFromTemplate(document.id)
                "doc_pay_transfer_rur" -> navigationFactory.createRurTransferCopy(document.id, document.corrDirection?.let { CorrDirection.byCode(it) })
                "doc_service" -> navigationFactory.createServicePayment(document.id, document.serviceName, true)
                else -> return true
            }

            // Every branch that reaches here pushes its screen with the same tag value.
            FragmentNavigator.addFragment(fragment, tag)

            return true
        }

        // Every other item id is left to the base implementation.
        return super.onOptionsItemSelected(item)
    }

    /**
     * newInstance builds this fragment with a document by placing the model in the arguments
     * Bundle, which the framework keeps when it recreates the fragment.
     */
    companion object Factory {
        fun newInstance(document: LastDocumentModel): Fragment {
            val fragment = LastDocumentDetailFragment()
            val bundle = Bundle()

            // putSerializable requires LastDocumentModel to be Serializable; EXTRA_OBJECT is the
            // key under which it is stored.
            bundle.putSerializable("EXTRA_OBJECT", document)

            fragment.arguments = bundle

            return fragment
        }
    }
}
