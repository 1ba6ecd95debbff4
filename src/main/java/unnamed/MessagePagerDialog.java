/*
 * Pages through an array of messages one at a time in a non-cancelable dialog. onCreate reads the
 * array from the arguments, and onCreateView binds the views and shows the first page. The
 * previous and next buttons move index and redraw through showCurrentMessage, which picks the
 * title and icon by message type and sets the button state. On the last page the next button
 * becomes a close action and dismisses.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.model.processpayment.Message;
import com.zalvilix.gosbankmobile.model.processpayment.MessageType;

/**
 * Диалог для вывода ошибок в процессе создания перевода. В процессе создания перевода может возвращаться несколько
 * ошибок и предупреждений и все их нужно вывести в диалоге. Для может диалогу можно передать несколько предупреждений и
 * ошибок во входящих аргументах и он сам их выведет
 */
public class MessagePagerDialog extends BaseDialogFragment {
    private Button previousButton;
    private Button nextButton;
    /**
     * From the arguments, or an empty array when there are none.
     */
    private Message[] messages;
    /**
     * Position of the shown message. It starts at 0 and stays within 0 to messages.length - 1
     * because of the click guards.
     */
    private int index;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;

    public static DialogFragment newInstance(Message[] messages) {
        DialogFragment dialog = new MessagePagerDialog();

        Bundle args = new Bundle();
        args.putSerializable("EXTRA_MESSAGES", messages);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Needs the views bound in onCreateView and at least one message; an empty array makes
     * messages[0] throw ArrayIndexOutOfBoundsException.
     */
    private void showCurrentMessage() {
        Message message = messages[index];

        // A type other than these three leaves the title and icon as they were.
        if (message.getType() == MessageType.INFO) {
            titleView.setText("Уведомление");
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.dialog_icon_notify));
        } else if (message.getType() == MessageType.ERROR) {
            titleView.setText("Ошибка");
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.dialog_icon_error));
        } else if (message.getType() == MessageType.WARNING) {
            titleView.setText("Предупреждение");
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.dialog_icon_warning));
        }

        messageView.setText(message.getMessage());
        // With three messages, index 0 hides previous and labels next as forward, index 1 shows
        // both, and index 2 gives next the closing label.
        previousButton.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
        nextButton.setText(index == messages.length - 1 ? "Закрыть" : "Вперед");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back and outside touches are ignored, so the user leaves only through next on the last
        // message.
        setCancelable(false);

        this.messages = getArguments() != null
                ? (Message[]) getArguments().getSerializable("EXTRA_MESSAGES")
                : new Message[]{};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_process_payment_error, null);

        iconView = (ImageView) view.findViewById(R.id.dialog_icon);
        titleView = (TextView) view.findViewById(R.id.dialog_title);
        messageView = (TextView) view.findViewById(R.id.dialog_message);
        previousButton = (Button) view.findViewById(R.id.dialog_payment_error_previous);
        nextButton = (Button) view.findViewById(R.id.dialog_payment_error_next);

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (index > 0) {
                    index--;
                    showCurrentMessage();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the last message the same button closes the dialog instead of moving on.
                if (index < messages.length - 1) {
                    index++;
                    showCurrentMessage();
                } else {
                    dismiss();
                }
            }
        });

        showCurrentMessage();

        return view;
    }
}
