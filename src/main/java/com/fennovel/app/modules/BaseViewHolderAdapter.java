/*
 * Recycles list rows: getView inflates a row and builds its holder only when there is no row to
 * reuse, keeps the holder in the row's tag, and afterwards only rebinds data. setData and
 * addData(List) notify the list, while addData(T) and removeItem leave notifyDataSetChanged to the
 * caller.
 */
package com.fennovel.app.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennovel.app.common.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of T whose rows keep a view holder VH in their tag: subclasses
 * inflate the row (createItemView), look its views up once (createAndBindViewHolder) and fill
 * them for each item (bindDataToView).
 */
public abstract class BaseViewHolderAdapter<T, VH> extends BaseAdapter {

    protected Context mCtx;
    protected ImageHelper mPicLoader;
    protected LayoutInflater mInflater;
    /**
     * Never reassigned, so getList hands out the live list; changes made through it show after the
     * next notifyDataSetChanged.
     */
    protected List<T> mDatas = new ArrayList<>();

    public BaseViewHolderAdapter(Context context, ImageHelper imageHelper) {
        mCtx = context;
        mPicLoader = imageHelper;
        mInflater = LayoutInflater.from(context);
    }

    public abstract View createItemView(LayoutInflater inflater, int position);

    /**
     * By default the parent is ignored; subclasses override this to inflate against it.
     */
    public View createItemView(LayoutInflater inflater, ViewGroup parent, int position) {
        return createItemView(inflater, position);
    }

    public abstract VH createAndBindViewHolder(View view, int position);

    public abstract void bindDataToView(VH holder, T data, int position);

    public void setData(List<T> list) {
        // Items are copied into the adapter's own list; a null list empties it.
        mDatas.clear();
        if (list != null) {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        if (list != null) {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        // No notify, so several items can be added before one refresh.
        mDatas.add(data);
    }

    public void removeItem(int position) {
        // Throws when position is out of range, and does not notify.
        mDatas.remove(position);
    }

    public List<T> getList() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are added or removed.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            convertView = createItemView(mInflater, parent, position);
            holder = createAndBindViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            // Each reused row came from this method, so its tag always holds a VH.
            holder = (VH) convertView.getTag();
        }
        bindDataToView(holder, getItem(position), position);
        return convertView;
    }
}
