/*
 * Stand-in for Udesk's chat screen. No chat service is reachable from this host, so it only says
 * so; UdeskSDKManager.entryChat opens it with the chat group id as extra "groupId".
 */
package cn.udesk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class UdeskChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Customer service chat is not available.");
        setContentView(text);
    }
}
