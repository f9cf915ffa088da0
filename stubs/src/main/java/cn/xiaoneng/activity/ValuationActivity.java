// Stand-in for the chat SDK's evaluation screen, opened from the chat menu once the agent asks: one button that sends the engine's evaluation request.
package cn.xiaoneng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.xiaoneng.core.ChatCore;
import cn.xiaoneng.core.ChatRequest;
import cn.xiaoneng.session2.ChatManager;
import cn.xiaoneng.session2.ChatSession;

public class ValuationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button submit = new Button(this);
        submit.setText("提交评价");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatRequest request = new ChatRequest();
                request.type = 51;
                ChatCore.getInstance().sendRequest(ChatManager.getInstance().getCurrentSessionId(), request);
                ChatSession session = ChatManager.getInstance().getCurrentSession();
                session.evaluateState = 0;
                session.hasEvaluated = true;
                finish();
            }
        });
        setContentView(submit);
    }
}
