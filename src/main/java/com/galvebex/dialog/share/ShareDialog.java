/*
 * Concrete share popup that turns a chosen platform into a ShareObject and hands it to the
 * ShareSdk singleton, with this dialog as the result callback. One constructor supplies a title,
 * description, image and link. Another stores product fields instead and leaves title null, so the
 * default app promotion is shared. A share result shows a short toast, and the platform-only
 * callback goes to commitShare when sType is empty.
 */
package com.galvebex.dialog.share;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galvebex.R;
import com.galvebex.module.MUser;
import com.galvebex.share_view.ShareObject;
import com.galvebex.share_view.ShareSdk;
import com.galvebex.utils.AccountManagerUtils;

public class ShareDialog extends AbstractShareDialog
{

	/**
	 * Set only by the five-argument constructor; title alone decides between custom and default
	 * content.
	 */
	private String title,desc,img,url;
	private ShareSdk.SharePlatform mPlatform = ShareSdk.SharePlatform.NONE;
    /**
     * Set only by the product constructor; an empty sType routes the platform callback to
     * commitShare.
     */
    private String productId,pProductName,pProductDetails,pProductImage,sType;




	public ShareDialog(Activity context)
	{
		super(context);
	}


    public ShareDialog(Activity context, String title, String desc, String img, String url)
    {
        super(context);
        this.title = title;
        this.desc = desc;
        this.img = img;
        this.url = url;
    }

    public ShareDialog(Activity context, String productId, String pProductName, String pProductDetails, String pProductImage, String sType)
    {
        super(context);
        this.productId = productId;
        this.pProductName = pProductName;
        this.pProductDetails = pProductDetails;
        this.pProductImage = pProductImage;
        this.sType = sType;
    }
	

	


	@Override
	protected void handlePlatform(ShareSdk.SharePlatform platform)
	{
        mPlatform = platform;
        // The SDK is initialised on every choice, just before thirdShare needs it.
        ShareSdk.getInstances().initSDK(context);
		ShareObject object;

		// A null or empty title, as after the one-argument or product constructor, falls back to
		// the app name, a fixed promotion text, a redirect link and a logo image.
		if (TextUtils.isEmpty(title))
		{
			object = new ShareObject(context.getString(R.string.app_name), "这个APP很不错，很多商品都很实惠的!快来下载吧~", "http://203.0.113.10/wap/redirect.html",
					"http://203.0.113.10/logo.png");
		}
		else
		{
			object = new ShareObject(title, desc, url, img);
		}
		ShareSdk.getInstances().thirdShare(context,platform,object,this);
	}


    private void commitShare(String productId, ShareSdk.SharePlatform method)
    {
        // Looks up the signed-in user and only logs when there is none.
        MUser user = AccountManagerUtils.getInstance().getUser();
        if (user == null)
        {
            Log.d("Share", "未登录");
        }
    }

    private void commitCrowdShare(String productId, ShareSdk.SharePlatform method)
    {
        MUser user = AccountManagerUtils.getInstance().getUser();
        if (user == null)
        {
            Log.d("Share", "未登录");
        }
    }

    private void commitTradeShare(String productId, ShareSdk.SharePlatform method)
    {
        MUser user = AccountManagerUtils.getInstance().getUser();
        if (user == null)
        {
            Log.d("Share", "未登录");
        }
    }


    @Override
    public void onThirdShareCallback(String pPlatform, ShareSdk.ShareResult result)
    {
        // Replaces the parent's log entry with a short toast of the success or failure text.
        Toast.makeText(context, result == ShareSdk.ShareResult.SUCCESS? "分享成功" :  "分享失败", Toast.LENGTH_SHORT).show();
    }

    // 判断是商品分享还是电子卡分享
    @Override
    public void onThirdShareCallback(ShareSdk.SharePlatform mPlatform)
    {
        if (TextUtils.isEmpty(sType))
        {
            commitShare(productId, mPlatform);
        }
    }
}
