// Stand-in for the chat SDK's photo album picker, opened from the chat menu: an empty screen (no job picks photos).
package cn.xiaoneng.activity;

import android.app.Activity;

public class ShowAlbumActivity extends Activity {
}
