/*
 * Builds its screen in code as a vertical RecyclerView with no layout file, and fills it once in
 * onCreate from the serialized bean in the intent.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.RecordDiscountBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.RecordPackageDetailListAdapter;

import java.util.ArrayList;

/**
 * The recording packages a device has bought, one row each (RecordPackageDetailListAdapter), from
 * the "recordbean" that RecordPackageActivity passes with "imei".
 */
public class RecordPackageDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        RecordDiscountBean bean = (RecordDiscountBean) getIntent().getSerializableExtra("recordbean");
        // A missing bean or a null stock list gives an empty list, so the adapter always gets a
        // non-null list.
        list.setAdapter(new RecordPackageDetailListAdapter(this,
                bean != null && bean.getStockList() != null ? bean.getStockList() : new ArrayList<>()));
        setContentView(list);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(getString(R.string.devlist_record_package_detail));
    }
}
