/*
 * Lets the user pick a card blocking reason from a single-choice list and hands the chosen text to
 * the target fragment. The reasons arrive serialized in the arguments. A hidden EditText holds the
 * current choice: list clicks fill it and the confirm button reads it. Confirm calls
 * onReasonSelected only when the target fragment implements CardBlockingReasonListener.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.CardBlockingReason;

import java.util.ArrayList;

public class CardBlockingReasonDialog extends BaseDialogFragment {

    /**
     * Backs the list adapter directly, so it must be filled in onCreate before onCreateView builds
     * the adapter.
     */
    private ArrayList<CardBlockingReason> reasons = new ArrayList<CardBlockingReason>();

    public interface CardBlockingReasonListener {
        void onReasonSelected(String selection);
    }

    private CardBlockingReasonListener listener;

    public static DialogFragment newInstance(ArrayList<CardBlockingReason> reasons) {
        DialogFragment f = new CardBlockingReasonDialog();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_REASONS", reasons);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            reasons.addAll((ArrayList<CardBlockingReason>) getArguments().getSerializable("EXTRA_REASONS"));
        }

        // The listener is the target fragment set by the caller; with none, confirming does
        // nothing beyond the empty-text check.
        if (getTargetFragment() != null && getTargetFragment() instanceof CardBlockingReasonListener) {
            listener = (CardBlockingReasonListener) getTargetFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the title, icon, content and button areas of dialog_base are
        // filled below.
        View v = inflater.inflate(R.layout.dialog_base, null);

        TextView titleView = (TextView) v.findViewById(R.id.dialog_title_view);
        titleView.setText("Причина блокировки");

        ImageView iconView = (ImageView) v.findViewById(R.id.dialog_icon_view);
        iconView.setImageResource(R.drawable.dialog_icon_notify);

        ViewGroup contentView = (ViewGroup) v.findViewById(R.id.dialog_content_view);

        // Stays GONE throughout, so the user never types into it; it only carries the selected
        // reason's text to the confirm handler.
        final EditText reasonView = (EditText) inflater.inflate(R.layout.dialog_edit_text, contentView, false);
        reasonView.setVisibility(View.GONE);
        reasonView.setHint(getString(R.string.hint_required));

        ListView reasonsView = (ListView) inflater.inflate(R.layout.dialog_content_blocking_reasons, contentView, false);
        reasonsView.setAdapter(new ArrayAdapter<CardBlockingReason>(getActivity(), android.R.layout.simple_list_item_single_choice, reasons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Row views are reused when convertView is given, so padding is cleared only on
                // newly inflated rows; each row shows the reason's caption.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
                    convertView.setPadding(0, 0, 0, 0);
                }

                ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getCaption());
                return convertView;
            }
        });

        reasonsView.setOnItemClickListener((parent, view, position, id) -> {
            CardBlockingReason reason = (CardBlockingReason) parent.getAdapter().getItem(position);
            // The caption is preferred and the description is used only when the caption is empty
            // or null. For example, a reason with an empty caption and description "Lost" puts
            // "Lost" into the hidden field.
            reasonView.setText(!TextUtils.isEmpty(reason.getCaption()) ? reason.getCaption() : reason.getDescription());
        });

        // Simulates a click on the first row so the hidden field starts with the first reason's
        // text and confirming works without a manual choice.
        reasonsView.performItemClick(reasonsView.getChildAt(0), 0, reasonsView.getItemIdAtPosition(0));

        contentView.addView(reasonsView);
        contentView.addView(reasonView);

        final ViewGroup buttonsView = (ViewGroup) v.findViewById(R.id.dialog_buttons_view);
        Button closeButton = (Button) inflater.inflate(R.layout.dialog_button, buttonsView, false);
        closeButton.setText("Закрыть");
        closeButton.setOnClickListener(view -> dismiss());

        Button confirmButton = (Button) inflater.inflate(R.layout.dialog_button, buttonsView, false);
        confirmButton.setText("Выбрать");
        confirmButton.setOnClickListener(view -> {
            // Blocks confirmation while the hidden field is empty, e.g. when the selected reason
            // has neither caption nor description, and shows a toast instead.
            if (TextUtils.isEmpty(reasonView.getText())) {
                Toast.makeText(getActivity(), "Необходимо указать причину блокировки", Toast.LENGTH_SHORT).show();
                return;
            }

            // Dismissal happens only after a listener got the text; without a listener the dialog
            // stays open.
            if (listener != null) {
                listener.onReasonSelected(reasonView.getText().toString());
                dismiss();
            }
        });

        buttonsView.addView(closeButton);
        buttonsView.addView(confirmButton);

        return v;
    }
}
