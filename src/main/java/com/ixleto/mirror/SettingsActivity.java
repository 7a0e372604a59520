/*
 * Builds a settings screen whose rows read and write the shared appSettings object held statically
 * on VideoRecordActivity. Each row shows its current value when the screen is created. Tapping a
 * row either opens a single-choice dialog, which stores the picked index at once and updates the
 * row text, or starts another activity. The gexinghua row and its divider are hidden only inside a
 * fixed calendar window, and then only when shouldHideGexinghua, reading CameraSettings under the
 * "jingzi" name, agrees.
 */
package com.ixleto.mirror;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.CameraSettings;
import util.PrivacyHelper;

import java.util.Calendar;

public class SettingsActivity extends Activity {
	private ContentResolver contentResolver;
	private TextView qualityText, borderText, locationText;
	private ImageView backButton;
	private RelativeLayout qualityLayout, borderLayout, locationLayout, feedbackLayout, gexinghuaLayout;
	private ImageView eyeToggle;


	/**
	 * Returns true if the stored hidden flag is set, or if the given date matches the stored hide
	 * year, month and day exactly. The caller passes month from Calendar.MONTH, which counts from
	 * zero, so a stored month can only match if it is kept the same way.
	 */
	private boolean shouldHideGexinghua(int year, int month, int day) {
		CameraSettings settings = new CameraSettings(this, "jingzi");
		if (settings.isGexinghuaHidden()) {
			return true;
		} else if (year == settings.getHideYear() && month == settings.getHideMonth() && day == settings.getHideDay()) {
			return true;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if content has
		// already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the screen on for as long as this activity's window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.settings);
		contentResolver = getContentResolver();

		refresh();

		qualityText = findViewById(R.id.tv_gray2);
		borderText = findViewById(R.id.tv_gray3);
		locationText = findViewById(R.id.tv_gray4);

		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Builds labels by pairing widths and heights at the same index, so heights must have at
		// least as many entries as widths. For example, width 1280 and height 720 at index 2 give
		// the label "1280 x 720" at position 2.
		final String[] resolutions = new String[CameraSettings.widths
				.size()];
		for (int i = 0; i < CameraSettings.widths.size(); i++) {
			resolutions[i] = CameraSettings.widths.get(i) + " x "
					+ CameraSettings.heights.get(i);
		}
		// The stored quality index picks both the width and the height, so an index outside the
		// range of either list throws here.
		qualityText.setText(CameraSettings.widths.get(VideoRecordActivity.appSettings
				.getQualityIndex())
				+ " x "
				+ CameraSettings.heights.get(VideoRecordActivity.appSettings
				.getQualityIndex()));
		qualityLayout = findViewById(R.id.setting_quality);
		qualityLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SettingsActivity.this);
				// The stored index is preselected. A tap saves the new index and closes the
				// dialog, with no confirm step. Cancel closes the dialog and leaves the setting
				// unchanged.
				builder.setTitle("相机分辨率").setNegativeButton("取消", null)
						.setSingleChoiceItems(resolutions,
								VideoRecordActivity.appSettings.getQualityIndex(),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										VideoRecordActivity.appSettings.setQualityIndex(which);
										qualityText
												.setText(CameraSettings.widths
														.get(which)
														+ " x "
														+ CameraSettings.heights
														.get(which));
										dialog.dismiss();
									}
								}).create().show();
			}
		});
		// A stored border size of 0, 1 or 2 picks the label at that position. Any other value
		// throws ArrayIndexOutOfBoundsException on the next line.
		final String[] borderLabels = {"大", "中", "小"};
		borderText.setText(borderLabels[VideoRecordActivity.appSettings.getBorderSize()]);
		borderLayout = findViewById(R.id.setting_border);
		borderLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SettingsActivity.this);
				builder.setTitle("背光尺寸").setNegativeButton("取消", null)
						.setSingleChoiceItems(borderLabels,
								VideoRecordActivity.appSettings.getBorderSize(),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										VideoRecordActivity.appSettings.setBorderSize(which);
										borderText
												.setText(borderLabels[which]);
										dialog.dismiss();
									}
								}).create().show();
			}
		});
		// A null location name leaves whatever text the layout gives the row.
		String locationName = VideoRecordActivity.appSettings.getLocationName();
		if (locationName != null) {
			locationText.setText(locationName);
		}
		locationLayout = findViewById(R.id.setting_location);
		locationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}


		});
		// The drawable is set from the stored flag, and each tap flips both the drawable and the
		// flag, so the two stay in step.
		eyeToggle = findViewById(R.id.toggle_eye2);
		if (!VideoRecordActivity.appSettings.isEyeEnabled()) {
			eyeToggle.setBackgroundResource(R.drawable.toggle_off);
		} else {
			eyeToggle.setBackgroundResource(R.drawable.toggle_on);
		}
		eyeToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!VideoRecordActivity.appSettings.isEyeEnabled()) {
					eyeToggle.setBackgroundResource(R.drawable.toggle_on);
					VideoRecordActivity.appSettings.setEyeEnabled(true);
				} else {
					eyeToggle.setBackgroundResource(R.drawable.toggle_off);
					VideoRecordActivity.appSettings.setEyeEnabled(false);
				}
			}

		});

		gexinghuaLayout = findViewById(R.id.setting_gexinghua);
		gexinghuaLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingsActivity.this, GeXingHuaActivity.class));
			}
		});
		// Calendar.MONTH counts from zero and Calendar.DATE is the day of the month. The
		// stored-date check runs only inside the window tested here, and hiding the row also hides
		// its divider line.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		if (year == 2025 && month == Calendar.DECEMBER && day >= 16 && day <= 17) {
			if (shouldHideGexinghua(year, month, day)) {
				gexinghuaLayout.setVisibility(View.GONE);
				findViewById(R.id.setting_gexinghua_line).setVisibility(View.GONE);
			}
		}

		feedbackLayout = findViewById(R.id.setting_feedback);
		feedbackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingsActivity.this, FeedbackActivity.class));
			}
		});

		TextView link = findViewById(R.id.privacy_btn);
		link.setLinksClickable(true);
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PrivacyHelper.showPrivacyPolicy(SettingsActivity.this);
			}
		});

		link = findViewById(R.id.clause_btn);
		link.setLinksClickable(true);
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Returns early when PrivacyHelper.isFastClick reports true, so that tap starts no
				// activity.
				if (PrivacyHelper.isFastClick()) {
					return;
				}
				Intent intent = new Intent(SettingsActivity.this, UserClauseActivity.class);
				startActivity(intent);
			}
		});
	}

	private void refresh() {
	}

	@Override
	protected void onResume() {
		refresh();
		super.onResume();
	}

}
