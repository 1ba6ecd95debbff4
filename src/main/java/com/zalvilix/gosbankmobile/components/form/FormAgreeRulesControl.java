/*
 * Turns a checkbox into a form field whose value is "1" when checked and "0" otherwise, with a
 * rules link beside it. Attributes are read after initViews, and htmlCaption is set before
 * setCaption because setCaption uses it to choose between the checkbox label and the link view.
 * setUrl builds the link markup from the current caption, so calling it after setCaption makes the
 * caption the link text. A link-click listener, when set, shows an interceptor view whose click
 * passes the url on.
 */
package com.zalvilix.gosbankmobile.components.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.components.FormControl;

public class FormAgreeRulesControl extends RelativeLayout implements FormControl {

    protected CheckBox checkBox;
    private StateListener checkedChangeCallback;
    private View contentView;
    protected View errorView;
    private boolean htmlCaption;
    private View linkInterceptor;
    private String caption;
    private String url;
    private TextView urlView;

    public FormAgreeRulesControl(Context context) {
        super(context);
        initViews(context);
    }

    public FormAgreeRulesControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        readAttributes(attrs);
    }

    public FormAgreeRulesControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        readAttributes(attrs);
    }

    private void initViews(Context context) {
        this.contentView = LayoutInflater.from(context).inflate(R.layout.process_payment_agree_rules_item, this, true);
        this.checkBox = (CheckBox) this.contentView.findViewById(R.id.process_payment_caption_view);
        this.linkInterceptor = this.contentView.findViewById(R.id.process_payment_url_view_interceptor);
        this.linkInterceptor.setVisibility(GONE);
        this.urlView = (TextView) this.contentView.findViewById(R.id.process_payment_url_view);
        this.errorView = this.contentView.findViewById(R.id.process_payment_error_view);
        this.errorView.setVisibility(8);
        // The error view is hidden only when the box becomes checked; unchecking leaves it as it
        // is. The state callback, if one is set, is told of every change.
        this.checkBox.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (errorView.getVisibility() == View.VISIBLE && isChecked) {
                errorView.setVisibility(View.GONE);
            }
            if (checkedChangeCallback != null) {
                checkedChangeCallback.onStateChanged(isChecked);
            }
        });
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.FormControl);
        this.htmlCaption = a.getBoolean(9, false);
        setCaption(a.getString(5));
        a.recycle();
    }

    @Override
    public boolean isValid() {
        // A control hidden with GONE passes without the box being checked.
        if (this.getVisibility() == View.GONE) {
            return true;
        }

        // The error view is shown only when the box is unchecked, and it stays until the box is
        // checked.
        boolean valid = getValue().equals("1");
        if (!valid) {
            this.errorView.setVisibility(VISIBLE);
        }
        return valid;
    }

    public Boolean getBooleanValue() {
        return this.checkBox.isChecked();
    }

    public String getCaption() {
        return this.caption;
    }

    @Override
    public String getTag() {
        return (String) super.getTag();
    }

    @Override
    public String getValue() {
        if (this.checkBox.isChecked()) {
            return "1";
        }
        return "0";
    }

    public void setCaption(String caption) {
        this.caption = caption;
        // With an HTML caption the text goes to the link view, wrapped in a link when a url is
        // already known; otherwise the caption becomes the checkbox label.
        if (this.htmlCaption) {
            TextView textView = this.urlView;
            CharSequence message = caption;
            if (!TextUtils.isEmpty(this.url)) {
                this.urlView.setMovementMethod(LinkMovementMethod.getInstance());
                textView = this.urlView;
                // Here the caption is a format argument, so a percent sign in it needs no
                // escaping.
                message = Html.fromHtml(String.format("<a href=\'%s\'>%s</a>", this.url, caption));
            }
            textView.setText(message);
            return;
        }
        this.checkBox.setText(caption);
    }

    public void setCheckedChangeCallback(StateListener checkedChangeCallback) {
        this.checkedChangeCallback = checkedChangeCallback;
    }

    @Override
    public void setEnabled(boolean value) {
        this.checkBox.setEnabled(value);
    }

    public void setOnLinkClickListener(LinkClickListener clickListener) {
        if (clickListener == null) {
            this.linkInterceptor.setVisibility(GONE);
            this.linkInterceptor.setOnClickListener(null);
        } else {
            this.linkInterceptor.setOnClickListener(v -> {
                // The url is read when the click happens, so a later setUrl call is picked up
                // without registering the listener again.
                String url = FormAgreeRulesControl.this.url;
                clickListener.onLinkClick(url);
            });
            this.linkInterceptor.setVisibility(VISIBLE);
        }
    }

    public void setRequired(boolean isRequired) {
        // An optional agreement hides its content and checks the box, so getValue returns "1" and
        // isValid passes while the outer view stays visible.
        if (!isRequired) {
            this.contentView.setVisibility(GONE);
            this.checkBox.setChecked(true);
        }
    }

    public void setTag(String tag) {
        super.setTag(tag);
    }

    public void setUrl(String url) {
        String html;
        this.url = url;
        if (this.htmlCaption) {
            if (TextUtils.isEmpty(this.caption)) {
                this.urlView.setMovementMethod(LinkMovementMethod.getInstance());
                html = "<a href=\'%s\'>С правилами банка согласен (-на)</a>";
            } else {
                this.urlView.setMovementMethod(LinkMovementMethod.getInstance());
                // Percent signs in the caption are doubled because the whole string is used as a
                // format pattern below; for example a caption "5% rate" becomes "5%% rate" and is
                // formatted back to "5% rate".
                html = "<a href=\'%s\'>" + this.caption.replace("%", "%%") + "</a>";
            }
        } else {
            this.urlView.setMovementMethod(LinkMovementMethod.getInstance());
            // Without an HTML caption the checkbox keeps its own label and the link shows a fixed
            // short text.
            html = "<a href='%s'>(посмотреть)</a>";
        }
        html = String.format(html, this.url);
        this.urlView.setText(Html.fromHtml(html));
    }

    public void setUrlColor(int colorId) {
        this.urlView.setLinkTextColor(colorId);
    }

    public void setValue(String value) {
        // value must be non-null; any string other than "1" unchecks the box.
        this.checkBox.setChecked(value.equals("1"));
    }

    public interface LinkClickListener {
        void onLinkClick(String url);
    }
}
