package com.galvebex.help;

import android.view.View;
import android.widget.EditText;

import com.galvebex.R;
import com.galvebex.ui.support_system.help_center.HelpPayActivity;
import com.galvebex.module.help_me.order.HelpOrder;
import com.galvebex.network.NetworkRequest;
import com.galvebex.utils.AccountManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends HelpTestBase {

    @Test
    public void aRechargeMakesAnOrderThatThePaymentStandInLeavesUnpaid() throws Exception {
        enter("13800000100");
        final HelpPayActivity pay = Robolectric.buildActivity(HelpPayActivity.class).setup().get();
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.findViewById(R.id.alipay2_tv).getVisibility() == View.VISIBLE;
            }
        }));
        ((EditText) pay.findViewById(R.id.pay_num_et)).setText("50");
        pay.findViewById(R.id.pay_commit_tv).performClick();
        assertEquals("请选择支付方式", message());

        pay.findViewById(R.id.alipay2_tv).performClick();
        pay.findViewById(R.id.pay_commit_tv).performClick();
        assertEquals("支付未完成", message());
        HelpOrder order = NetworkRequest.getInstance()
                .getOrderList(AccountManagerUtils.getInstance().getUserkey(), "0", "5").execute().body().getList().get(0);
        assertEquals("50.00", order.order_fee);
        assertEquals(0, order.state);
        assertEquals(1, help("13800000100").get("user_level").getAsInt());
    }
}
