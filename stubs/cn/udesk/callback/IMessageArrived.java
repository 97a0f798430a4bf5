// Stand-in for Udesk's new-message callback, which UdeskSDKManager.setMessageArrived takes.
package cn.udesk.callback;

public interface IMessageArrived {
    void onNewMessage(String message);
}
