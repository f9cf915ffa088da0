// Stand-in for the chat SDK's prompt helper: a short toast.
package cn.xiaoneng.helper;

import android.content.Context;
import android.widget.Toast;

public class PromptHelper {

    public void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
