/*
 * Checks that AccountManger's login survives a restart. After login and saving an English name,
 * running Authorization.init again still yields the token, user id, binding id, name and nickname.
 * A login with an empty token does not count as logged in, and the nickname then falls back to the
 * Chinese name because enName is empty.
 */
package com.veldanix.youth.model.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.veldanix.meten_base.net.Authorization;
import com.veldanix.youth.model.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountMangerTest {

    private static UserInfo user() {
        // The user has id 7 and bindingId 70, with an empty enName so that the nickname fallback
        // can be seen.
        return new Gson().fromJson("{\"id\":7,\"userName\":\"s7\",\"cnName\":\"小明\",\"enName\":\"\",\"bindingId\":70}",
                UserInfo.class);
    }

    @Test
    public void loginIsKeptAcrossARestart() {
        // Robolectric gives each test a fresh application, so nothing is stored yet.
        assertFalse(AccountManger.isLogin());
        assertNull(AccountManger.getUserInfo());

        AccountManger.login("Bearer t7", user());
        assertTrue(AccountManger.isLogin());
        assertEquals(7, AccountManger.getUserInfo().getId());

        AccountManger.saveEname("Tom");
        // Running init again plays the app restart; the asserts below read what was kept from the
        // earlier login.
        Authorization.init(RuntimeEnvironment.getApplication());

        assertTrue(AccountManger.isLogin());
        assertEquals("Bearer t7", Authorization.getToken());
        assertEquals(7, AccountManger.getUserId());
        assertEquals(70, AccountManger.getBindId());
        assertEquals("Tom", AccountManger.getUserInfo().getEnName());
        // Once an English name has been saved, the online nickname uses it.
        assertEquals("Tom", AccountManger.getOnlineNickname());
    }

    @Test
    public void aUserWithoutTokenIsNotLoggedIn() {
        AccountManger.login("", user());

        assertFalse(AccountManger.isLogin());
        // With enName empty, the nickname falls back to cnName.
        assertEquals("小明", AccountManger.getOnlineNickname());
    }
}
