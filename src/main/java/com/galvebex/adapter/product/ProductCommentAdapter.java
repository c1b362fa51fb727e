/*
 * Lists the paged reviews of one goods id, filtered by a type string. The constructor and
 * UpdateView both store the type and then call the base adapter's refreshDown(null). request(page)
 * sends goodsEvaluate and hands the result to the base class: on the success code it passes the
 * review list, hasmore and page_total to notifiData, and on the failure code it shows the server's
 * error text in a HelpMessagesDialog. getView reuses rows through a ViewHolder. Each bound row
 * builds its own NineGridViewAdapter from that review's image list.
 */
package com.galvebex.adapter.product;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvebex.R;
import com.galvebex.adapter.BaseListViewAdapter;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.product.priducts.Geval;
import com.galvebex.module.product.priducts.GevalEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.utils.GlideUtils;
import com.galvebex.view.MGridView;
import com.galvebex.view.RoundImageView;

import retrofit2.Call;
import retrofit2.Response;

public class ProductCommentAdapter extends BaseListViewAdapter<Geval> {

    private String goods_id;
    private String type;

    public ProductCommentAdapter(Activity context, String goods_id, String type) {
        super(context, false);
        this.goods_id = goods_id;
        this.type = type;
        // Both fields are assigned before refreshDown(null), because request reads goods_id and
        // type when it builds the call.
        refreshDown(null);
    }

    /**
     * Only the filter changes here; goods_id stays as given to the constructor.
     */
    public void UpdateView(String type) {
        this.type = type;
        refreshDown(null);
    }

    @Override
    public void request(final int page) {
        // With an empty or null goods_id no call is made and nothing reaches the base adapter.
        if (!TextUtils.isEmpty(goods_id)) {
            // Numbers are sent as strings: page 2 becomes "2", and the fixed "10" and "android" go
            // with every page.
            Call<BaseObjectType<GevalEntity>> call = NetworkRequest.getInstance().goodsEvaluate(goods_id, type, page + "", "10", "android");
            call.enqueue(new ProgressRequestCallback<BaseObjectType<GevalEntity>>(mContext, mContext.getString(R.string.loading_)) {
                @Override
                public void onResponseCallback(Call<BaseObjectType<GevalEntity>> call, Response<BaseObjectType<GevalEntity>> response) {
                    // A missing body, or a code that is neither success nor failure, leaves the
                    // list untouched and shows nothing.
                    if (response.body() != null) {
                        BaseObjectType<GevalEntity> entity = response.body();
                        if (entity != null) {
                            if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                                // getObject() is read without a null check on the success branch,
                                // so the server must send an object along with the success code.
                                notifiData(entity.getObject().goods_eval_list, entity.hasmore, entity.page_total);
                            } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                                HelpMessagesDialog messagesDialog = new HelpMessagesDialog(mContext);
                                messagesDialog.show(entity.getObject().error);
                            }
                        }
                    }
                }

                // Transport failures are not handled here beyond what ProgressRequestCallback
                // itself does.
                @Override
                public void onFailureCallback(Call<BaseObjectType<GevalEntity>> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        // The first use inflates the row and stores its holder; later binds reuse it, so init must
        // overwrite every field of the previous review.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.product_comment_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.init(getItem(position));
        return convertView;
    }

    private class ViewHolder {
        private RoundImageView avatarView;
        private TextView nicknameView, commentView, dateView;
        private Activity context;
        private MGridView nineGridView;
        private RatingBar ratingBar;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            avatarView = (RoundImageView) convertView.findViewById(R.id.comment_avatar_iv);
            ratingBar = (RatingBar)convertView.findViewById(R.id.comment_rating_bar);
            nicknameView = (TextView) convertView.findViewById(R.id.comment_nickname_tv);
            commentView = (TextView) convertView.findViewById(R.id.comment_comment_tv);
            dateView = (TextView) convertView.findViewById(R.id.comment_date_tv);
            nineGridView = (MGridView) convertView.findViewById(R.id.grid_view);
        }

        public void init(Geval geval) {

            GlideUtils.loadImage(mContext, geval.member_avatar, avatarView);
            // The score is set as raw progress, so its scale follows the RatingBar's max and step
            // settings in the layout.
            ratingBar.setProgress(geval.geval_scores);
            nicknameView.setText(geval.geval_frommembername);
            commentView.setText(geval.geval_content);
            dateView.setText(geval.geval_addtime_date);

            // A new adapter is created on each bind. If geval_image_240 is null,
            // NineGridViewAdapter reports zero cells, so the grid is made visible but stays empty.
            NineGridViewAdapter nineGridViewAdapter = new NineGridViewAdapter(mContext,geval.geval_image_240);
            nineGridView.setAdapter(nineGridViewAdapter);
            nineGridView.setVisibility(View.VISIBLE);
        }
    }
}
