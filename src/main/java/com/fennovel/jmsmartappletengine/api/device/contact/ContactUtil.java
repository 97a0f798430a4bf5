/*
 * Writes a new contact with its phone numbers into the phone's address book.
 */
package com.fennovel.jmsmartappletengine.api.device.contact;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public class ContactUtil {

    /** Adds name with each number as a mobile phone; false when the provider refuses. */
    public static boolean insertConstacts(Activity activity, String name, List<String> phones) {
        // All operations go in one batch; the raw contact insert must be first, at index 0,
        // because every later row refers back to it.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Null account type and name create a local contact that belongs to no sync account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        // withValueBackReference fills RAW_CONTACT_ID with the id that operation 0 produced when
        // the batch runs.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
        // A null list saves the name alone; each number adds one row, so two numbers give four
        // operations in all.
        if (phones != null) {
            for (String phone : phones) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
            }
        }
        // Any failure, including a SecurityException when contact permission is missing, is
        // printed and returned as false.
        try {
            activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
