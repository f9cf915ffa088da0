// Stands in for DialogPlus's OnClickListener: a(dialog, view) = onClick, for a click on any view with an id inside the content.
package com.f.a.a;

import android.view.View;

import com.f.a.a_2;

public interface c_2 {
    void a(a_2 dialog, View view);
}
