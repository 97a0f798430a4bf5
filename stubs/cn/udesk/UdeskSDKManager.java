/*
 * Stand-in for Udesk's customer-service SDK (no chat service here). It keeps the customer and its
 * online state, accepts every customer, opens the stand-in chat screen, and never receives a
 * message, so the message-arrived callback is kept but never called.
 */
package cn.udesk;

import android.content.Context;
import android.content.Intent;

import cn.udesk.activity.UdeskChatActivity;
import cn.udesk.callback.IInitCallBack;
import cn.udesk.callback.IMessageArrived;
import cn.udesk.model.CustomerInfo;

public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();
    private CustomerInfo customer;
    private boolean offline = true;
    private IMessageArrived messageArrived;

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String domainUuid, String sign, String timestamp) {
    }

    public void setCustomerInfo(CustomerInfo info, IInitCallBack callBack) {
        customer = info;
        if (callBack != null) callBack.initSuccess(true);
    }

    public void setCustomerOffline(boolean offline) {
        this.offline = offline;
    }

    public void setMessageArrived(IMessageArrived messageArrived) {
        this.messageArrived = messageArrived;
    }

    public void entryChat(Context context, String groupId) {
        Intent intent = new Intent(context, UdeskChatActivity.class).putExtra("groupId", groupId);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
