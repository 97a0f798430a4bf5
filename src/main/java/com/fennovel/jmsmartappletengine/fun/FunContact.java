/*
 * Lets an applet pick a contact through the system contact picker and add new contacts. Contact
 * permissions are first requested with RxPermissions on the UI thread. select stores the callback
 * and request bean in fields, then starts the picker with startActivityForResult. The result
 * arrives later as an EventBusResultModel, which onMessageEvent receives because getInstance
 * registers the single instance on the default EventBus when it first creates it. getContacts then
 * reads the chosen contact's name and phone numbers and reports them through the stored callback,
 * while writeContacts inserts directly via ContactUtil once permission is settled.
 */
package com.fennovel.jmsmartappletengine.fun;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.google.gson.reflect.TypeToken;
import com.fennovel.jmsmartappletengine.Constant;
import com.fennovel.jmsmartappletengine.api.bean.BaseFromJSBean;
import com.fennovel.jmsmartappletengine.api.device.contact.AddContactRecvJs;
import com.fennovel.jmsmartappletengine.api.device.contact.ContactInfo;
import com.fennovel.jmsmartappletengine.api.device.contact.ContactUtil;
import com.fennovel.jmsmartappletengine.entrance.JMEAppletLauncher;
import com.fennovel.jmsmartappletengine.eventbus.EventBusResultModel;
import com.fennovel.jmsmartappletengine.engine.JMEngineErrType;
import com.fennovel.jmsmartutils.string.JMJson;
import com.luck.picture.lib.permissions.Permission;
import com.luck.picture.lib.permissions.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 趣+的操作联系人类
 */

public class FunContact {
    /**
     * Set by getInstance, then reset by select and writeContacts to the launcher's top activity.
     * getContacts queries through it.
     */
    private Activity context;
    /**
     * Held between select and the picker result. A second select before the result arrives
     * replaces it, so only the latest caller hears back.
     */
    private FunCallBack callBack;//回调
    private BaseFromJSBean mBaseFromJSBean;//接受Js的Bean
    public static FunContact instance;

    /**
     * 初始化实例对象
     * @param context
     */
    public static FunContact getInstance(Activity context) {
        synchronized (FunContact.class){
            if(instance == null){
                instance = new FunContact();
                // Registration happens once, at creation; this class never unregisters the
                // instance.
                EventBus.getDefault().register(instance);
            }
            // The context is replaced on every call, even when the instance already exists.
            instance.context = context;
            return instance;
        }
    }

    /**
     * 读取联系人
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusResultModel event) {
        int requestCode = event.requestCode;
        int resCode = event.resultCode;
        Intent data = event.data;

        // Only results for the contact-pick request code are handled. -1 is Activity.RESULT_OK, so
        // a cancelled pick produces no callback at all.
        if (requestCode == Constant.REQUEST_SELECT_CONTACT) {
            if (resCode == -1) {
                getContacts(data);
            }
        }
    }

    /**
     * 获取联系人信息列表
     * @param data
     */
    private void getContacts(Intent data) {
        // Each early return (no intent, no activity, no URI) and an empty cursor all end without
        // calling back.
        if (data != null) {
            if (context == null) {
                return;
            }
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            // A null projection returns all columns of the picked contact row.
            String[] projection = null;
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(uri, projection, null, null, null);
            ContactInfo contactInfo = new ContactInfo();
            if (cursor != null && cursor.moveToFirst()) {
                String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                contactInfo.setName(username);
                String ContactId;
                String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                ContactId = contactId;
                // HAS_PHONE_NUMBER is read as a string. Exactly "1" (ignoring case) gives true;
                // any other value gives false.
                boolean flagPhone = Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true" : "false");
                if (flagPhone) {
                    // The contact id is concatenated into the selection, which matches every phone
                    // row of that contact.
                    Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + ContactId, null, null);
                    if (phoneCursor != null) {
                       // The array is sized to the row count and filled by cursor position. For 3
                       // numbers, positions 0, 1 and 2 fill it exactly; each entry stores only the
                       // number.
                       final ContactInfo.PhoneInfo[] phoneInfos = new ContactInfo.PhoneInfo[phoneCursor.getCount()];
                        while (phoneCursor.moveToNext()) {
                            String number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            ContactInfo.PhoneInfo phoneInfo = new ContactInfo.PhoneInfo();
                            phoneInfo.setNumber(number);
                            phoneInfos[phoneCursor.getPosition()] = phoneInfo;
                        }
                        contactInfo.setPhones(phoneInfos);
                    }

                    if (phoneCursor != null) {
                        phoneCursor.close();
                    }
                }
                cursor.close();
                // Runs on the main thread because the subscriber uses ThreadMode.MAIN, and it
                // passes back the bean saved by select. A contact without phones gets no phone
                // array set.
                callBack.success(contactInfo,mBaseFromJSBean);
            } else if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 使用系统的联系人选择器获取联系人信息
     * @param paramer
     * @param funCallBack
     */
    public void select(String paramer, final FunCallBack funCallBack) {

        // Uses the launcher's top activity rather than the getInstance context; the picker is
        // started from it.
        this.context = JMEAppletLauncher.shared().getTopActivity();
        final BaseFromJSBean baseBean = JMJson.jsonToBean(paramer, new TypeToken<BaseFromJSBean>() {
        });
        // Saved for getContacts, which runs later from the event bus rather than inside this call.
        this.callBack = funCallBack;
        this.mBaseFromJSBean = baseBean;
        // The permission request and the picker launch run on the UI thread, whatever thread
        // called select.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RxPermissions permissions = new RxPermissions(context);
                // requestEach emits one Permission for READ_CONTACTS. Granted opens the picker;
                // both refusal paths (can ask again, or permanently denied) report the same
                // restricted error.
                permissions.requestEach(Manifest.permission.READ_CONTACTS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe
                        (new Observer<Permission>() {
                            Disposable d;

                            @Override
                            public void onSubscribe(Disposable disposable) {
                                d = disposable;
                            }

                            @Override
                            public void onNext(Permission permission) {
                                if (permission.granted) {
                                    //同意
                                    Intent intent2 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                    // Success is not reported here. It comes only from
                                    // getContacts, after the picker returns OK.
                                    context.startActivityForResult(intent2, Constant.REQUEST_SELECT_CONTACT);
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    funCallBack.failure(JMEngineErrType.JME_ErrNo_Contact_Restricted,
                                            baseBean);
                                } else {
                                    funCallBack.failure(JMEngineErrType.JME_ErrNo_Contact_Restricted,
                                            baseBean);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Disposes the subscription when the stream errors or completes;
                                // neither case produces a callback.
                                if (d != null && !d.isDisposed()) {
                                    d.dispose();
                                }
                            }

                            @Override
                            public void onComplete() {
                                if (d != null && !d.isDisposed()) {
                                    d.dispose();
                                }
                            }
                        });

            }
        });
    }

    /**
     * 添加联系人信息 并更新到本地库中数据
     * @param paramer
     * @param funCallBack
     */
    public void writeContacts(String paramer, final FunCallBack funCallBack) {
        // Unlike select, a missing top activity makes this return silently, without calling back.
        this.context = JMEAppletLauncher.shared().getTopActivity();
        if(context == null){
            return;
        }
        final AddContactRecvJs recvJs = JMJson.jsonToBean(paramer, new TypeToken<AddContactRecvJs>() {});

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RxPermissions permissions = new RxPermissions(context);
                // takeLast(1) keeps only the last Permission of the two emitted, so the decision
                // rests on the WRITE_CONTACTS result alone.
                permissions.requestEach(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS).takeLast(1).subscribeOn(AndroidSchedulers.mainThread()).observeOn
                        (AndroidSchedulers.mainThread()).subscribe(new Observer<Permission>() {
                    Disposable d;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        d = disposable;
                    }

                    @Override
                    public void onNext(Permission permission) {
                        if (permission.granted) {
                            // The insert runs on the main thread, and its boolean result chooses
                            // between success and the operation-failed error.
                            if (ContactUtil.insertConstacts(context, recvJs.name, recvJs.contactList)) {
                                funCallBack.success("保存成功",recvJs);
                            } else {
                                funCallBack.failure(JMEngineErrType.JME_ErrNo_OperationFailed, recvJs);
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            funCallBack.failure(JMEngineErrType.JME_ErrNo_Contact_Restricted,
                                    recvJs);
                        } else {
                            funCallBack.failure(JMEngineErrType.JME_ErrNo_Contact_Restricted,
                                    recvJs);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (d != null && !d.isDisposed()) {
                            d.dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (d != null && !d.isDisposed()) {
                            d.dispose();
                        }
                    }
                });
            }
        });
    }
}
