/*
 * MainActivity's message tab: a navigation bar whose right button empties the messages, a header
 * with the unread point, and SystemMessageFragment below it with the system messages. The child
 * registers itself through the two listener setters; the tab tells it when MainActivity hides or
 * shows the tab, and the child turns the unread point on and off through showMsg and hideMsg.
 */
package com.fennovel.app.modules.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseFragment;

public class AlarmFragment extends BaseFragment {
    /** Index of the system messages in showMsg and hideMsg. */
    private static final int SYSTEM_MESSAGE = 1;

    private OnSystemMessageFragmentHidden mHiddenListener;
    private OnSystemMessageFragmentDelete mDeleteListener;
    private View mSystemPoint;

    public interface OnSystemMessageFragmentHidden {
        void onHidden(boolean hidden);
    }

    public interface OnSystemMessageFragmentDelete {
        void delete();
    }

    public void setOnSystemMessageFragmentHiddenChanged(OnSystemMessageFragmentHidden listener) {
        mHiddenListener = listener;
    }

    public void setOnSystemDeviceMessageFragmentDelete(OnSystemMessageFragmentDelete listener) {
        mDeleteListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm, container, false);
        mSystemPoint = view.findViewById(R.id.iv_system_point);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_alarm_content, new SystemMessageFragment(this)).commit();
        }
        return view;
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_news"));
        getNavigation().setShowRightButton(true);
        getNavigation().getRightButton().setText(R.string.alarm_delete_all);
        getNavigation().getRightButton().setOnClickListener(v -> {
            if (mDeleteListener != null) {
                mDeleteListener.delete();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mHiddenListener != null) {
            mHiddenListener.onHidden(hidden);
        }
    }

    public void showMsg(int index) {
        if (index == SYSTEM_MESSAGE && mSystemPoint != null) {
            mSystemPoint.setVisibility(View.VISIBLE);
        }
    }

    public void hideMsg(int index) {
        if (index == SYSTEM_MESSAGE && mSystemPoint != null) {
            mSystemPoint.setVisibility(View.GONE);
        }
    }
}
