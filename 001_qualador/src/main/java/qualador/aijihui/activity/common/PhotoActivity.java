/*
 * Shows the photo named by "image_file_path", lets the user retake it with the camera app into a
 * new timestamped file under the storage directory, and returns the current path as "file_name".
 * newFilePath is written to the saved state, because this activity can be recreated while the
 * camera app is open. filePath is read from the intent again on each onCreate.
 */
package qualador.aijihui.activity.common;

import qualador.aijihui.R;
import qualador.aijihui.base.BaseActivity;
import qualador.aijihui.util.AppConstants;
import qualador.aijihui.util.ToastUtil;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import net.tsz.afinal.annotation.view.ViewInject;

import java.io.File;

/**
 * 照片预览：显示"image_file_path"的照片，可重拍；确定后以"file_name"返回照片路径
 */
public class PhotoActivity extends BaseActivity {
    private static final int REQUEST_TAKE_PHOTO = 1;

    @ViewInject(id = R.id.photo_img_id)
    ImageView photoImg = null;
    @ViewInject(id = R.id.retake_btn_id, click = "onRetakeClicked")
    Button retakeBtn = null;
    @ViewInject(id = R.id.ok_button_id, click = "onOkClicked")
    Button okBtn = null;

    /**
     * The path that is shown and returned; it is null when the intent had no "image_file_path".
     */
    private String filePath;
    private String newFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        setTitle("照片");
        setHomeButtonVisible(false);
        filePath = getIntent().getStringExtra("image_file_path");
        if (savedInstanceState != null) {
            newFilePath = savedInstanceState.getString("new_file_path");
        }
        if (filePath != null) {
            ToastUtil.displayImage(filePath, photoImg);
        }
    }

    public void onRetakeClicked(View v) {
        // Gives a new name, photo_<millis>.jpg, on every tap, so a retake never overwrites the
        // earlier file.
        newFilePath = AppConstants.getStorageDirectory() + File.separator + "photo_" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(newFilePath)));
        // With no camera app installed, only a toast is shown and nothing is started.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } else {
            ToastUtil.showToast(this, "无法打开相机");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("new_file_path", newFilePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture keeps the photo already shown; only a RESULT_OK switches filePath to
        // the new file.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            filePath = newFilePath;
            ToastUtil.displayImage(filePath, photoImg);
        }
    }

    public void onOkClicked(View v) {
        Intent result = new Intent();
        // This is the original path, the last successful retake, or null.
        result.putExtra("file_name", filePath);
        setResult(RESULT_OK, result);
        finish();
    }
}
