// Stands in for base-adapter's ViewHolder: one inflated row, kept as the row's tag; a() = getConvertView.
package com.i.a.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class a_2 {

    private final View convertView;

    private a_2(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /** The holder of convertView, or a new row when there is none to reuse. */
    public static a_2 get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null || !(convertView.getTag() instanceof a_2)) {
            return new a_2(context, parent, layoutId);
        }
        return (a_2) convertView.getTag();
    }

    public View a() {
        return convertView;
    }
}
