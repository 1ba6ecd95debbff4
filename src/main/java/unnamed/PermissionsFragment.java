/*
 * Shows the permissions-denied message with part of its text coloured, plus an exit view that
 * closes the host activity.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvilix.fl.R;

public class PermissionsFragment extends Fragment  {
    public static Fragment newInstance() {
        return new PermissionsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permissions, container, false);
        // The colour is resolved without a theme, because null is passed to ResourcesCompat.
        int color = ResourcesCompat.getColor(getResources(), R.color.blue_200, null);
        String text = getString(R.string.permissions_denied);
        Spannable spannable = new SpannableString(text);
        // highlight a fixed part of the message text
        spannable.setSpan(new ForegroundColorSpan(color), 44,
                53, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) view.findViewById(R.id.fragment_permissions_text_view);
        textView.setText(spannable);
        View exit = view.findViewById(R.id.fragment_permissions_exit_view);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit view only finishes the host activity; this fragment makes no other
                // request.
                getActivity().finish();
            }
        });
        return view;
    }
}
