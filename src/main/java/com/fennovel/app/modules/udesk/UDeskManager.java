/*
 * Connects the app to the Udesk customer-service SDK. init signs the SDK start-up with a seconds
 * timestamp and then registers the logged-in user as the chat customer; startEntry opens a chat.
 * One shared instance keeps the Context passed to init. init must run before startEntry, and it
 * needs GlobalData.getUser() to return a user, whose id and account become the customer's euid and
 * name.
 */
package com.fennovel.app.modules.udesk;

import android.content.Context;

import cn.udesk.UdeskSDKManager;
import cn.udesk.callback.IInitCallBack;
import cn.udesk.model.CustomerInfo;
import cn.udesk.model.NavigationMode;
import cn.udesk.model.ProductMessage;

import com.fennovel.app.GlobalData;
import com.fennovel.app.common.C;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

public class UDeskManager {
    /**
     * Created by getInstance on its first call and returned by every later call.
     */
    private static UDeskManager uDeskManager;
    private Context context;

    public static UDeskManager getInstance() {
        if (uDeskManager == null) {
            uDeskManager = new UDeskManager();
        }
        return uDeskManager;
    }

    public void init(Context context) {
        this.context = context;
        // The timestamp is computed once and used both inside the hash and as the SDK argument, so
        // the signature and the timestamp the SDK receives always agree.
        String timestamp = getSecondTimestamp(new Date());
        // 签名: sha1(uuid + secretKey + 秒级时间戳)
        String sign = DigestUtils.shaHex(C.key.UDESK_UUID + C.key.UDESK_SECRETKEY + timestamp);
        UdeskSDKManager.getInstance().init(context, C.key.UDESK_UUID, sign, timestamp);

        // Registers the current user straight after SDK init, so every init also sets a customer.
        initCustomer(GlobalData.getUser().id);
    }

    /**
     * When the SDK callback reports success (b true), the customer is marked as not offline; on
     * false nothing further happens.
     */
    public void initCustomer(String customerID) {
        CustomerInfo customerInfo = buildCustomerInfo(context, customerID);
        UdeskSDKManager.getInstance().setCustomerInfo(customerInfo, new IInitCallBack() {
            @Override
            public void initSuccess(boolean b) {
                if (b) {
                    UdeskSDKManager.getInstance().setCustomerOffline(false);
                }
            }
        });
    }

    /**
     * Sends the same customer data as initCustomer, but hands the SDK result to the caller's
     * listener and leaves the offline state unchanged.
     */
    public void initCustomerWithoutOffline(String customerID, IInitCallBack listener) {
        CustomerInfo customerInfo = buildCustomerInfo(context, customerID);
        UdeskSDKManager.getInstance().setCustomerInfo(customerInfo, listener);
    }

    /**
     * The context parameter is not read; euid comes from the argument while the name always comes
     * from the logged-in user's account.
     */
    private CustomerInfo buildCustomerInfo(Context context, String customerID) {
        CustomerInfo customerInfo = new CustomerInfo();
        customerInfo.setEuid(customerID);
        customerInfo.setName(GlobalData.getUser().account);
        return customerInfo;
    }

    /**
     * Returns a list holding one navigation entry, built from a label and mode 1.
     */
    private List<NavigationMode> getNavigations() {
        List<NavigationMode> navigations = new ArrayList<>();
        NavigationMode navigationMode2 = new NavigationMode("发送商品消息", 1);
        navigations.add(navigationMode2);

        return navigations;
    }

    public void startEntry(Context context, String gid) {
        UdeskSDKManager.getInstance().entryChat(context, gid);
    }

    /**
     * Turns milliseconds into whole seconds as text by dropping the last three digits of
     * getTime(), so 12345 ms gives "12". A null date, or a value of three characters or fewer
     * (such as 999 ms), gives an empty string.
     */
    public static String getSecondTimestamp(Date date) {
        if (null == date) {
            return "";
        }
        String timestamp = String.valueOf(date.getTime());
        int length = timestamp.length();
        if (length > 3) {
            return timestamp.substring(0, length-3);
        } else {
            return "";
        }
    }

    /**
     * Builds a product message with a name, a link and four styled rows, added in order. Each of
     * the two label rows (size 12, not folded, one shared colour) is followed by a value row (size
     * 16, folded, a second colour), and only the first value row sets breakX.
     */
    private ProductMessage createProduct() {
        ProductMessage productMessage = new ProductMessage();
        productMessage.setName(" Apple iPhone X (A1903) 64GB 深空灰色 移动联通4G手机");
        productMessage.setUrl("https://item.jd.com/6748052.html");

        List<ProductMessage.ParamsBean> paramsBeans = new ArrayList<>();

        ProductMessage.ParamsBean bean = new ProductMessage.ParamsBean();
        bean.setText("京 东 价  ");
        bean.setColor("#C1B6B6");
        bean.setFold(false);
        bean.setBreakX(false);
        bean.setSize(12);

        ProductMessage.ParamsBean bean1 = new ProductMessage.ParamsBean();
        bean1.setText("￥6999.00");
        bean1.setColor("#E6321A");
        bean1.setFold(true);
        bean1.setBreakX(true);
        bean1.setSize(16);

        ProductMessage.ParamsBean bean2 = new ProductMessage.ParamsBean();
        bean2.setText("促　销  ");
        bean2.setColor("#C1B6B6");
        bean2.setFold(false);
        bean2.setBreakX(false);
        bean2.setSize(12);

        ProductMessage.ParamsBean bean3 = new ProductMessage.ParamsBean();
        bean3.setText("满1999元另加30元，或满2999元另加50元，即可在购物车换购热销商品 满1999元另加30元，或满2999元另加50元，即可在购物车换购热销商品 满1999元另加30元，或满2999元另加50元，即可在购物车换购热销商品满1999元另加30元，或满2999元另加50元，即可在购物车换购热销商品满1999元另加30元，或满2999元另加50元，即可在购物车换购热销商品满1999元另加30元，或满2999元另加50元，即可在购物车换购热销商品满1999元另加30元，或满2999元另加50元，即可在购物车换购热销商品满1999元另加30元，或满2999元另加50元，即可在购物车换购热销商品满1999元另加30元，或满2999元另加50元，即可在购物车换购热销商品满1999元另加30元，或满2999元另加50元，即可在购物车换购热销商品满1999元另加30元，或满2999元另加50元，即可在购物车换购热销商品满1999元另加30元，或满2999元另加50元，即可在购物车换购热销商品满1999元另加30元，或满2999元另加50元，即可在购物车换购热销商品满1999元另加30元，或满2999元另加50元，即可在购物车换购热销商品满1999元另加30元，或满2999元另加50元，即可在购物车换购热销商品满1999元另加30元，或满2999元另加50元，即可在购物车换购热销商品满1999元另加30元，或满2999元另加50元，即可在购物车换购热销商品");
        bean3.setColor("#E6321A");
        bean3.setFold(true);
        bean3.setBreakX(false);
        bean3.setSize(16);

        paramsBeans.add(bean);
        paramsBeans.add(bean1);
        paramsBeans.add(bean2);
        paramsBeans.add(bean3);

        productMessage.setParams(paramsBeans);
        return productMessage;
    }
}
