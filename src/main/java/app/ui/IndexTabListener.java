/*
 * Keeps IndexActivity's tab strip in step with its TabHost. On each tab change, every child of the
 * tab widget gets its icon from tabSelectedIcons or tabIcons by index. The current tab's click
 * sends a local INDEX_TAB_CLICK broadcast with its index. Any other tab's click calls
 * setCurrentTab, which fires this listener again.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.IndexActivity;

/**
 * Repaints tab icons and rebinds click handlers on every tab change; tabSelectedIcons and
 * tabIcons must cover every tab index.
 */
public class IndexTabListener implements TabHost.OnTabChangeListener {

    public final IndexActivity activity;

    public IndexTabListener(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {

        TabWidget tabWidget = activity.tabHost.getTabWidget();


        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            View v =  tabWidget.getChildAt(i);
            ImageView icon = (ImageView) v.findViewById(R.id.icon);

            // Every pass replaces each tab's listener, so a tab that stops being current swaps its
            // broadcast handler for a switch handler.
            if(i == activity.tabHost.getCurrentTab()) {
                icon.setImageResource(activity.tabSelectedIcons[i]);

                // 注册tab点击事件
                final int index = i;
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 创建广播Intent
                        Intent intent = new Intent();
                        // 设置广播的Action
                        intent.setAction("INDEX_TAB_CLICK");
                        // 添加传递参数
                        intent.putExtra("index", index);
                        // 发送广播
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    }
                });

            }else{
                icon.setImageResource(activity.tabIcons[i]);
                // Each tab captures its own index, so clicking tab 2 calls setCurrentTab(2).
                final int index = i;

                // 点击切换到该tab
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.tabHost.setCurrentTab(index);
                    }
                });
            }
        }
    }
}
