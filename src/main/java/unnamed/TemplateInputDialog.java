/*
 * Creates a BaseInputDialog with a notify icon and four string resources read through the
 * application instance.
 */
package unnamed;

import android.content.Context;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.MyApplication;

public class TemplateInputDialog extends BaseInputDialog {

    /**
     * newInstance is BaseInputDialog's static factory, so this returns a plain BaseInputDialog,
     * not a TemplateInputDialog.
     */
    public static BaseInputDialog createTemplateDialog() {
        Context context = MyApplication.getInstance();
        return newInstance(
                R.drawable.ic_dialog_notify,
                context.getString(R.string.template_creating),
                context.getString(R.string.title),
                context.getString(R.string.save),
                context.getString(R.string.cancel)
        );
    }


}
