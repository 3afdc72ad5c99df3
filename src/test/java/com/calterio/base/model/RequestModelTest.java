/*
 * Checks that RequestModel.makeRequestTask gives the task the model's URL, the user's OAuth token,
 * the open UDID and an oauth_signature. The test rebuilds that signature as OAuth 1.0 HMAC-SHA1: a
 * POST base string from the sorted, percent-encoded params, keyed by the encoded consumer secret
 * and token secret joined with "&".
 */
package com.calterio.base.model;

import static org.junit.Assert.assertEquals;

import com.calterio.base.TestApplication;
import com.calterio.base.common.MfwCommon;
import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.engine.DataRequestTask.HttpRequestTask;

import org.OpenUDID.OpenUDID_manager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class RequestModelTest {

    /**
     * Fixed URL and keys, so the expected base string and key depend only on the token values the
     * test sets.
     */
    static class CommentModel extends RequestModel {
        @Override
        public void parseJson(String jsonString, DataRequestTask task) {
        }

        @Override
        protected String getRequestUrl() {
            return "http://api.travel.example/rest/comment/list";
        }

        @Override
        protected String getCategoryName() {
            return "comment";
        }

        @Override
        protected String getOauthConsumerKey() {
            return "consumer-key";
        }

        @Override
        protected String getOauthConsumerSecret() {
            // The * here and the ~ in the token secret exercise the two characters where
            // URLEncoder and RFC 5849 encoding differ.
            return "consumer secret*";
        }

        @Override
        protected String getMd5Key() {
            return null;
        }
    }

    /** RFC 5849 percent-encoding. */
    private static String pct(String s) throws Exception {
        // URLEncoder gives "a b*~" as "a+b*%7E", and the replacements turn it into "a%20b%2A~";
        // null is encoded as an empty string.
        return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    @Test
    public void theTaskCarriesParamsSignedWithTheUserTokenSecret() throws Exception {
        MfwCommon.setOauthToken("user-token");
        MfwCommon.setTokenSecret("token secret~");

        HttpRequestTask task = new CommentModel().makeRequestTask();
        HashMap<String, String> params = task.getParams();

        assertEquals("http://api.travel.example/rest/comment/list", task.getUrl());
        assertEquals("user-token", params.get("oauth_token"));
        assertEquals(OpenUDID_manager.getOpenUDID(), params.get("open_udid"));
        List<String> pairs = new ArrayList<String>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // The signature is left out of the string it signs.
            if (!e.getKey().equals("oauth_signature")) {
                pairs.add(pct(e.getKey()) + "=" + pct(e.getValue()));
            }
        }
        // Sorting the encoded pairs orders them by name, then by value, as the base string needs.
        Collections.sort(pairs);
        String base = "POST&" + pct(task.getUrl()) + "&" + pct(String.join("&", pairs));
        Mac mac = Mac.getInstance("HmacSHA1");
        // The key is pct(consumer secret) + "&" + pct(token secret), so a wrong token secret
        // changes the signature.
        mac.init(new SecretKeySpec((pct("consumer secret*") + "&" + pct("token secret~")).getBytes("UTF-8"), "HmacSHA1"));
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8"))),
                params.get("oauth_signature"));
    }
}
