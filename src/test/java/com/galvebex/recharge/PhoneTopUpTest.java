package com.galvebex.recharge;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galvebex.R;
import com.galvebex.StubServerRule;
import com.galvebex.ui.support_system.payhelp.huafei.HuaFeiActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PhoneTopUpTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void aPhoneTopUpIsRecordedAndTheScreenSaysItIsUnpaid() throws Exception {
        stub.loginAs("13800000100");
        HuaFeiActivity activity = Robolectric.buildActivity(HuaFeiActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.pay_phone_et)).setText("13912345678");
        TopUp.tapOption((RecyclerView) activity.findViewById(R.id.help_huafei_rc), 1);
        TopUp.typePassword("123456");
        assertEquals("支付未完成", TopUp.message());
        List<JsonObject> orders = stub.server.table("recharge");
        assertEquals(1, orders.size());
        assertEquals("13912345678", orders.get(0).get("number").getAsString());
        assertEquals("20", orders.get(0).get("amount").getAsString());
    }
}
