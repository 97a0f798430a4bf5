/*
 * Checks the jm_user, jm_device_sys and jm_device_net answers against the values AppletPage.start
 * configures: encoding "868120301234567", type imei, device name GT06 and device type car.
 */
package com.fennovel.jmsmartappletengine.api.user;

import static com.fennovel.jmsmartappletengine.h5.AppletPage.arg;
import static com.fennovel.jmsmartappletengine.h5.AppletPage.fn;
import static org.junit.Assert.assertEquals;

import com.fennovel.jmsmartappletengine.h5.AppletPage;
import com.fennovel.jmsmartutils.net.JMNet;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JMUserTest {
    /**
     * A complete request with no fields other than the callbacks.
     */
    private static final String CB = "{\"onSuccess\":\"ok\",\"onFail\":\"fail\"}";

    @Rule
    public AppletPage applet = new AppletPage();

    @Test
    public void deviceInfoEncodingImeiSystemInfoAndNetType() throws Exception {
        applet.open("user-app");
        JSONObject device = new JSONObject(arg(applet.call("jm_user", "getDeviceInfo", CB)));
        assertEquals("GT06", device.getString("deviceName"));
        assertEquals("car", device.getString("deviceType"));
        assertEquals("868120301234567", device.getString("encoding"));

        JSONObject encoding = new JSONObject(arg(applet.call("jm_user", "getEncoding", CB)));
        assertEquals("868120301234567", encoding.getString("encoding"));
        assertEquals("imei", encoding.getString("encodType"));
        assertEquals("868120301234567", new JSONObject(arg(applet.call("jm_user", "getImei", CB))).getString("imei"));

        JSONObject sys = new JSONObject(arg(applet.call("jm_device_sys", "getInfo", CB)));
        assertEquals("Android", sys.getString("platform"));
        // screenWidth is the host display's widthPixels as a string.
        assertEquals(String.valueOf(applet.host.getResources().getDisplayMetrics().widthPixels), sys.getString("screenWidth"));

        String net = applet.call("jm_device_net", "getType", CB);
        assertEquals("ok", fn(net));
        // The network type answers as a JSON-quoted string equal to JMNet.getNetType.
        assertEquals("\"" + JMNet.getNetType(applet.host) + "\"", arg(net));
    }

    @Test
    public void encodingAndImeiAnswerMinusThreeWithoutEncoding() throws Exception {
        applet.open("user-app");
        // An empty encoding makes both getEncoding and getImei answer -3.
        applet.config.encoding = "";
        assertEquals(-3, new JSONObject(arg(applet.call("jm_user", "getEncoding", CB))).getInt("errCode"));
        assertEquals(-3, new JSONObject(arg(applet.call("jm_user", "getImei", CB))).getInt("errCode"));
    }
}
