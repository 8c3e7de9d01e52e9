/*
 * Shows the outcome of a liveness check passed in as JSON and, on success, stores the captured
 * pictures as partly encrypted files. onCreate reads the result text plus the photoname and
 * finishFlag extras, compares the text with R.string.verify_success, saves each picture in
 * LivenessActivity1.b through savePhoto until one fails, and posts ResultFinishRunnable or
 * ResultCancelRunnable three seconds later. savePhoto compresses a picture to JPEG, writes it
 * under the realnameh folder of external storage with a name built from photoName and its index,
 * and records its MD5 through App setters chosen by finishFlag and index.
 */
package com.evberia.custinforegist.activity.main;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DesCrypto;
import com.evberia.custinforegist.upload.Md5Hasher;
import com.evberia.custinforegist.ui.view.RotaterView;
import com.megvii.livenesslib.LivenessActivity1;
import com.megvii.livenesslib.a_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证结果页面
 * 
 */
public class ResultActivity1 extends Activity {
    private ImageView statusImage;
    private TextView resultText;
    private String photoName;
    /**
     * Byte lengths of the compressed JPEGs for pictures 1 to 4, set by savePhoto.
     */
    int photo1Length;
    private int photo2Length;
    private int photo3Length;
    private int photo4Length;

    /**
     * From the finishFlag extra, -1 when absent; values 1 to 4 select the App MD5 setter family in
     * savePhoto, and any other value stores no MD5.
     */
    int finishFlag = -1;

    /**
     * Holds the return of the latest savePhoto call; stays false on failed verification or when
     * the picture list is empty.
     */
    boolean allVerified = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        photoName=getIntent().getStringExtra("photoname");
        finishFlag = getIntent().getIntExtra("finishFlag", -1);
        statusImage = (ImageView) findViewById(R.id.result_status);
        resultText = (TextView) findViewById(R.id.result_text_result);
        String jsonStr = getIntent().getStringExtra("result");
        JSONObject jsonResult = null;
        try {
            // A malformed string, or a missing result or resultcode key, throws JSONException,
            // caught below, leaving no outcome shown and no delayed runnable posted.
            jsonResult = new JSONObject(jsonStr);
            String result = jsonResult.getString("result");
            resultText.setText(result);
            int resultcode = jsonResult.getInt("resultcode");
            // Success is decided by exact text equality with the verify_success string.
            boolean isSuccess = result.equals(getResources().getString(R.string.verify_success));
            statusImage.setImageResource(isSuccess ? R.drawable.result_success : R.drawable.result_failded);

            // 认证成功时保存活体照片
            if (isSuccess) {
                // Index i is saved as picNo i+1, and the loop stops at the first save that returns
                // false.
                List<a_2> picList=LivenessActivity1.b;
                int picCount=picList.size();
                for (int i = 0; i < picCount; i++) {
                    a_2 pic = picList.get(i);
                    byte[] pictureData=pic.a();
                    allVerified = savePhoto(pictureData,i+1);
                    if (!allVerified) {
                        break;
                    }
                }
                //显示结果动画完成后退出
                new Handler().postDelayed(new ResultFinishRunnable(this), 3000L);
            }
            else{
                //显示结果动画完成后退出
                new Handler().postDelayed(new ResultCancelRunnable(this), 3000L);
            }

            RotaterView resultView = (RotaterView) findViewById(R.id.result_rotater);//绿色的小圆圈那个view
            resultView.setArcColor(isSuccess ? 0xFF4AE8AB : 0xFFFE8C92);
            // Same view as statusImage, since both look up R.id.result_status; it is hidden here
            // and handed to ScaleInAnimatorListener for the 600 ms progress run.
            ImageView resultImageView = (ImageView) findViewById(R.id.result_status);//图片的view
            resultImageView.setVisibility(View.INVISIBLE);
            resultImageView.setImageResource(isSuccess ? R.drawable.result_success : R.drawable.result_failded);
            // ObjectAnimator drives the progress property by name, so RotaterView must expose a
            // setProgress(int) setter.
            ObjectAnimator progressAnimator = ObjectAnimator.ofInt(resultView, "progress", 0, 100);
            progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            progressAnimator.setDuration(600L);
            progressAnimator.addListener(new ScaleInAnimatorListener(this, resultImageView));
            progressAnimator.start();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Casts context to Activity for startActivityForResult with request code 0, so callers must
     * pass an Activity; the three values travel as extras read back in onCreate.
     */
    public static void start(Context context, String result,String photoname,int finishFlag) {
        Intent intent = new Intent(context, ResultActivity1.class);
        intent.putExtra("result", result);
        intent.putExtra("photoname", photoname);
        intent.putExtra("finishFlag", finishFlag);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    /**
     * 拦截退出按键
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 压缩并加密保存图片，同时记录图片的MD5值
     * @param pictureData 图片数据
     * @param picNo 图片序号，从1开始
     * @return 保存成功返回true
     */
    private boolean savePhoto(byte[] pictureData,int picNo){
        // Returns true after a completed write, false when storage is not mounted or a write step
        // throws.
        boolean saved = true;
        Bitmap bm = BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length);
        if (Environment.getExternalStorageState().equals(  
                Environment.MEDIA_MOUNTED))   
        {  


            // mkdirs failures are ignored, so a missing folder surfaces later as an exception from
            // file creation or the output stream.
            String photopath= Environment.getExternalStorageDirectory().getAbsolutePath()+ "/realnameh";
            File  pictureFile = new File(photopath);  
            if  (!pictureFile.exists()) {  
                try {  
                    pictureFile.mkdirs();  
                } catch  (Exception e) {  

                }  
            } 

            // Picture 1 uses photoName as is; pictures 2 to 4 append 1h, 2h and 3h.
            if(picNo==1){
                pictureFile = new File(photopath+"/"+photoName);
            }else if(picNo==2){
                pictureFile = new File(photopath+"/"+photoName+"1h");
            }
            else if(picNo==3){
                pictureFile = new File(photopath+"/"+photoName+"2h");
            }
            else if(picNo==4){
                pictureFile = new File(photopath+"/"+photoName+"3h");
            }
            else{
                pictureFile = null;
            }
            // A createNewFile failure is only printed; the FileOutputStream below still opens the
            // path or throws, which returns false.
            try {
                if (!pictureFile.exists()) { 
                    pictureFile.createNewFile(); 

                } 
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
                // The size test uses integer division, so the loop stops under 41984 bytes: 41983
                // bytes gives 40 and stops, 41984 gives 41 and compresses again at 5 less quality.
                int options = 100;
                bm.compress(Bitmap.CompressFormat.JPEG, options, baos);  
                while ( baos.toByteArray().length / 1024>40) {  //循环判断如果压缩后图片是否大于40kb,大于继续压缩  
                    baos.reset();//重置baos即让下一次的写入覆盖之前的内容  
                    options -= 5;//图片质量每次减少5  
                    bm.compress(Bitmap.CompressFormat.JPEG, options, baos);     
                } 
                FileOutputStream fout = new FileOutputStream(pictureFile);
                byte[]  buffer = baos.toByteArray();
                // The MD5 hex is taken over the plain compressed JPEG, before any encryption.
                Md5Hasher md5 = new Md5Hasher();
                String md5Value = md5.hexDigest(buffer,buffer.length);
                byte[] output = null;
                //根据照片索引和finishFlag记录MD5值，并把图片放到8字节之后
                if(picNo == 1)
                {
                    // finishFlag picks the setter family and picNo the suffix 0 to 3: finishFlag 2
                    // with picNo 3 calls setLivePic2Md52.
                    if(finishFlag == 1)
                        App.setLivePic1Md50(md5Value);
                    else if (finishFlag == 2)
                        App.setLivePic2Md50(md5Value);
                    else if (finishFlag == 3)
                        App.setLivePic3Md50(md5Value);
                    else if(finishFlag == 4)
                        App.setLivePic4Md50(md5Value);

                    photo1Length = buffer.length;
                    // Output is eight bytes longer than the JPEG, which is copied in starting at
                    // offset 8.
                    output = new byte[photo1Length + 8];
                    CommonUtils.copyBytes(output,8,buffer,0,photo1Length);
                }else if(picNo==2)
                {
                    if(finishFlag == 1)
                        App.setLivePic1Md51(md5Value);
                    else if (finishFlag == 2)
                        App.setLivePic2Md51(md5Value);
                    else if (finishFlag == 3)
                        App.setLivePic3Md51(md5Value);
                    else if(finishFlag == 4)
                        App.setLivePic4Md51(md5Value);
                    photo2Length = buffer.length;
                    output = new byte[photo2Length + 8];
                    CommonUtils.copyBytes(output, 8, buffer, 0, photo2Length);
                }
                else if(picNo==3)
                {
                    if(finishFlag == 1)
                        App.setLivePic1Md52(md5Value);
                    else if (finishFlag == 2)
                        App.setLivePic2Md52(md5Value);
                    else if (finishFlag == 3)
                        App.setLivePic3Md52(md5Value);
                    else if(finishFlag == 4)
                        App.setLivePic4Md52(md5Value);
                    photo3Length = buffer.length;
                    output = new byte[photo3Length + 8];
                    CommonUtils.copyBytes(output, 8, buffer, 0, photo3Length);
                }
                else if(picNo==4)
                {
                    if(finishFlag == 1)
                        App.setLivePic1Md53(md5Value);
                    else if (finishFlag == 2)
                        App.setLivePic2Md53(md5Value);
                    else if (finishFlag == 3)
                        App.setLivePic3Md53(md5Value);
                    else if(finishFlag == 4)
                        App.setLivePic4Md53(md5Value);
                    photo4Length = buffer.length;
                    output = new byte[photo4Length + 8];
                    CommonUtils.copyBytes(output, 8, buffer, 0, photo4Length);
                }

                //加密图片前1024字节，写到文件开头
                byte[] encoded = new byte[1024];
                // The first 1024 JPEG bytes are encrypted by DesCrypto.encryptBytes with a literal
                // key; the result is then written from offset 0 of output, over the eight spare
                // bytes and the start of the copied JPEG, for as many bytes as encryption returns.
                CommonUtils.copyBytes(encoded,0,buffer,0,1024);
                encoded = DesCrypto.encryptBytes(encoded,"CHANGEME");

                CommonUtils.copyBytes(output, 0, encoded, 0, encoded.length);
                // The file content is output alone: the encrypted block followed by whatever JPEG
                // bytes lie past it.
                fout.write(output);
                fout.flush();
                fout.close();
                Log.e("","保存图片成功");
                return saved;
            }catch (FileNotFoundException e) {  
                e.printStackTrace();
                saved = false;
            }   catch (IOException e) {  
                e.printStackTrace();
                saved = false;
            }   
        }
        else
        {
            saved = false;
        }
        return saved;
    }
}
