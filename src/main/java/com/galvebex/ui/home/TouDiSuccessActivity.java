/*
 * Shows the entry that TouDiActivity passed in "OBJECT_EXTRA": its url3 image and a delivery time
 * from min_value to max_value in hours. The button sets Constant.isMeSuccess, opens MeInfoActivity
 * with "stc_id" set to "111" and closes this screen.
 */
package com.galvebex.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.Constant;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.utils.GlideUtils;

public class TouDiSuccessActivity extends TextHeaderActivity {

	private ImageView toudi_iv;	
	private TextView toudi_times_tv,iknown_tv;
	private ImageIv imageIv = null;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_toudi_success);
	}

	@Override
	public void initTitleBar() {
		initHeaderStyle(HeaderStyle.NONE, "", "");
	}

	@Override
	public void initView() {
		imageIv = (ImageIv) getIntent().getSerializableExtra("OBJECT_EXTRA");
		toudi_iv = (ImageView) findViewById(R.id.toudi_iv);
		toudi_times_tv = (TextView) findViewById(R.id.toudi_times_tv);
		iknown_tv = (TextView) findViewById(R.id.iknown_tv);

		// Without the extra, the image and text keep their layout defaults.
		if (imageIv != null) {
			GlideUtils.AraImage(TouDiSuccessActivity.this, imageIv.url3,
					toudi_iv);
			toudi_times_tv.setText("您的信件将会在" + imageIv.min_value + "～"
					+ imageIv.max_value + "h送达");
		}

		iknown_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled at once so a double tap can't start MeInfoActivity twice.
				iknown_tv.setEnabled(false);
				iknown_tv.setClickable(false);

			    Intent Infointent = new Intent(TouDiSuccessActivity.this, MeInfoActivity.class);
			    Constant.isMeSuccess = true;
	            Infointent.putExtra("stc_id", "111");
			    startActivity(Infointent);
			    finish();
			}
		});

	}
}
