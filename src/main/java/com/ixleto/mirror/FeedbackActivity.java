/*
 * Collects feedback text and hands it to a mail app. The send button rejects blank input with a
 * toast; otherwise it builds a mailto intent whose subject comes from the app name and whose body
 * is the text, opens a chooser and closes the screen.
 */
package com.ixleto.mirror;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Feedback: the text goes by e-mail to the support address that the user agreement gives.
 */
public class FeedbackActivity extends Activity {
	private static final String SUPPORT_ADDRESS = "support@service.example";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final EditText feedbackText = findViewById(R.id.feedback_text);
		findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes input of only spaces count as empty, e.g. "  " becomes "" and
				// shows the toast.
				String text = feedbackText.getText().toString().trim();
				if (text.isEmpty()) {
					Toast.makeText(FeedbackActivity.this, "请输入您的意见或建议", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_ADDRESS));
				mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + "意见反馈");
				mail.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(Intent.createChooser(mail, "发送反馈"));
				// The activity finishes right after starting the chooser, so the typed text is not
				// kept on this screen.
				finish();
			}
		});
	}
}
