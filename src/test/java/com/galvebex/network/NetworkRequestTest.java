/*
 * Tests call NetworkRequest's login and checkUser synchronously through execute() against the stub
 * server and read the parsed body, where success is code "200" and refusal is code "400". The
 * token returned by login is fed into checkUser, so the two calls must agree on the key.
 */
package com.galvebex.network;

import com.galvebex.StubServerRule;
import com.galvebex.module.HelpUserInfo;
import com.galvebex.module.MUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void loginHandsOutAKeyThatCheckUserAccepts() throws Exception {
        BaseObjectType<MUser> login = NetworkRequest.getInstance().login("13800000100", "123456").execute().body();
        assertEquals("200", login.code);
        assertEquals("13800000100", login.datas.mobile);
        assertEquals("100", login.datas.flag);

        // The key comes from login, and the user it resolves to has member_id "1001".
        BaseObjectType<HelpUserInfo> user = NetworkRequest.getInstance().checkUser(login.datas.token).execute().body();
        assertEquals("200", user.code);
        assertEquals("1001", user.datas.member_id);

        // An arbitrary string is refused with code "400".
        BaseObjectType<HelpUserInfo> refused = NetworkRequest.getInstance().checkUser("not-a-key").execute().body();
        assertEquals("400", refused.code);
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        BaseObjectType<MUser> login = NetworkRequest.getInstance().login("13800000100", "wrong").execute().body();
        assertEquals("400", login.code);
        // The refusal carries the server's message in msg.
        assertEquals("账号或密码错误", login.msg);
    }
}
