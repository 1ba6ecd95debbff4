/*
 * Bottom-sheet dialog that offers two share options, mail and SMS. The caller sets itself as the
 * target fragment and implements ShareListener, and onCreate picks it up. Each option's click
 * calls the matching listener method and then dismisses the sheet, which opens fully expanded.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvilix.fl.R;

public class ShareDialogFragment extends BottomSheetDialogFragment {

    private ShareListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a target that implements ShareListener, tapping an option still dismisses the
        // sheet but notifies no one.
        if (getTargetFragment() != null && getTargetFragment() instanceof ShareListener) {
            listener = (ShareListener) getTargetFragment();
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Expanding on show makes the whole sheet visible at once rather than stopping at its
        // collapsed peek height; design_bottom_sheet is the support library's id for the sheet
        // container.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet)
                        .setState(BottomSheetBehavior.STATE_EXPANDED);

            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_product_share, container, false);
        TextView mailView = view.findViewById(R.id.dialog_product_share_mail_view);
        TextView smsView = view.findViewById(R.id.dialog_product_share_sms_message_view);

        // Places the mail icon on the left of the text; the three nulls leave top, right and
        // bottom without drawables.
        mailView.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_mail_24dp_grey, null), null, null, null);
        mailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMailShare();
                }
                // Dismisses after the notification, whether or not a listener exists.
                dismiss();
            }
        });

        smsView.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_send_24dp_grey, null), null, null, null);
        smsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSmsShare();
                }
                dismiss();
            }
        });
        return view;
    }

    /**
     * Implemented by the target fragment; each method is called once per tap on its option, just
     * before the sheet closes.
     */
    public interface ShareListener {
        void onMailShare();
        void onSmsShare();
    }
}
