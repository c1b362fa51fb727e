/*
 * Shows a shop's details from a DiscoveryShop passed in the "OBJECT_EXTRA" intent extra. It fills
 * the logo, name, distance, address, phone and introduction, and leaves the fields empty when no
 * extra is given. Tapping the phone opens the dialer, and the apply button opens
 * JiFenzhifuActivity with the shop's member id and name.
 */
package com.galvebex.ui.shops;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.module.discovery.DiscoveryShop;
import com.galvebex.ui.base.TextHeaderActivity;
import com.galvebex.ui.support_system.help_center.JiFenzhifuActivity;
import com.galvebex.utils.GlideUtils;

public class ShopsDetails2Activity extends TextHeaderActivity  {

    private TextView address_tv;
    private TextView phone_tv;
    private TextView zhuying_tv;

    /**
     * Null when the intent has no "OBJECT_EXTRA"; the apply button then does nothing.
     */
    private DiscoveryShop discoveryShop=null;
    @Override
    public void setContentLayout() {
         setContentView(R.layout.shopdetails_layout);
    }

    @Override
    public void initTitleBar() {
         initHeaderStyle(HeaderStyle.LEFT,"店铺详情","");
    }

    @Override
    public void initView() {
         ImageView shopimage_ri=findViewById(R.id.shopimage_ri);
         TextView  shop_name=findViewById(R.id.shop_name);
         TextView sales_tv=findViewById(R.id.sales_tv);
         address_tv=findViewById(R.id.address_tv);
         phone_tv=findViewById(R.id.phone_tv);
         zhuying_tv=findViewById(R.id.zhuying_tv);
         RatingBar  rating_bar=findViewById(R.id.rating_bar);
         // The rating bar is always set to progress 5, whatever shop is shown.
         rating_bar.setProgress(5);
         discoveryShop=(DiscoveryShop) getIntent().getSerializableExtra("OBJECT_EXTRA");
         if(discoveryShop!=null){
             GlideUtils.loadImage(this,discoveryShop.store_logo,shopimage_ri);
             shop_name.setText(discoveryShop.store_name);
             // Distance is shown in kilometres, so a juli of 1.2 reads "距离1.2km".
             sales_tv.setText("距离"+discoveryShop.juli+"km");
             address_tv.setText(discoveryShop.store_address_base);
             phone_tv.setText(discoveryShop.kefu_mobile);
             zhuying_tv.setText(discoveryShop.introduction);
         }

         // Reads the number back from the text view, so it dials whatever is displayed and skips
         // an empty field.
         phone_tv.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if(!TextUtils.isEmpty(phone_tv.getText().toString())){
                     // ACTION_DIAL only opens the dialer with the number filled in; the user still
                     // has to place the call.
                     Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +phone_tv.getText().toString()));
                     startActivity(intent);
                 }
             }
         });
         findViewById(R.id.commit_applyshop_tv).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // Passes the shop owner's member id as "STRING_EXTRA" and the shop name as
                 // "OBJECT_EXTRA".
                 if(discoveryShop!=null){
                     Intent intent=new Intent(ShopsDetails2Activity.this,JiFenzhifuActivity.class);
                     intent.putExtra("STRING_EXTRA",discoveryShop.member_id);
                     intent.putExtra("OBJECT_EXTRA",discoveryShop.store_name);
                     startActivity(intent);

                 }

             }
         });
    }

}
