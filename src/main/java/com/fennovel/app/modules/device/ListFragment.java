package com.fennovel.app.modules.device;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fennovel.app.R;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseFragment;

import de.greenrobot.event.EventBus;

/**
 * MainActivity's list tab: four tabs (all, online, offline, inactive devices) over a pager of
 * ListItemFragmentAll/Online/Offline/Active. The tabs' texts carry the device counts, which the
 * tab fragments write through mTab when their group lists arrive.
 */
public class ListFragment extends BaseFragment {

    /** The tab strip of the list tab on screen; the tab fragments set its texts. */
    public static Tabs mTab;
    /** Number of all devices of the account, from the last group list of the "all" tab. */
    public static int mDevTotal;
    /** Cleared when the "all" tab's group list has loaded. */
    public static boolean isAllFlag = true;
    /** Whether devices are ordered by their names in Chinese collation rather than the server's order. */
    public static boolean isSortByChinese;

    private static final String[] TITLE_KEYS = {"main_list_title_all", "main_list_title_on",
            "main_list_title_off", "main_list_title_active"};

    /** The four tab texts; a tap selects that page, and the page on screen is shown in blue. */
    public static class Tabs {
        private final TextView[] mTexts;

        Tabs(TextView[] texts, ViewPager pager) {
            mTexts = texts;
            for (int i = 0; i < texts.length; i++) {
                final int page = i;
                texts[i].setOnClickListener(v -> pager.setCurrentItem(page));
            }
            select(0);
        }

        public void setTabText(int index, String text) {
            mTexts[index].setText(text);
        }

        void select(int index) {
            for (int i = 0; i < mTexts.length; i++) {
                mTexts[i].setTextColor(i == index ? Color.rgb(0x3e, 0x80, 0xfe) : Color.rgb(0x30, 0x30, 0x30));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager pager = view.findViewById(R.id.vp_device_list);
        TextView[] texts = {view.findViewById(R.id.tv_tab_all), view.findViewById(R.id.tv_tab_online),
                view.findViewById(R.id.tv_tab_offline), view.findViewById(R.id.tv_tab_active)};
        mTab = new Tabs(texts, pager);
        // Orders the devices by name, or back in the server's order; the pages regroup on "devicename".
        TextView sort = view.findViewById(R.id.tv_sort_name);
        sort.setOnClickListener(v -> {
            isSortByChinese = !isSortByChinese;
            sort.setTextColor(isSortByChinese ? Color.rgb(0x3e, 0x80, 0xfe) : Color.rgb(0x30, 0x30, 0x30));
            EventBus.getDefault().post(new EventBusModel("devicename"));
        });
        for (int i = 0; i < texts.length; i++) {
            mTab.setTabText(i, String.format(mLanguageUtil.getString(TITLE_KEYS[i]), 0));
        }
        final Fragment[] pages = {new ListItemFragmentAll(), new ListItemFragmentOnline(),
                new ListItemFragmentOffline(), new ListItemFragmentActive()};
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTab.select(position);
            }
        });
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("main_list"));
        getNavigation().setShowBackButton(false);
    }
}
