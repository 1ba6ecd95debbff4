/*
 * Shows a tapped push notification as a dialog and marks it read both locally and on the server.
 * onCreate reads title, message and date from the launching intent and flags the matching Realm
 * record read by its date. It then shows the dialog and forwards the same action and extras to
 * NotificationReadService. Dismissing the dialog finishes this activity and opens RootActivity.
 */
package com.zalvilix.gosbankmobile.gcm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalvilix.fl.R;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.RootActivity;
import com.zalvilix.gosbankmobile.model.pushnotify.PushMessageModel;

import io.realm.Realm;

import java.util.Date;

import unnamed.RealmProvider;

public class NotificationActivity  extends AppCompatActivity {

    @SuppressLint("CheckResult")
    private void markAsRead(Date date){
        Realm realm = RealmProvider.getRealm();
        if (realm != null) {
            realm.executeTransaction(realm1 -> {
                PushMessageModel pushMessage = realm1.where(PushMessageModel.class)
                        .equalTo("date", date)
                        .findFirst();

                if (pushMessage == null) {
                    return;
                }

                pushMessage.setReaded(true);
            });
            realm.close();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            String title = getIntent().getStringExtra("title");
            String message = getIntent().getStringExtra("message");

            markAsRead((Date) getIntent().getSerializableExtra("date"));

            if (TextUtils.isEmpty(title)) {
                title = MyApplication.getInstance().getString(R.string.app_title);
            }
            if (TextUtils.isEmpty(message)) {
                message = "";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);

            // Long titles go into the dialog body. For example, a 20-character title becomes the
            // message under the default heading, and the text moves into the custom view; a
            // 15-character title stays as the heading.
            if (title.length() > 15) {

                View view = getLayoutInflater().inflate(R.layout.dialog_content_notification, null);

                TextView messageView = view.findViewById(R.id.dialog_content_notification_message_view);
                messageView.setText(message);

                builder.setView(view);
                builder.setTitle(getString(R.string.push_notification_default_title));
                builder.setMessage(title);
            } else {
                builder.setTitle(title);
                builder.setMessage(message);
            }

            builder.setIcon(R.drawable.logo);
            builder.setPositiveButton(R.string.form_action_close, null);
            // This also fires after the Close button, because a positive button with a null
            // listener just dismisses the dialog.
            builder.setOnDismissListener(di -> {
                finish();
                startActivity(new Intent(MyApplication.getInstance(), RootActivity.class));
            });

            builder.show();

            // The read report starts right after the dialog is shown, without waiting for the user
            // to close it.
            Intent intent = new Intent(this, NotificationReadService.class);
            intent.setAction(getIntent().getAction());
            intent.putExtras(getIntent().getExtras());
            startService(intent);
        }
    }

}
