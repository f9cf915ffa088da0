// Stand-in for the chat SDK's input bar: the push-to-talk button and its prompt helper.
package cn.xiaoneng.uiview;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.xiaoneng.common.PromptHelper;

public class FaceRelativeLayout extends RelativeLayout {
    public Button recordButton;
    public PromptHelper promptHelper = new PromptHelper();

    public FaceRelativeLayout(Context context) {
        super(context);
        recordButton = new Button(context);
        addView(recordButton);
    }
}
