/*
 * Shows one switch for personalised recommendations. It starts from the stored value, which is on
 * when nothing is stored, and writes each change straight back through CameraSettings.
 */
package com.ixleto.mirror;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;

import util.CameraSettings;

/**
 * Personalisation: personalised recommendations on or off, stored.
 */
public class GeXingHuaActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gexinghua);
		final CameraSettings settings = new CameraSettings(this, "jingzi");

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Switch personalized = findViewById(R.id.gexinghua_switch);
		// The checked state is set before the listener is attached, so restoring the stored value
		// does not write it back.
		personalized.setChecked(settings.isPersonalized());
		personalized.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				settings.setPersonalized(checked);
			}
		});
	}
}
