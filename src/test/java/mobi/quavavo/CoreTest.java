package mobi.quavavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import mobi.quavavo.ad.utils.StringUtils;
import mobi.quavavo.stub.Host;
import mobi.quavavo.utils.AdFlexSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void adsUrlCarriesEncryptedQuery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.setRefCode(app, "PUB-1");
        Map<String, String> params = new HashMap<String, String>();
        params.put("ads_type", "banner");
        String url = AdFlexSession.getInstance(app).buildAdsUrl("app", params, true);
        Uri uri = Uri.parse(url);
        assertEquals("ANDROID_SDK", uri.getQueryParameter("sdk"));
        assertEquals("2.2", uri.getQueryParameter("v"));
        Uri query = Uri.parse("http://x/?" + StringUtils.decodeUrlParam(uri.getQueryParameter("data")));
        assertEquals("banner", query.getQueryParameter("ads_type"));
        assertEquals("PUB-1", query.getQueryParameter("ref_code"));
        assertEquals("app", query.getQueryParameter("screen"));
        assertTrue(url.startsWith("http://127.0.0.1:"));
    }
}
