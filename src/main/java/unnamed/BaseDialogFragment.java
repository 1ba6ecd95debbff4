/*
 * Base for dialog fragments that apply the app's Dialog style with no title bar in onCreate and
 * share one static logger.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.zalvilix.fl.R;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

public abstract class BaseDialogFragment extends DialogFragment {

    protected static final Logger logger = LoggerManager.getLogger();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
    }
}
