/*
 * Inflates the currency transfer layout and keeps its source-account control in a protected field
 * that subclasses can reach.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.components.form.FormAccountControl;

public class CurrencyTransferFragment extends Fragment {

    protected FormAccountControl fromAccountView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.currency_transfer_fragment, container, false);

        // The cast assumes the view with this id in the layout is a FormAccountControl.
        fromAccountView = (FormAccountControl)view.findViewById(R.id.currency_transfer_fragment_from_view);

        return view;

    }
}
