/*
 * Drives contact select and add, a phone call and an SMS from one applet page, with Robolectric
 * shadows as the contacts provider and the permission system. With permission, select starts the
 * system picker for a result, and the picked contact is answered from cursors registered on the
 * page's content resolver. With permission denied, the permission fragment's result is fed in by
 * hand and the page gets -401. add is checked through the batch operations recorded for the
 * contacts authority; the call and the SMS are read from the host activity's started intents, each
 * with one refused input.
 */
package com.fennovel.jmsmartappletengine.api.device.contact;

import static com.fennovel.jmsmartappletengine.h5.AppletPage.arg;
import static com.fennovel.jmsmartappletengine.h5.AppletPage.fn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;

import com.fennovel.jmsmartappletengine.h5.AppletPage;
import com.fennovel.jmsmartappletengine.h5.Answers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/** jm_device_contact select and add, jm_device_phone call and jm_device_sms send: the intents they start. */
@RunWith(RobolectricTestRunner.class)
public class JMDeviceContactTest {
    /**
     * Closes each request after its own fields and names ok and fail as the answer functions.
     */
    private static final String CB = ",\"onSuccess\":\"ok\",\"onFail\":\"fail\"}";

    @Rule
    public AppletPage applet = new AppletPage();

    /**
     * Values in each row follow the column order given.
     */
    private static RoboCursor cursor(List<String> columns, Object[]... rows) {
        RoboCursor c = new RoboCursor();
        c.setColumnNames(columns);
        c.setResults(rows);
        return c;
    }

    @Test
    public void selectAndAddContactCallAndSendSms() throws Exception {
        applet.open("contact-app");
        Activity page = applet.page();

        // select: the system contact picker, then the picked contact with its numbers
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The call itself is expected to return about:blank; the contact arrives later through the
        // page's last URL, after the picker result.
        assertEquals("about:blank", applet.call("jm_device_contact", "select", "{\"x\":1" + CB));
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // Contact id 7 ties the picker result to this cursor; HAS_PHONE_NUMBER "1" goes with the
        // phone cursor registered next.
        Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7);
        shadowOf(page.getContentResolver()).setCursor(contact, cursor(Arrays.asList(
                ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER),
                new Object[] {"7", "Li Lei", "1"}));
        // Two numbers in this order; the answer keeps it, so phones[1] is the second row's number.
        shadowOf(page.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cursor(Arrays.asList(
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE),
                new Object[] {"13800138000", 2}, new Object[] {"075512345678", 1}));
        // Delivered to the page activity as the result of its pick request, with the contact URI
        // as data.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        String picked = AppletPage.lastUrl(page);
        assertEquals("ok", fn(picked));
        JSONObject info = new JSONObject(arg(picked));
        assertEquals("Li Lei", info.getString("name"));
        JSONArray phones = info.getJSONArray("phones");
        assertEquals(2, phones.length());
        assertEquals("075512345678", phones.getJSONObject(1).getString("number"));

        // add: one raw contact with a name and each number, written once
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        try (Answers answers = new Answers()) {
            String added = applet.call("jm_device_contact", "add", "{\"name\":\"Han Meimei\",\"contactList\":[\"13900139000\",\"13700137000\"]" + CB);
            assertEquals("\"保存成功\"", arg(added));
            // The count is taken inside the block, so it covers only this add.
            assertEquals("written and answered once", 1, answers.got.size());
        }
        List<ContentProviderOperation> ops = shadowOf(page.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
        // Four operations for one name and two numbers: the raw-contact insert first, then one row
        // for the name and one for each number.
        assertEquals(4, ops.size());
        assertEquals(ContactsContract.RawContacts.CONTENT_URI, ops.get(0).getUri());

        // select refused by the user: -401
        shadowOf(page.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        assertEquals("about:blank", applet.call("jm_device_contact", "select", "{\"x\":1" + CB));
        // The permission request runs through a fragment tagged RxPermissions on the page; calling
        // its result with DENIED plays the user refusing.
        Fragment asking = page.getFragmentManager().findFragmentByTag("RxPermissions");
        asking.onRequestPermissionsResult(42, new String[] {Manifest.permission.READ_CONTACTS}, new int[] {PackageManager.PERMISSION_DENIED});
        // Idling the main looper lets the denial reach the engine before its -401 answer is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(-401, new JSONObject(arg(AppletPage.lastUrl(page))).getInt("errCode"));

        // phone call: the dialer with the number, from the host activity
        assertEquals("ok", fn(applet.call("jm_device_phone", "call", "{\"phoneNumber\":\"10086\"" + CB)));
        // The dialer is started from the host activity, not the page, so its intent is read from
        // the host's shadow.
        Intent dial = shadowOf(applet.host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());
        // An empty number is refused with -3.
        assertEquals(-3, new JSONObject(arg(applet.call("jm_device_phone", "call", "{\"phoneNumber\":\"\"" + CB))).getInt("errCode"));

        // sms: the messaging app with number and text
        assertEquals("ok", fn(applet.call("jm_device_sms", "send", "{\"phoneNumber\":\"10086\",\"content\":\"CXLL\"" + CB)));
        Intent sms = shadowOf(applet.host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:10086"), sms.getData());
        assertEquals("CXLL", sms.getStringExtra("sms_body"));
        // A number with letters is refused with -4, a different code from the phone call's
        // empty-number case.
        assertEquals(-4, new JSONObject(arg(applet.call("jm_device_sms", "send", "{\"phoneNumber\":\"call me\",\"content\":\"x\"" + CB))).getInt("errCode"));
    }
}
