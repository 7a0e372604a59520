/*
 * Shows the no-camera screen's settings page, with a back control that finishes the activity and a
 * backlight-size row. The row's label shows the stored size and a tap opens a single-choice
 * dialog; picking an entry stores it through CameraSettings and relabels the row at once.
 */
package com.ixleto.mirror;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import util.CameraSettings;

/**
 * Settings of the no-camera screen: the backlight size of its light frame, in the value that the
 * mirror screen's settings use too.
 */
public class EmptySettingsActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.empty_settings);
		final CameraSettings settings = new CameraSettings(this, "jingzi");

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The label order matches the stored values (0 big, 1 medium, 2 small), so the dialog's
		// chosen position is stored as is.
		final String[] borderLabels = {"大", "中", "小"};
		final TextView borderText = findViewById(R.id.tv_gray3);
		borderText.setText("背光尺寸  " + borderLabels[settings.getBorderSize()]);
		borderText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current size is read again on each tap, so the dialog preselects whatever
				// the user picked last.
				new AlertDialog.Builder(EmptySettingsActivity.this)
						.setTitle("背光尺寸").setNegativeButton("取消", null)
						.setSingleChoiceItems(borderLabels, settings.getBorderSize(),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										settings.setBorderSize(which);
										borderText.setText("背光尺寸  " + borderLabels[which]);
										dialog.dismiss();
									}
								}).create().show();
			}
		});
	}
}
