/*
 * Builds, in code, the result screen shown after a photo: a full-size SurfaceView, the processed
 * bitmap on top of it, and a vertical column of two image buttons. The bitmap comes from
 * Global.gProcBmp, or is decoded from Global.myImageFile and cached back into that field. Each
 * button disables itself, switches to its pressed background and posts a message to the handler
 * given at construction: 5 from takeAgainBn and 7 from takeOkBn. The owning activity shows the
 * finished layout obtained from getAResultLayout.
 */
package scan.idcard.reg;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AResult {
    private RelativeLayout mRelativeLayout = null;

    private Handler mHandler = null;

    public AResult(Context context, Handler handler) {
        mHandler = handler;

        initView(context);
    }

    private void initView(Context context) {
        int fillParent = ViewGroup.LayoutParams.FILL_PARENT;

        mRelativeLayout = new RelativeLayout(context);

        SurfaceView surfaceView = new SurfaceView(context);
        RelativeLayout.LayoutParams ltlp = new RelativeLayout.LayoutParams(fillParent, fillParent);
        // The value -1 equals RelativeLayout.TRUE, so the surface is centered in the parent.
        ltlp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        surfaceView.setLayoutParams(ltlp);
        mRelativeLayout.addView(surfaceView);

        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(fillParent, fillParent));


        // Decodes from file only when no bitmap is cached, and stores the result so later screens
        // reuse it.
        if (Global.gProcBmp == null) {
            System.out.println(" AResult: decode jpeg...");
            Global.gProcBmp = BitmapFactory.decodeFile(Global.myImageFile);
        }
        // If decoding fails the image view is never added, and the screen shows the surface and
        // buttons only.
        if (Global.gProcBmp != null) {
            imageView.setImageBitmap(Global.gProcBmp);
            mRelativeLayout.addView(imageView);
        }


        // Both buttons go into this vertical column aligned to the right and vertically centered,
        // added last so it sits above the image.
        LinearLayout buttonLinearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams regLinearLayout = new LinearLayout.LayoutParams(fillParent, fillParent);
        buttonLinearLayout.setLayoutParams(regLinearLayout);
        buttonLinearLayout.setGravity(Gravity.RIGHT | Gravity.CENTER);
        buttonLinearLayout.setOrientation(LinearLayout.VERTICAL);

        final TextView takeAgainBn = new TextView(context);
        RelativeLayout.LayoutParams camRelativeLayout = new RelativeLayout.LayoutParams(Global.mMyButtonSize, Global.mMyButtonSize);
        camRelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        camRelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        takeAgainBn.setLayoutParams(camRelativeLayout);
        setButtonState(takeAgainBn, false);
        takeAgainBn.setTextSize(Global.mTakeInfoSize);
        takeAgainBn.setTextColor(Global.mTakeInfoColor);
        takeAgainBn.setText(Global.mTakeInfo);
        takeAgainBn.setGravity(Gravity.CENTER);
        takeAgainBn.setFocusable(true);
        takeAgainBn.setClickable(true);
        // Disabling the button first means a second tap cannot post message 5 again.
        takeAgainBn.setOnClickListener(new View.OnClickListener() {
            //系统拍照
            @Override
            public void onClick(View v) {
                takeAgainBn.setEnabled(false);
                setButtonState(takeAgainBn, true);
                sendUserMessage(5);
            }
        });
        buttonLinearLayout.addView(takeAgainBn);

        //完成
        final TextView takeOkBn = new TextView(context);
        RelativeLayout.LayoutParams okRelativeLayout = new RelativeLayout.LayoutParams(Global.mMyButtonSize, Global.mMyButtonSize);
        okRelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        okRelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        takeOkBn.setLayoutParams(okRelativeLayout);
        setButtonState(takeOkBn, false);
        takeOkBn.setTextSize(Global.mTakeOkInfoSize);
        takeOkBn.setTextColor(Global.mTakeOkInfoColor);
        takeOkBn.setText(Global.mTakeOkInfo);

        takeOkBn.setGravity(Gravity.CENTER);
        takeOkBn.setFocusable(true);
        takeOkBn.setClickable(true);
        // Same pattern as the first button, posting 7, which the owning activity handles as a
        // successful finish.
        takeOkBn.setOnClickListener(new View.OnClickListener() {
            //完成： 把结果图片返回去
            @Override
            public void onClick(View arg0) {
                takeOkBn.setEnabled(false);
                setButtonState(takeOkBn, true);
                sendUserMessage(7);
            }
        });
        buttonLinearLayout.addView(takeOkBn);

        mRelativeLayout.addView(buttonLinearLayout);

    }

    /**
     * Posts asynchronously, so the handler runs after the click callback returns; needs the
     * non-null handler given to the constructor.
     */
    final void sendUserMessage(int what) {
        Message message = new Message();
        message.what = what;
        mHandler.sendMessage(message);
    }

    /**
     * Loads the background from Global.DATA_FOLDER plus the pressed or default image name; a
     * missing or unreadable file is caught and printed, leaving the view's current background in
     * place.
     */
    final void setButtonState(View takePicBn, boolean isPress) {
        try {
            String path = Global.DATA_FOLDER;
            // Example: with isPress true the path is DATA_FOLDER followed by mPressedBmp.
            if (isPress)
                path += Global.mPressedBmp;
            else
                path += Global.mDefaultBmp;

            File fd = new File(path);
            InputStream is = new FileInputStream(fd);
            takePicBn.setBackgroundDrawable(new BitmapDrawable(is));
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public RelativeLayout getAResultLayout() {
        return mRelativeLayout;
    }

}
