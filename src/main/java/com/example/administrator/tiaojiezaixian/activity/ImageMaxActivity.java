/*
 * Shows one image full screen and closes when tapped. If the ImageBean has a local path, the
 * picture is shrunk through PictureUtil, written to a fixed file under external storage and shown.
 * Otherwise the bean's content is loaded with Picasso.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.model.ImageBean;
import com.example.administrator.tiaojiezaixian.utils.PictureUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageMaxActivity extends AppCompatActivity {

    @BindView(R.id.image)
    ImageView mImage;

    /**
     * Holds the shrunk bitmap that is shown in mImage.
     */
    private Bitmap bmp;
    private File mCompressedFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_max);
        ButterKnife.bind(this);
        ImageBean imageBean = getIntent().getParcelableExtra("imageBean");
        // A local path wins, and content is used only when the path is null.
        if (imageBean.getPath() != null) {
            compressFormat(new File(imageBean.getPath()));
        } else {
            Picasso.with(this).load(imageBean.getContent()).into(mImage);

        }
    }

    private String compressFormat(File file) {
        mCompressedFile = null;
        // 照片的路径
        String path = file.getPath();
        // 压缩原图
        bmp = PictureUtil.getSmallBitmap(path);

        // The folder under external storage is created on first use if it is missing.
        File imageDir = new File(Environment.getExternalStorageDirectory().getPath() + "/tiaojie/image");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        // The same file name is used every time, so each call overwrites the last output.
        mCompressedFile = new File(imageDir.getAbsolutePath() + "/" + "123.png");
        try {
            FileOutputStream out = new FileOutputStream(mCompressedFile);
            // Written as JPEG at quality 100.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            // Write errors are only logged, and the bitmap below is still shown.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mImage.setImageBitmap(bmp);
        // Returns the path of the written file.
        return mCompressedFile.getPath();

    }


    @OnClick(R.id.image)
    public void onViewClicked() {
        finish();
    }
}
