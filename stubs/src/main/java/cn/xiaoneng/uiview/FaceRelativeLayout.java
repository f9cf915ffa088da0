// Stand-in for the chat SDK's input bar: the push-to-talk button ("按住 说话") and its prompt helper.
package cn.xiaoneng.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.xiaoneng.common.PromptHelper;

import com.chat.sdk.R;

public class FaceRelativeLayout extends RelativeLayout {
    public Button recordButton;
    public PromptHelper promptHelper = new PromptHelper();

    public FaceRelativeLayout(Context context) {
        this(context, null);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recordButton = new Button(context);
        recordButton.setText(R.string.xn_sdk_presstalk);
        recordButton.setBackgroundResource(R.drawable.record1);
        addView(recordButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
