/*
 * Calls the version-check endpoint through OkHttpCheckWorker and MyUpdateParser with no UI
 * involved. check builds a GET request for a given client version, with the current token as the
 * authorization header, and parses the raw response into an Update, or into null when nothing
 * newer exists.
 */
package com.veldanix.youth.model.updateplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veldanix.meten_base.net.Authorization;
import com.veldanix.meten_base.net.HttpUrl;
import com.veldanix.youth.network.BackendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lzh.framework.updatepluginlib.model.CheckEntity;
import org.lzh.framework.updatepluginlib.model.Update;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends BackendTest {

    private static Update check(String version) throws Exception {
        // The token is read while the entity is built, so the login must come before any call to
        // check.
        CheckEntity entity = new CheckEntity()
                .setUrl(HttpUrl.BASE_URL + "/api/ApplicationVersion/CheckLatestVersion?clientType=6&version=" + version)
                .setMethod("GET")
                .setHeaders(Collections.singletonMap("authorization", Authorization.getToken()));
        return new MyUpdateParser().parse(new OkHttpCheckWorker().check(entity));
    }

    @Test
    public void olderVersionIsOfferedTheLatest() throws Exception {
        loginLily();
        Update update = check("1.0");
        assertEquals("2.0.0", update.getVersionName());
        assertEquals(200, update.getVersionCode());
        assertTrue(update.isIgnore());
        assertFalse(update.isForced());
        // A hex MD5 digest is 32 characters long, so only the length of the digest is checked.
        assertEquals(32, update.getMd5().length());

        // Asking with the latest version itself must parse to null, meaning no update is offered.
        assertNull(check("2.0.0"));
    }
}
