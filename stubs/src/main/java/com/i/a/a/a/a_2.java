// Stands in for base-adapter's CommonAdapter: a list adapter over one row layout; subclasses fill each row in a(holder, item) = convert.
package com.i.a.a.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class a_2<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    private final int layoutId;

    public a_2(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.mDatas = datas;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike the library's adapter, no position is passed here, so the holder never learns
        // which row it shows.
        com.i.a.a.a_2 holder = com.i.a.a.a_2.get(mContext, convertView, parent, layoutId);
        a(holder, getItem(position));
        return holder.a();
    }

    public abstract void a(com.i.a.a.a_2 holder, T item);
}
