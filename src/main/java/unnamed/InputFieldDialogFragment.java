/*
 * Builds payment form fields from DocumentField descriptions and fills date fields through a date
 * picker. addInputField turns each field into a FormInputControl. A date field gets its display
 * order as its view id, and tapping it opens DatePickerFragment with that id as the request code.
 * onDateSet then finds the matching child of fieldsContainer and writes the chosen date into it.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.components.form.FormInputControl;
import com.zalvilix.gosbankmobile.model.processpayment.DisplayType;
import com.zalvilix.gosbankmobile.model.processpayment.DocumentField;
import com.zalvilix.gosbankmobile.model.processpayment.DocumentFieldType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class InputFieldDialogFragment extends ProcessPaymentFragment implements DatePickerFragment.DatePickerListener {
    public static Fragment newInstance2(String service, String name, boolean edit) {
        InputFieldDialogFragment f = new InputFieldDialogFragment();
        Bundle b = new Bundle();
        b.putString("EXTRA_SERVICE", service);
        b.putString("EXTRA_NAME", name);
        b.putBoolean("EXTRA_IS_TEMPLATE", edit);
        f.setArguments(b);
        return f;
    }

    private void showDatePicker(int viewId) {
        Calendar c = Calendar.getInstance();
        // The picker opens on today's date; the view id rides along as the target request code so
        // the result can be matched to its field.
        DialogFragment f = DatePickerFragment.newInstance(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        f.setTargetFragment(this, viewId);
        f.show(getFragmentManager(), "");

    }

    @Override
    public View addInputField(DocumentField field, String value) {
        FormInputControl control = new FormInputControl(getActivity());
        control.setRequired(field.getDisplayType() == DisplayType.MANDATORY);
        control.setValue(value);
        control.setCaption(field.getCaption());
        control.setTag(field.getName());
        control.setDescription(field.getDescription());
        control.setValidationExpression(field.getRegexp());
        // Placeholder text falls back to the hint, and then to the generic enter-data string when
        // both are empty.
        String palaceHolderText = field.getPlaceholder();
        if (TextUtils.isEmpty(palaceHolderText)) {
            palaceHolderText = field.getHint();
        }
        control.setHint(TextUtils.isEmpty(palaceHolderText) ? getString(R.string.form_field_enter_data) : palaceHolderText);

        // A length of zero or less means the field sets no length limit of its own.
        if (field.getLength() > 0) {
            control.setInputFilters(new InputFilter.LengthFilter(field.getLength()));
        }

        if (field.getType() == DocumentFieldType.INTEGER || field.getType() == DocumentFieldType.LONG) {
            control.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (field.getType() == DocumentFieldType.MONEY || field.getType() == DocumentFieldType.DECIMAL) {
            // The decimal flag is combined with the number class so the keyboard allows a decimal
            // separator.
            control.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);

            // Money fields without an explicit length are limited to 16 characters
            if (field.getLength() == 0 && field.getType() == DocumentFieldType.MONEY) {
                control.setInputFilters(new InputFilter.LengthFilter(16));
            }

        }

        // Check for finance to be shown
        if(field.getType() == DocumentFieldType.MONEY){
            control.setFinance(true);
        }

        if (field.getType() == DocumentFieldType.DATE) {
            // The field's order doubles as its view id, which onDateSet uses to find the control
            // again.
            control.setId(field.getOrder());

            control.setOnComponentClickListener(view -> showDatePicker(control.getId()));

        }

        return control;
    }

    @Override
    public void onDateSet(int viewId, int dayOfMonth, int monthOfYear, int year) {
        // GregorianCalendar takes the month zero-based, the same form used to open the picker from
        // Calendar.MONTH.
        Date date = new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime();
        // Every child whose id equals the request code gets the date as dd.MM.yyyy text, so a day
        // and month below ten are padded with a leading zero and the year keeps four digits.
        for (int i = 0; i < fieldsContainer.getChildCount(); ++i) {
            View control = fieldsContainer.getChildAt(i);
            if (control.getId() == viewId) {
                ((FormInputControl) fieldsContainer.getChildAt(i)).setValue(new SimpleDateFormat("dd.MM.yyyy").format(date));
            }
        }

    }
}
