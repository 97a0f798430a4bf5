// Stand-in for Udesk's IInitCallBack: whether the customer was set up.
package cn.udesk.callback;

public interface IInitCallBack {
    void initSuccess(boolean success);
}
