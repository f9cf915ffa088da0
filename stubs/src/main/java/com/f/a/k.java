// Stands in for DialogPlus's ViewHolder: holds the view a dialog shows as its content.
package com.f.a;

import android.view.View;

public class k {

    final View view;

    public k(View view) {
        this.view = view;
    }
}
