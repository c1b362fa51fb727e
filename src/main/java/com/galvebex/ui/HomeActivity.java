/*
 * Hosts five tab fragments in one container and switches among them by hiding each fragment that
 * exists and then adding or showing the chosen one, so each fragment is created once and then
 * reused. onCreate builds the tab bar, recovers fragments the FragmentManager already holds by
 * their class-name tags, and opens tab 0. It then sends the push registration id to the server and
 * asks for storage permission; the version check runs only after that permission is granted. From
 * onStart until onDestroy a broadcast receiver lets other screens switch tabs, and each resume
 * refreshes the cart badge on tab 3 for a logged-in user.
 */
package com.galvebex.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.galvebex.R;
import com.galvebex.dialog.UpdateDialog;
import com.galvebex.dialog.network_toast.HelpMessagesDialog;
import com.galvebex.module.Constant;
import com.galvebex.module.MUser;
import com.galvebex.module.Versions;
import com.galvebex.module.cart.CartNumEntity;
import com.galvebex.network.BaseObjectType;
import com.galvebex.network.NetworkRequest;
import com.galvebex.network.ProgressRequestCallback;
import com.galvebex.ui.base.BaseActivity;
import com.galvebex.ui.fragment.CartFragment;
import com.galvebex.ui.fragment.DongtaiFragment;
import com.galvebex.ui.fragment.MeFragment;
import com.galvebex.ui.fragment.ShoucangFragment;
import com.galvebex.ui.fragment.XinxiangFragment;
import com.galvebex.utils.AccountManagerUtils;
import com.galvebex.utils.AppUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends BaseActivity implements TabContainer.OnTabSelectListener{
    private TabContainer tabContainer;
    private FragmentManager fragmentManager;
    /**
     * Holds the XinxiangFragment shown at tab index 1.
     */
    private XinxiangFragment catergoryFragment;
    private DongtaiFragment dongtaiFragment;
    private ShoucangFragment shoucangFragment;
    private CartFragment cartFragment;
    private MeFragment meFragment;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private long exitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because the tab bar and the fragment container
        // are looked up in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();
        // Does nothing unless a user is stored in AccountManagerUtils.
        updateDeviceToken();
        // Request code 1 is handled in permissionSuccess, which starts the version check.
        requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

        // A false result, including one caused by a reflection failure, opens the system Settings
        // screen.
        if (!isNotificationEnabled(this)) {
            goToSet();
        }

        // Calls isNotificationEnabled a second time, so the reflection lookup runs twice per
        // create.
        Log.e("TAG", "--->"+isNotificationEnabled(this));
    }

    /**
     * Either branch starts the same Intent, which opens the general system Settings screen rather
     * than this app's notification page.
     */
    private void goToSet() {
        if (Build.VERSION.SDK_INT >= 1) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= 21) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    }

    // 通过反射读取通知权限的 AppOps 状态
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isNotificationEnabled(Context context) {

        // The method and the op constant are looked up by name through reflection, with the
        // checkOpNoThrow(int, int, String) signature.
        final String CHECK_OP_NO_THROW = "checkOpNoThrow";
        final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the object passed to get is ignored. The int it holds is the
            // op code, which is then checked against this app's uid and package name.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // True only when the returned mode equals MODE_ALLOWED; every other mode counts as
            // disabled.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Each caught reflection failure is printed and reported as disabled.
        return false;
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            case 1:
                apkVersion(AppUtils.getVersionName(this));
                break;
        }

    }

    /**
     * The tab bar is built first so it exists before any fragment is shown.
     */
    private void initView(){
        initTabBar();
        fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager may still hold the fragments under
        // their class-name tags. Finding them here lets setTabeSlection show them instead of
        // adding duplicates. On a fresh start every lookup returns null.
        dongtaiFragment = (DongtaiFragment) fragmentManager.findFragmentByTag(DongtaiFragment.class.getName());
        catergoryFragment = (XinxiangFragment) fragmentManager.findFragmentByTag(XinxiangFragment.class.getName());
        shoucangFragment = (ShoucangFragment) fragmentManager.findFragmentByTag(ShoucangFragment.class.getName());
        cartFragment = (CartFragment) fragmentManager.findFragmentByTag(CartFragment.class.getName());
        meFragment = (MeFragment) fragmentManager.findFragmentByTag(MeFragment.class.getName());
        setTabeSlection(0);
    }

    /**
     * Index 0 to 4 picks one fragment; any other index only hides all of them, leaving the
     * container empty. A null field means the fragment is created and added under its class-name
     * tag, the same tag initView searches for.
     */
    private void setTabeSlection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (dongtaiFragment == null) {
                    dongtaiFragment = DongtaiFragment.newInstance();
                    transaction.add(R.id.container_fragment, dongtaiFragment, DongtaiFragment.class.getName());
                } else {
                    transaction.show(dongtaiFragment);
                }
                break;
            case 1:
                if (catergoryFragment == null) {
                    catergoryFragment = XinxiangFragment.newInstance();
                    transaction.add(R.id.container_fragment, catergoryFragment, XinxiangFragment.class.getName());
                } else {
                    transaction.show(catergoryFragment);
                }
                break;
            case 2:
                if (shoucangFragment == null) {
                    shoucangFragment = ShoucangFragment.newInstance();
                    transaction.add(R.id.container_fragment, shoucangFragment, ShoucangFragment.class.getName());
                } else {
                    transaction.show(shoucangFragment);
                }
                break;
            case 3:
                if (cartFragment == null) {
                    cartFragment = CartFragment.newInstance();
                    transaction.add(R.id.container_fragment, cartFragment, CartFragment.class.getName());
                } else {
                    transaction.show(cartFragment);
                }
                break;
            case 4:
                if (meFragment == null) {
                    meFragment = MeFragment.newInstance();
                    transaction.add(R.id.container_fragment, meFragment, MeFragment.class.getName());
                } else {
                    transaction.show(meFragment);
                }
                break;
        }
        // The commit is allowed even after state is saved, so a switch from a broadcast or from
        // onActivityResult does not throw, but it may be lost if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Fragments that were never created stay null and are skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (dongtaiFragment != null)
            transaction.hide(dongtaiFragment);
        if (catergoryFragment != null)
            transaction.hide(catergoryFragment);
        if (shoucangFragment != null)
            transaction.hide(shoucangFragment);
        if (cartFragment != null)
            transaction.hide(cartFragment);
        if (meFragment != null)
            transaction.hide(meFragment);
    }

    /**
     * Tab presses reach this activity through onTabSelect.
     */
    private void initTabBar(){
        tabContainer = new TabContainer(this, R.id.common_tab_layout);
        tabContainer.setOnTabSelectListener(this);
    }
    @Override
    public void onTabSelect(int position) {
        setTabeSlection(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the cart request selects tab 4 through the tab bar instead of calling
        // setTabeSlection directly.
        if(resultCode == Activity.RESULT_OK && requestCode == TabContainer.CART_REQUEST_CODE){
            tabContainer.onTabSelect(4);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart count needs the user key, so it is fetched only when logged in.
        if (isLogin()) {
            getCartNum();
        }
    }

    /**
     * Index 3 is the cart tab. The null check matters because onBackPressed clears tabContainer
     * before finishing, and a late network response could still call this method.
     */
    public void setCartMsg(int cart_quantity){
        if(tabContainer != null){
            tabContainer.setLabel(3, cart_quantity);
        }
    }

    @Override
    public void onBackPressed() {
        // Two-press exit, for example: a press at 10000 ms with exitTime 0 shows the toast and
        // stores 10000. A press at 11500 ms is 1500 ms later, not over 2000, so the app exits; a
        // press at 12500 ms instead shows the toast again and restarts the window.
        if(System.currentTimeMillis() - exitTime > 2000){
            showShortToast(getString(R.string.tips_exit_str));
            exitTime = System.currentTimeMillis();
        }else{
            // Clearing the tab bar makes later receiver and cart callbacks skip it through their
            // null checks; the process then ends.
            tabContainer = null;
            finish();
            System.exit(0);
        }
    }

    /**
     * Reacts only to the MESSAGE_BACK_HOME_EXTRA action and selects the tab given in the
     * "position" extra. A missing extra selects tab 0.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && TextUtils.equals(intent.getAction(), Constant.MESSAGE_BACK_HOME_EXTRA)){
                int position = intent.getIntExtra("position", 0);
                if(tabContainer != null){
                    tabContainer.onTabSelect(position);
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registration happens on every start, while unregistering happens only in onDestroy.
        registerBackReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver != null){
            unregisterReceiver(receiver);
        }
    }

    private void registerBackReceiver(){
        IntentFilter intentFilter = new IntentFilter(Constant.MESSAGE_BACK_HOME_EXTRA);
        // Any exception from registerReceiver is swallowed, so a failed registration leaves the
        // tabs unreachable by broadcast without any sign.
        try {
            registerReceiver(receiver, intentFilter);
        } catch (Exception e) {

        }
    }

    /**
     * Asks the server for the cart count using the stored user key. Only SUCCESS_CODE updates the
     * badge, with cart_count; FAILURE_CODE, an empty body and network failures leave the badge as
     * it was.
     */
    public void getCartNum(){
        Call<BaseObjectType<CartNumEntity>> call = NetworkRequest.getInstance().cartCount(AccountManagerUtils.getInstance().getUserkey());
        call.enqueue(new Callback<BaseObjectType<CartNumEntity>>() {
            @Override
            public void onResponse(Call<BaseObjectType<CartNumEntity>> call, Response<BaseObjectType<CartNumEntity>> response) {
                if(response.body() != null){
                    BaseObjectType<CartNumEntity> entity = response.body();
                    if(entity != null){
                        if(TextUtils.equals(entity.code, Constant.SUCCESS_CODE)){
                            setCartMsg(entity.getObject().cart_count);
                        }else if(TextUtils.equals(entity.code, Constant.FAILURE_CODE)){
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectType<CartNumEntity>> call, Throwable t) {

            }
        });
    }

    /**显示更新对话框**/
    private void showUpdateDialog(String url, String messages, boolean force_update) {
        // force_update is given to the dialog's constructor, while the download url and the
        // message go to show.
        UpdateDialog updateDialog = new UpdateDialog(this, force_update);
        updateDialog.show(url, messages);
    }

    /**版本号判断**/
    public void apkVersion(String apk_ver) {
        // Sends the fixed platform name "android" and the given version name. On SUCCESS_CODE the
        // dialog appears only when need_update is set; FAILURE_CODE shows the server's error text;
        // network failures are ignored.
        Call<BaseObjectType<Versions>> call = NetworkRequest.getInstance().apkVersion("android", apk_ver);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<Versions>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<Versions>> call, Response<BaseObjectType<Versions>> response) {
                if (response.body() != null) {
                    BaseObjectType<Versions> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.code, Constant.SUCCESS_CODE)) {
                            if (entity.datas.need_update) {
                                showUpdateDialog(entity.datas.url, entity.datas.message, entity.datas.force_update);
                            }
                        } else if (TextUtils.equals(entity.code, Constant.FAILURE_CODE)) {
                            HelpMessagesDialog messagesDialog = new HelpMessagesDialog(HomeActivity.this);
                            messagesDialog.show(entity.getObject().error);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<Versions>> call, Throwable t) {

            }
        });
    }

    /**更新DeviceToken
     * */
    private void updateDeviceToken() {
        // The registration id is read before the user check, but it is used only when a user is
        // stored.
        String token = JPushInterface.getRegistrationID(this);
        MUser user = AccountManagerUtils.getInstance().getUser();
        if(user != null) {
            // The user gets the alias userid and two tags, "release" and "tag" followed by userid,
            // e.g. "tag42" for userid 42.
            Set<String> set = new HashSet<>();
            set.add("release");
            set.add("tag"+AccountManagerUtils.getInstance().getUser().userid
            );
            JPushInterface.setAliasAndTags(this, AccountManagerUtils.getInstance().getUser().userid, set);
            Log.e("AS", "token->" + token);
            // Sends the user key with the registration id; both the success response and the
            // failure are ignored.
            Call<BaseObjectType> call = NetworkRequest.getInstance().updateMemberRegistrationId(user.key, token);
            call.enqueue(new Callback<BaseObjectType>() {
                @Override
                public void onResponse(Call<BaseObjectType> call, Response<BaseObjectType> response) {

                }

                @Override
                public void onFailure(Call<BaseObjectType> call, Throwable t) {

                }
            });
        }
    }
}
