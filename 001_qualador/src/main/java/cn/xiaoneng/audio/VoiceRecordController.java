/*
 * Drives press-and-hold voice messages on the chat's record button. On ACTION_DOWN the touch
 * listener creates an AudioRecorder and starts a monitor thread. While recordState is 1, that
 * thread polls the elapsed time every 100 ms and posts commands to the Handler: volume icons
 * before 50 s, a countdown from 50 s, and a forced stop at 60 s. ACTION_UP, ACTION_CANCEL, the
 * time limit and an incoming call all post cmdCheckState. The Handler, running on its thread, then
 * stops the recorder and calls finishRecording, which sends the file through ChatCore when it is
 * long enough, large enough and not cancelled. recordState and the timing fields are shared by the
 * touch listener, the monitor thread and the Handler, and release() ends everything.
 */
package cn.xiaoneng.audio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.xiaoneng.chat.ChatCore;
import cn.xiaoneng.chat.RequestListener;
import cn.xiaoneng.common.PromptHelper;
import cn.xiaoneng.log.Logger;
import cn.xiaoneng.session2.ChatManager;
import cn.xiaoneng.session2.ManagerHolder;
import cn.xiaoneng.uiview.FaceRelativeLayout;

import com.chat.sdk.R;

import java.io.File;

public class VoiceRecordController extends PhoneStateListener {

    // 作为操作录音状态的标志量
    public int recordState = 0;

    private AudioRecorder recorder;

    private Dialog dialog;

    // 录音文件路径
    private String audioPath = null;

    // 录音时长（秒）
    private float recordSeconds = 0.0F;

    /**
     * Set by the monitor thread when it starts and cleared by stopMonitor. While it is 0,
     * getElapsedSeconds returns -1.
     */
    public long monitorStartMillis = 0;

    // 启动录音出错的标志
    private int errorState = 0;

    // 意图中断的标志
    private boolean cancelled = false;

    // 录音时，电话打入标志
    private boolean callInterrupted = false;

    private TextView volumeView;// 声波
    private TextView slideView;// 上滑取消提示
    private TextView tooShortView;// 录音时间太短

    private File audioFile;
    private String tipText = null; // 录音界面文字提示
    private String releaseHint = null; // 上滑后的松手提示
    private String slideHint = null; // 手指上滑

    private Button recordButton;

    private PromptHelper prompt;
    private float startY;// 手指按下时的Y坐标
    private float currentY;// 手指移动时的Y坐标

    // 音量图标
    private int[] volumeLevelIcons = new int[]{
            R.drawable.ll9, R.drawable.ll8, R.drawable.ll7, R.drawable.ll6,
            R.drawable.ll5, R.drawable.ll4, R.drawable.ll3, R.drawable.ll2,
            R.drawable.ll1, R.drawable.ll0};

    // Handler 消息指令
    private final int cmdCheckState = 0;
    /**
     * These are the `what` values for the Handler. sendCommand's second argument only appears in
     * the log.
     */
    private final int cmdShowVolume = 1;
    private final int cmdShowCountdown = 2;
    private final int cmdStopRecord = 3;
    private final int cmdDismiss = 4;
    private final int cmdPermissionAlert = 5;
    /**
     * The last countdown icon index applied, so the background is changed only when the level
     * changes rather than on every 100 ms tick.
     */
    int lastVolumeLevel = -1;


    Context context;

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Only CALL_STATE_RINGING is handled, and it forces the same stop path as lifting the
        // finger.
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:// 来电响铃
                callInterrupted = true;
                sendCommand(cmdCheckState, 1);
                break;
            default:
                break;
        }
    }


    /**
     * 这里开启一个子线程,然后一直去获取录音时的音量,产生一种动画效果
     */
    private Runnable monitorRunnable = new Runnable() {
        // One pass of the loop takes about 100 ms. The elapsed time picks the command sent on each
        // pass.
        public void run() {
            try {

                monitorStartMillis = System.currentTimeMillis();
                while (recordState == 1) {
                    float time = getElapsedSeconds();
                    // Under 50 s the volume is shown, and from 50 s to under 60 s the countdown.
                    // At 60 s or more, or at -1 once monitorStartMillis is cleared, cmdCheckState
                    // is posted. It may be posted on several ticks before the Handler sets
                    // recordState to 0.
                    if (time < 50) {
                        sendCommand(cmdShowVolume, 4);
                    } else if (time >= 50 && time < 60) {
                        sendCommand(cmdShowCountdown, 5);
                    } else if (time >= 60 || time < 0) {
                        // 重置状态
                        sendCommand(cmdCheckState, 6);
                    }
                    tickCount++;
                    // On the second tick, if the recorder has already written data, the dialog is
                    // shown. A press whose recording produces no data by then never shows the
                    // dialog.
                    if (tickCount == 2 && audioFile.exists() && audioFile.length() != 0) {
                        sendCommand(cmdStopRecord, 8);
                    }
                    Thread.sleep(100L);
                }
                // After recording stops, the thread waits 350 ms so a too-short notice stays
                // visible, then asks the Handler to dismiss the dialog.
                Thread.sleep(350L);
                sendCommand(cmdDismiss, 9);

            } catch (Exception e) {
                Logger.error("Exception CountDownThread" + e.toString());
            }
        }

    };

    /**
     * 处理录音界面更新与录音状态切换的消息
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                switch (msg.what) {
                    // Refreshes the volume icon from the recorder's current peak amplitude.
                    case cmdShowVolume:
                        updateVolumeIcon();
                        break;
                    case cmdShowCountdown:
                        // 倒计时展示
                        int count = 60 - (int) getElapsedSeconds();
                        int level = 10 - count;
                        if (level < 0) {
                            level = 0;
                        }
                        if (level > 9) {
                            level = 9;
                        }

                        if (lastVolumeLevel != level) {
                            lastVolumeLevel = level;
                            volumeView.setText(slideHint);
                            volumeView
                                    .setBackgroundResource(volumeLevelIcons[level]);
                        }
                        break;
                    // Sent by the monitor once the file has data. It switches the button to its
                    // release-to-stop look and shows the dialog.
                    case cmdStopRecord:
                        recordButton.setText(context.getResources()
                                .getString(R.string.xn_sdk_loosestop));
                        recordButton.setBackgroundResource(R.drawable.record2);
                        showDialog();
                        break;
                    case cmdCheckState:
                        // Only the first check while recording stops anything. Later checks from
                        // the monitor, a call or a second touch event skip this block.
                        if (recordState == 1) {
                            // 重置状态
                            recordState = 0;
                            Log.i("chatsdk", "11111");
                            // The setup thread is joined before stop so the recorder has finished
                            // configuring. The duration returned by stopRecording is what
                            // finishRecording judges.
                            recorder.stopThread();
                            recordSeconds = recorder.stopRecording();
                            stopMonitor();

                            // 上滑时放弃本次录音，来电中断时仍结束录音
                            if (startY - currentY <= 100 || callInterrupted) {
                                // Sent only if the finger ended no more than 100 px above where it
                                // went down, or if a call rang. For example, startY 400 and
                                // currentY 250 gives 150 > 100, so the recording is dropped unless
                                // the phone rang.
                                finishRecording();
                            }

                        }
                        // 权限查看
                        if (!audioFile.exists() || audioFile.length() == 0) {
                            // A missing or empty file is taken as a lack of recording permission.
                            // This check runs even when recording had already stopped.
                            sendCommand(cmdPermissionAlert, 7);
                        }
                        recordButton.setText(context.getResources().getString(
                                R.string.xn_sdk_presstalk));
                        recordButton
                                .setBackgroundResource(R.drawable.record1);
                        break;
                    case cmdDismiss:
                        // A second cmdDismiss, or one arriving after resetRecorder, finds the
                        // dialog already hidden.
                        if(dialog.isShowing())
                            dialog.dismiss();
                        recordButton.setText(context.getResources().getString(
                                R.string.xn_sdk_presstalk));
                        recordButton
                                .setBackgroundResource(R.drawable.record1);
                        break;
                    case cmdPermissionAlert:
                        Log.i("chatsdk", "2222");
                        // Blocks the Handler's thread for 200 ms before the prompt appears.
                        SystemClock.sleep(200);
                        prompt.show(context, context.getResources().getString(
                                R.string.xn_toast_authority));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.error("Exception recordingHandler" + e.toString());
            }
        }
    };

    /**
     * messageWhat 需要传递的消息指令 messageLocation 消息调用位置指令
     *
     * @param messageWhat
     * @param messageLocation
     */
    private void sendCommand(int messageWhat, int messageLocation) {
        // After release() sets handler to null, every command becomes a no-op, including those
        // from a monitor thread that is still finishing.
        if (handler != null) {
            Logger.info("sendHandleCommand " + "what=" + messageWhat + ","
                    + "location=" + messageLocation);
            handler.sendEmptyMessage(messageWhat);
        }
    }

    // 带参数的构造函数
    public VoiceRecordController(Context context, FaceRelativeLayout faceRelativeLayout) {

        // Failures are only logged, so recordButton or prompt may remain null and the listener is
        // then never attached.
        try {
            this.context = context;
            recordButton = faceRelativeLayout.recordButton;
            prompt = faceRelativeLayout.promptHelper;
            initRecordButton();
        } catch (Exception e) {
            Logger.error("Exception XNRecorder " + e.toString());
        }
    }


    // 初始化录音组件
    public void initRecordButton() {
        // The listener returns true for every event, so the button consumes all its touches.
        if (recordButton != null) {
            recordButton.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {

                    try {
                        // Created here when the layout supplied no prompt helper.
                        if (prompt == null) {
                            prompt = new PromptHelper();
                        }
                        switch (arg1.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // 该状态下不允许录音，给出提示
                                if (ChatManager.getInstance()
                                        .getCurrentSession().leaveMode) {
                                    // A session in leave mode only shows a hint, and no recording
                                    // starts.
                                    prompt.show(
                                            arg0.getContext(),
                                            arg0.getResources().getString(
                                                    R.string.xn_leave));
                                    break;
                                }
                                String[] permissions = {
                                        "android.permission.READ_PHONE_STATE",
                                        "android.permission.RECORD_AUDIO",
                                        "android.permission.WRITE_EXTERNAL_STORAGE",};
                                // A result of 1 ends this press without recording.
                                int requestPermission = ChatManager.getInstance()
                                        .requestPermissions((Activity) context, 200,
                                                permissions);
                                if (requestPermission == 1) {
                                    break;
                                }

                                // 重置变量
                                cancelled = false; // 意图中断
                                // Per-press flags are reset so that a previous press's cancel,
                                // call or tick count can't affect this recording.
                                callInterrupted = false; // 电话中断
                                tickCount = 0; // 监控计数

                                // Stops any voice playback before the microphone is used.
                                ManagerHolder.getInstance().audioPlayer.stop();

                                // Clears a dialog left showing by an earlier recording before a
                                // new one is built.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    recordButton
                                            .setText(context
                                                    .getResources()
                                                    .getString(
                                                            R.string.xn_sdk_presstalk));
                                    recordButton
                                            .setBackgroundResource(R.drawable.record1);
                                }
                                errorState = 0;
                                // A second down while already recording does nothing.
                                if (recordState != 1) {
                                    try {
                                        // A fresh dialog is built for every recording. It is shown
                                        // only later, by cmdStopRecord.
                                        setupDialog();

                                        // Current millis plus "as". AudioRecorder turns this into
                                        // "<millis>as.amr" inside the audio directory.
                                        String temp = System
                                                .currentTimeMillis() + "as";
                                        recorder = new AudioRecorder(temp, context);
                                        recordState = 1;
                                        recordSeconds = 0.0F;

                                        // The path comes back before the recorder has actually
                                        // started on its own thread.
                                        audioPath = recorder.start();

                                        if (audioPath == null
                                                || audioPath.trim().length() == 0) {
                                            // 启动录音失败
                                            Logger.debug("start record failed!");
                                            recordButton
                                                    .setText(context.getResources()
                                                            .getString(
                                                                    R.string.xn_sdk_presstalk));
                                            // On failure, recordState is put back to 0 so the next
                                            // press can try again.
                                            recordState = 0;
                                            prompt.show(
                                                    context,
                                                    context.getResources()
                                                            .getString(
                                                                    R.string.xn_toast_authority));
                                            resetRecorder();
                                        } else {
                                            audioFile = new File(audioPath);
                                            // The monitor starts only after a path is obtained.
                                            // startY is recorded for the slide-to-cancel distance.
                                            startMonitor();
                                            startY = arg1.getY();
                                        }
                                    } catch (Exception e) {
                                        errorState = 1;
                                        resetRecorder();
                                        prompt.show(
                                                context,
                                                context.getResources()
                                                        .getString(
                                                                R.string.xn_toast_authority));
                                    }
                                }
                                break;
                            // Lifting the finger records its final Y position, which decides in
                            // cmdCheckState whether to send, and asks the Handler to stop.
                            case MotionEvent.ACTION_UP: // 手指松开停止录音
                                cancelled = false;
                                if (errorState == 0) {
                                    currentY = arg1.getY();
                                }
                                sendCommand(cmdCheckState, 2);
                                recordButton.setText(context.getResources()
                                        .getString(R.string.xn_sdk_presstalk));
                                recordButton
                                        .setBackgroundResource(R.drawable.record1);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                cancelled = false;
                                if (errorState == 0) {
                                    currentY = arg1.getY();
                                    // Screen Y grows downward, so startY - currentY is the upward
                                    // distance. Over 100 px shows the release-to-cancel text
                                    // instead of the volume view, and moving back restores it.
                                    if (startY - currentY > 100) {
                                        // 现取消声音存在，文字改变提示
                                        volumeView.setVisibility(View.GONE);
                                        // 给出文字提示
                                        slideView.setText(releaseHint);
                                        slideView.setVisibility(View.VISIBLE);
                                    } else if (startY - currentY <= 100) {
                                        // 恢复上滑到取消之间的状态
                                        slideView.setVisibility(View.GONE);
                                        volumeView.setText(slideHint);
                                        volumeView.setVisibility(View.VISIBLE);
                                    }
                                }
                                break;
                            // A cancelled gesture still stops the recording, but finishRecording
                            // returns without sending.
                            case MotionEvent.ACTION_CANCEL:// 触摸被取消，本次录音不发送
                                cancelled = true;
                                if (errorState == 0) {
                                    currentY = arg1.getY();
                                }
                                sendCommand(cmdCheckState, 3);
                                recordButton.setText(context.getResources()
                                        .getString(R.string.xn_sdk_presstalk));
                                recordButton
                                        .setBackgroundResource(R.drawable.record1);
                                break;
                            default:
                                // Other actions are ignored while recording. Otherwise any
                                // leftover dialog and recorder are reset.
                                if (recordState == 1) {
                                    break;
                                }
                                // 否则复位状态
                                cancelled = false; // 意图中断
                                resetRecorder();
                                break;
                        }
                    } catch (Exception e) {
                        Logger.error("Exception initRecordFunction "
                                + "onTouch " + e.toString());
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Monitor loop passes for the current press. It is reset to 0 on each ACTION_DOWN.
     */
    private int tickCount = 0;

    private void resetRecorder() {
        // 复位状态
        try {
            // Throws if no dialog or recorder exists yet. The catch only logs, so a failed first
            // press leaves the state as it is.
            if (dialog.isShowing()) {
                dialog.dismiss();
                recordButton.setText(context.getResources().getString(
                        R.string.xn_sdk_presstalk));
                recordButton
                        .setBackgroundResource(R.drawable.record1);
            }
            // stopRecording also schedules the recorder's release two seconds later.
            recorder.stopRecording();
        } catch (Exception e) {
            Logger.error("Exception resetRecorder" + e.toString());
        }
    }

    // 设置我的声音对话框
    private void setupDialog() {
        try {
            dialog = new Dialog(
                    context,
                    R.style.DialogStyle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // FLAG_FULLSCREEN must be set and the content view attached before the views below can
            // be looked up.
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.xn_dialog_myvioce);

            volumeView = (TextView) dialog.findViewById(R.id.dialog_img);
            slideView = (TextView) dialog
                    .findViewById(R.id.dialog_img2);
            tooShortView = (TextView) dialog.findViewById(R.id.dialog_img3);

            releaseHint = context.getResources().getString(R.string.xn_releasetotalk);
            slideHint = context.getResources().getString(R.string.xn_fingerslip_totalk);
            // 点击区域外不取消 dialog
            dialog.setCanceledOnTouchOutside(false);
            // Neither Back nor an outside tap can close the dialog, so it closes only through code
            // paths in this class.
            dialog.setCancelable(false);

        } catch (Exception e) {
            Logger.error("Exception setVoiceDialog " + e.toString());
        }
    }

    private void showDialog() {
        try {
            // Guards against showing twice, since the monitor posts this command only once per
            // press.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            Logger.error("Exception showVoiceDialog " + e.toString());
        }
    }
    //更新音量图标
    private void updateVolumeIcon() {
        try {
            // Each 100 ms poll gets the peak since the previous poll. For example, 4000 falls in
            // 3200 to 5000 and shows sy5. Values of 10 or less, or exactly on a boundary such as
            // 1000 or 3200, leave the icon unchanged.
            double db = recorder.getAmplitude();
            volumeView.setText(slideHint);
            if (db > 10 && db < 1000) {
                volumeView
                        .setBackgroundResource(R.drawable.sy7);

            } else if (db > 1000 && db < 3200) {
                volumeView
                        .setBackgroundResource(R.drawable.sy6);

            } else if (db > 3200 && db < 5000) {
                volumeView
                        .setBackgroundResource(R.drawable.sy5);

            } else if (db > 5000 && db < 8000) {
                volumeView
                        .setBackgroundResource(R.drawable.sy4);

            } else if (db > 8000 && db < 14000) {
                volumeView
                        .setBackgroundResource(R.drawable.sy3);

            } else if (db > 14000 && db < 20000) {
                volumeView
                        .setBackgroundResource(R.drawable.sy2);

            } else if (db > 20000) {
                volumeView
                        .setBackgroundResource(R.drawable.sy1);

            }
        } catch (Exception e) {
            Logger.error("Exception setDialogImage " + e.toString());
        }
    }
    //开启声音录制监视线程
    private Thread monitorThread;

    private void startMonitor() {
        try {

            // A Thread can't be started twice. stopMonitor clears the field so each recording gets
            // a new thread.
            if (monitorThread == null)
                monitorThread = new Thread(monitorRunnable);
            monitorThread.start();
        } catch (Exception e) {
            Logger.error("Exception recordingMonitorThreadStart "
                    + e.toString());
        }

    }

    //结束声音录制监视线程
    private void stopMonitor() {
        try {
            // Clearing the start time makes getElapsedSeconds return -1. The thread is not
            // interrupted; it leaves its loop because recordState is already 0.
            monitorStartMillis = 0;
            monitorThread = null;
        } catch (Exception e) {
            Logger.error("Exception recordingMonitorThreadStop "
                    + e.toString());
        }
    }

    private float getElapsedSeconds() {
        // -1 means not timing. For example, a start 12500 ms ago gives 12.5.
        float res = -1;
        try {
            if (monitorStartMillis > 0) {
                long model = System.currentTimeMillis();
                res = (model - monitorStartMillis) / 1000f;
            }
        } catch (Exception e) {
            Logger.error("Exception getRecordingTimeLength " + e.toString());
        }
        return res;
    }

    //结束录制声音并发送
    private void finishRecording() {
        // Under one second, the too-short notice replaces the volume view. The monitor's
        // cmdDismiss closes the dialog 350 ms later, and nothing is sent.
        if (recordSeconds < 1) {
            volumeView.setVisibility(View.GONE);
            tooShortView.setVisibility(View.VISIBLE);
            recordState = 0;
        } else if (recordSeconds >= 1) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // 取消信号
            // 录音文件有误
            if (cancelled == true || !audioFile.exists()
                    || audioFile.length() <= 500) {
                // A cancelled touch, a missing file or one of 500 bytes or less is dropped
                // silently.
                return;
            }

            RequestListener audioRequest = new RequestListener();
            audioRequest.filePath = audioPath;
            // Rounds to the nearest second (3.6 becomes 4, 3.4 becomes 3) and caps it at 60.
            int seconds = (int) (recordSeconds + 0.5f);
            audioRequest.duration = seconds <= 60 ? seconds : 60;
            // 发送语音录音
            ChatCore.getInstance().sendVoice(ChatManager.getInstance().getCurrentSessionId(),
                    audioRequest);
        }

    }

    public void release() {
        // A recording in progress is stopped the same way cmdCheckState does, but without sending.
        // With recordState at 0, the monitor thread leaves its loop.
        if (recordState == 1) {
            // 结束进行中的录音，监视线程随之退出
            recordState = 0;
            try {
                recorder.stopThread();
                recorder.stopRecording();
            } catch (Exception e) {
                Logger.error("Exception release " + e.toString());
            }
            stopMonitor();
        }
        if (handler != null) {
            // Pending commands are dropped and the handler is set to null, so any later
            // sendCommand, including the monitor's final dismiss, does nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

}
