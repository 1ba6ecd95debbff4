/*
 * Edits a template's name and description. newInstance puts the template into the arguments and
 * sets a listener; onCreate reads the template back. onCreateView builds two input rows, which
 * onViewCreated fills from the template. The done action saves through SaveTemplateTask. On
 * success a dialog targets this fragment, and its onClose sends the edited values to the listener,
 * then removes the fragment.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.AppConstants;
import com.zalvilix.gosbankmobile.Checkable;
import com.zalvilix.gosbankmobile.DeviceIdSource;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.model.TemplateDocument;

/**
 * Implements SuccessDialogListener so the success dialog can call onClose on this fragment through
 * its target.
 */
public class TemplateEditFragment extends Fragment implements SuccessDialogFragment.SuccessDialogListener, DeviceIdSource {

    private MyApplication app = MyApplication.getInstance();

    private TemplateDocument template;
    private Listener listener;
    private SaveTemplateTask saveTask;

    protected EditText nameInput;
    protected EditText descriptionInput;

    /**
     * The template survives recreation through the arguments, but the listener is only held in a
     * field, so after recreation only a Listener target fragment can supply one.
     */
    public static Fragment newInstance(TemplateDocument object, Listener listener) {
        Fragment fragment = new TemplateEditFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("EXTRA_OBJECT", object);
        fragment.setArguments(arguments);
        ((TemplateEditFragment) fragment).setListener(listener);
        return fragment;
    }

    /**
     * Needs both inputs from onCreateView and a template from the arguments, so it runs from
     * onViewCreated.
     */
    protected void fillFields() {
        nameInput.setText(template.getTemplateName());
        descriptionInput.setText(template.getTemplateDescription());
    }

    protected void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showError(String message) {
        DialogFragment newFragment = ErrorDialog.newInstance(message);
        newFragment.show(getFragmentManager(), AppConstants.ERROR_DIALOG_FRAGMENT_TAG);
    }

    @Override
    public String getDeviceId() {
        // Returns the fragment_title_more string as this fragment's DeviceIdSource value.
        return getString(R.string.fragment_title_more);
    }

    protected String getTemplateId() {
        return template.getId();
    }

    @Override
    public void onClose() {
        if (listener != null) {
            listener.onTemplateEdited(getTemplateId(), nameInput.getText().toString(), descriptionInput.getText().toString());
        }
        FragmentNavigator.removeFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Bundle arguments = getArguments();
        if (arguments != null) {
            template = (TemplateDocument) arguments.getSerializable("EXTRA_OBJECT");
        }

        // A target fragment that implements Listener replaces any listener set by newInstance.
        Fragment parent = getTargetFragment();
        if (parent != null && parent instanceof Listener) {
            listener = ((TemplateEditFragment.Listener) parent);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added by other fragments or the activity so only the template_detail menu
        // shows.
        menu.clear();
        inflater.inflate(R.menu.template_detail, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.template_detail_fragment, container, false);
        LinearLayout listContainer = (LinearLayout) rootView.findViewById(R.id.template_detail_list);

        // Both rows reuse one input item layout, each with its own caption and hint; the caption
        // and value views are found inside the row, not the root, so the two rows' ids do not
        // clash.
        View nameRow = inflater.inflate(R.layout.process_payment_input_item, listContainer, false);
        ((TextView) nameRow.findViewById(R.id.process_payment_caption_view)).setText("Название");
        nameInput = (EditText) nameRow.findViewById(R.id.process_payment_value_view);
        nameInput.setHint("Введите название");
        listContainer.addView(nameRow);

        View descriptionRow = inflater.inflate(R.layout.process_payment_input_item, listContainer, false);
        ((TextView) descriptionRow.findViewById(R.id.process_payment_caption_view)).setText("Описание");
        descriptionInput = (EditText) descriptionRow.findViewById(R.id.process_payment_value_view);
        descriptionInput.setHint("Введите описание");
        listContainer.addView(descriptionRow);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels a save still running when the fragment is destroyed.
        if (saveTask != null) {
            saveTask.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_done) {
            // Saves with the default request; the success dialog targets this fragment with
            // request code 0, which is how onClose gets called afterwards.
            saveTask = new SaveTemplateTask(
                    app.createDefaultRequest(),
                    new ActivityProgressIndicator(this.getActivity()),
                    result -> {
                        if (result.isSuccess()) {
                            DialogFragment dialog = SuccessDialogFragment.newInstance("Редактирование шаблона", "Операция выполнена успешно");
                            dialog.setTargetFragment(TemplateEditFragment.this, 0);
                            dialog.show(getFragmentManager(), "SUCCESS_DIALOG");
                        } else {
                            showError(result.getMessage());
                        }
                    });
            // Sends the template id and the inputs' current text, the same values onClose later
            // hands to the listener.
            saveTask.execute(new SaveTemplateTask.Params(
                    getTemplateId(), nameInput.getText().toString(), descriptionInput.getText().toString()));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fillFields();
    }

    /**
     * Lets the list screen update its row with the edited name and description once a save
     * succeeds.
     */
    public interface Listener {
        public void onTemplateEdited(String templateId, String name, String description);
    }
}
