/*
 * Shows the current user's saved addresses and runs the actions on them: open for editing, pick
 * one, set it as the default, or delete it. The constructor calls refreshDown(null) and the
 * request override fills the list. The path argument chooses the mode. When it is empty, tapping a
 * row opens AddressEditActivity. Otherwise the tapped address is returned to the caller as the
 * activity result. Setting a default and deleting each first ask for confirmation in a
 * CancelDialog, then send a request; on success they call refreshDown(null) again so the list
 * shows the new state from the server.
 */
package com.galvebex.adapter.address;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.BaseListViewAdapter;
import com.galvebex.dialog.CancelDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.address.addre;
import com.galvebex.module.address.addressEntity;
import com.galvebex.module.register.EfficacyCode;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.address.AddressEditActivity;
import com.galvebex.utils.AccountManagerUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

//设置地址管理页面的适配器
public class AddressAdapter extends BaseListViewAdapter<addre> {
  /**
   * A null or empty value means management mode. Any non-empty value means pick mode, where a tap
   * finishes the activity with the chosen address.
   */
  private String Paths;

  public AddressAdapter(Activity context, String path) {
    super(context);
    this.Paths = path;
    // The first load starts as soon as the adapter is built, so the caller doesn't need to trigger
    // it.
    refreshDown(null);
  }

  @Override
  public void request(int page) {
    // The page argument is ignored. Each call fetches the whole list for the current user key and
    // passes it on as page 1.
    Call<BaseObjectType<addressEntity>> call = NetworkRequest.getInstance().addressList(AccountManagerUtils.getInstance().getUserkey());
    call.enqueue(new ProgressRequestCallback<BaseObjectType<addressEntity>>(mContext) {
      @Override
      public void onResponseCallback(Call<BaseObjectType<addressEntity>> call, Response<BaseObjectType<addressEntity>> response) {
        if (response.body() != null) {
          BaseObjectType<addressEntity> entity = response.body();
          if (entity != null) {
            // The codes are compared with TextUtils.equals, so a null code matches neither branch
            // and the response is dropped without any message.
            if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
              addressEntity data = entity.getObject();
              notifiData(data.address_list, false, 1);
            } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
              HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
              // On the failure code, the error text comes from the same response object type, so
              // it must be filled in when code is FAILURE_CODE.
              messagesDialog.show(entity.getObject().error);
            }
          }

        }
      }

      @Override
      public void onFailureCallback(Call<BaseObjectType<addressEntity>> call, Throwable t) {

      }
    });
  }

  @Override
  public View getView(int position, View view) {
    ViewHolder mHolder = null;
    if (view == null) {
      view = layoutInflater.inflate(R.layout.address_item, null);
      mHolder = new ViewHolder(mContext, view);
      view.setTag(mHolder);
    } else {
      mHolder = (ViewHolder) view.getTag();
    }
    mHolder.init(getItem(position));
    return view;
  }

  private class ViewHolder {
    private Activity context;
    private View convertView;
    private TextView name_tv, phone_tv, is_default, address_tv, del_address_tv;

    public ViewHolder(Activity context, View convertView) {
      this.context = context;
      this.convertView = convertView;
      name_tv = (TextView) convertView.findViewById(R.id.name_tv);
      phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
      address_tv = (TextView) convertView.findViewById(R.id.address_tv);
      is_default = (TextView) convertView.findViewById(R.id.is_default);
      del_address_tv = (TextView) convertView.findViewById(R.id.del_address_tv);
    }

    public void init(final addre as) {
      // Listeners are set again on each bind, so a recycled row always acts on the address it
      // currently shows.
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (TextUtils.isEmpty(Paths)) {
            Intent intent = new Intent(context,
                AddressEditActivity.class);
            intent.putExtra("TYPE",
                Constant.AddressType.EDIT.ordinal());
            intent.putExtra("OBJECT_EXTRA", as);
            // The edit result is delivered to the hosting activity under request code 100, not to
            // this adapter.
            context.startActivityForResult(intent,
                100);
          } else {
            Intent intent = new Intent();
            intent.putExtra("OBJECT_EXTRA", as);
            // mContext is the same Activity the holder was built with, so this closes the screen
            // that shows the list.
            mContext.setResult(Activity.RESULT_OK, intent);
            mContext.finish();
          }
        }
      });
      name_tv.setText(as.true_name);
      phone_tv.setText(as.mob_phone);
      // The two parts are joined with no separator, so area_info "North District" and address "5
      // Elm St" show as "North District5 Elm St".
      address_tv.setText(as.area_info + as.address);

      // A value of "1" marks the default address, which gets the selected icon and theme colour.
      // Any other value gets the unselected icon and black text. A null value would throw here.
      if (as.is_default.equals("1")) {
        Drawable nav_up = context.getResources().getDrawable(R.mipmap.shopping_check_select);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // the drawable's own minimum size.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        is_default.setCompoundDrawables(nav_up, null, null, null);
        is_default.setTextColor(context.getResources().getColor(R.color.colorTheme2));
      } else {
        Drawable nav_up = context.getResources().getDrawable(R.mipmap.shopping_check_pass);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        is_default.setCompoundDrawables(nav_up, null, null, null);
        is_default.setTextColor(context.getResources().getColor(R.color.color_black));
      }
      is_default.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Tapping the address that is already the default does nothing. Only other addresses
          // open the confirmation dialog.
          if (!as.is_default.equals("1")) {
            setdefault(as);
          }
        }
      });

      del_address_tv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          cancelDialog(as.address_id);
        }
      });

    }
  }

  private void cancelDialog(final String address_id) {
    final CancelDialog dialog = new CancelDialog("确定要删除地址？", mContext);
    dialog.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only the confirm button triggers the delete. Any other id falls through to default with
        // no action from this listener.
        switch (v.getId()) {
          //确定删除地址
          case R.id.confirm:
            meDelAddress(address_id);
            break;
          default:
            break;
        }
      }
    });
    dialog.show();
    // This is set after show, so a touch outside the dialog cannot dismiss it before the user
    // picks a button.
    dialog.setCanceledOnTouchOutside(false);
  }

  //设置默认地址
  private void setdefault(final addre as) {
    final CancelDialog dialog = new CancelDialog("将该地址设置默认地址？", mContext);
    dialog.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switch (v.getId()) {
          case R.id.confirm:
            // The edit request carries every stored field of the address unchanged, plus the user
            // key. Only is_default is forced to "1", so the other details stay the same on the
            // server.
            Map<String, Object> options = new HashMap<>();
            options.put("key", AccountManagerUtils.getInstance().getUserkey());
            options.put("true_name", as.true_name);
            options.put("mob_phone", as.mob_phone);
            options.put("provinceID", as.province_id);
            options.put("city_id", as.city_id);
            options.put("area_id", as.area_id);
            options.put("address", as.address);
            options.put("area_info", as.area_info);
            options.put("is_default", "1");
            options.put("address_id", as.address_id);
            editAddress(options);
            break;
          default:
            break;
        }
      }
    });
    dialog.show();
    dialog.setCanceledOnTouchOutside(false);
  }

  /**
   * 删除地址
   */
  public void meDelAddress(String address_id) {
    Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().delAddress(AccountManagerUtils.getInstance().getUserkey(),
        address_id);
    call.enqueue(new ProgressRequestCallback<BaseObjectType<EfficacyCode>>(mContext) {
      @Override
      public void onResponseCallback(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
        if (response.body() != null) {
          BaseObjectType<EfficacyCode> entity = response.body();
          if (entity != null) {
            if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
              // Reloading after a successful delete removes the row, because the list is rebuilt
              // only from the server response.
              refreshDown(null);
              showShortToast("删除成功");
            } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
              HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
              messagesDialog.show(entity.getObject().error);
            }
          }
        }
      }

      @Override
      public void onFailureCallback(Call<BaseObjectType<EfficacyCode>> call, Throwable t) {

      }
    });
  }

  /**
   * 编辑地址
   */
  public void editAddress(Map<String, Object> addrInfo) {
    Call<BaseObjectType<EfficacyCode>> call = NetworkRequest.getInstance().editAddress(addrInfo);
    call.enqueue(new ProgressRequestCallback<BaseObjectType<EfficacyCode>>(mContext) {
      @Override
      public void onResponseCallback(Call<BaseObjectType<EfficacyCode>> call, Response<BaseObjectType<EfficacyCode>> response) {
        if (response.body() != null) {
          BaseObjectType<EfficacyCode> entity = response.body();
          if (entity != null) {
            if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
              showShortToast("默认地址设置成功");
              // Reloading lets the server's default flags move the selected icon to the new
              // default row.
              refreshDown(null);
            } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
              HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
              messagesDialog.show(entity.getObject().error);
            }
          }
        }
      }

      @Override
      public void onFailureCallback(Call<BaseObjectType<EfficacyCode>> call, Throwable t) {

      }
    });
  }
}
