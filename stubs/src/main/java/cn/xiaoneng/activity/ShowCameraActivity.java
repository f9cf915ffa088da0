// Stand-in for the chat SDK's camera capture screen, opened from the chat menu: an empty screen (no job takes photos).
package cn.xiaoneng.activity;

import android.app.Activity;

public class ShowCameraActivity extends Activity {
}
