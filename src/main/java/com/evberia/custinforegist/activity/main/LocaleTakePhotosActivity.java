/*
 * Runs the on-site photo step for one order: it shows a capture slot for each photo the order
 * names (new user, new guardian, old user, old guardian), starts either a camera or a liveness
 * activity to take it, shows the decoded result, and then uploads the photos on worker threads.
 * onCreate reads two Intent extras, chooses the visible slots and marks slots with no photo name
 * as ready. onActivityResult loads each returned photo through loadPhoto and records in
 * photoSource whether it was saved to external storage or to app-private files. The upload button
 * either starts ChainedPhotoUploadTask or walks the photos one at a time through uploadNextPhoto,
 * depending on bodyCheck. The static helpers and uploadHandler give the task and handler classes
 * access to the shared fields: uploader, the photo statuses, the similarity strings and the error
 * text.
 */
package com.evberia.custinforegist.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.activity.register.CameraActivityNew;
import com.evberia.custinforegist.api.config.PhOrderReportRequest;
import com.evberia.custinforegist.api.config.PhOrderStateRequest;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.api.model.CardRegistrationData;
import com.evberia.custinforegist.api.model.OrderRecord;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.ui.view.XCRoundRectImageView;
import com.evberia.custinforegist.upload.DesCrypto;
import com.evberia.custinforegist.upload.StringUtils2;
import com.evberia.custinforegist.upload.Uploader;
import com.evberia.custinforegist.upload.Uploader2;
import com.megvii.livenesslib.LivenessActivity1;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * One onClick serves every button and image, so each clickable view is told apart by its id in the
 * switch.
 */
public class LocaleTakePhotosActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout newUserContainer;
    private LinearLayout newUserItem1;
    private LinearLayout newUserItem2;
    private LinearLayout oldUserContainer;
    private LinearLayout oldUserItem1;
    private LinearLayout oldUserItem2;

    XCRoundRectImageView newUserImage;
    XCRoundRectImageView newGuardianImage;
    XCRoundRectImageView newGuardian2Image;
    XCRoundRectImageView oldUserImage;
    XCRoundRectImageView oldGuardianImage;
    XCRoundRectImageView oldGuardian2Image;

    TextView newUserText;
    TextView newGuardianText;
    TextView newGuardian2Text;
    TextView oldUserText;
    TextView oldGuardianText;
    TextView oldGuardian2Text;

    private RelativeLayout newUserLayout;
    private RelativeLayout newGuardianLayout;
    private RelativeLayout oldUserLayout;
    private RelativeLayout oldGuardianLayout;

    private View divider1;
    private View divider2;

    private Button backButton;
    private Button uploadButton;
    /**
     * Bitmaps owned by this activity and recycled in onDestroy; the second guardian image views
     * show the same guardian bitmaps rather than separate ones.
     */
    private Bitmap newUserBitmap, newGuardianBitmap, oldUserBitmap, oldGuardianBitmap;
    /**
     * All four flags must be true before any upload starts. onCreate presets them for slots that
     * need no photo, and onActivityResult sets them once a photo has been loaded for the slot.
     */
    private boolean newUserReady, newGuardianReady, oldUserReady, oldGuardianReady;

    /**
     * Holds the order number; queryOrderState sends it in the order state request.
     */
    String userId;
    /**
     * File names under which the capture activities store each photo; an empty name means the
     * order needs no photo in that slot.
     */
    String newUserPhotoName;
    String newGuardianPhotoName;
    String oldUserPhotoName;
    String oldGuardianPhotoName;
    /**
     * Copied from the "check" extra in onCreate and passed unchanged to the Uploader2 constructors
     * in onClick and startCompareTask.
     */
    String sessionId;
    String bizNo;
    String checkValue;
    String serialNo;
    String terminalId;

    String score1;
    String score2;
    String score3;
    String score4;
    /**
     * Stays empty until the first photo returns; then "sd" (external storage) or "data" (app
     * files) tells compareFace where to read photos and onDestroy which directory to clear.
     */
    String photoSource = "";
    /**
     * A blank value or "00" selects the camera capture and chained upload path; any other value
     * selects liveness capture and photo-by-photo upload.
     */
    String bodyCheck;

    byte[] photo1;
    byte[] photo2;
    byte[] photo3;
    byte[] photo4;
    byte[] photo5;
    byte[] photo6;
    byte[] photo7;
    byte[] photo8;
    /**
     * Set by compareFace: errorMessage keeps the text after the server's '|' and errorDisplay the
     * message meant for the user.
     */
    String errorMessage;
    String errorDisplay;
    /**
     * uploadTask is rebuilt by every uploadPhotos call; uploader is rebuilt by the upload button
     * and by startCompareTask and is read by compareFace.
     */
    Uploader uploadTask = null;
    Uploader2 uploader = null;
    /**
     * Kept in fields so the request objects live as long as the activity after queryOrderState
     * sends them.
     */
    PhOrderStateRequest checkRequest;
    PhOrderReportRequest queryRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locale_take_photos);
        newUserContainer = (LinearLayout) findViewById(R.id.ll_newuser);
        oldUserContainer = (LinearLayout) findViewById(R.id.ll_olduser);
        newUserItem1 = (LinearLayout) findViewById(R.id.ll_newuser1);
        newUserItem2 = (LinearLayout) findViewById(R.id.ll_newuser2);
        oldUserItem1 = (LinearLayout) findViewById(R.id.ll_olduser1);
        oldUserItem2 = (LinearLayout) findViewById(R.id.ll_olduser2);
        newUserImage = (XCRoundRectImageView) findViewById(R.id.iv_new_user);
        newGuardianImage = (XCRoundRectImageView) findViewById(R.id.iv_new_user_guardian);
        newGuardian2Image = (XCRoundRectImageView) findViewById(R.id.iv_new_user_guardian2);
        oldUserImage = (XCRoundRectImageView) findViewById(R.id.iv_old_user);
        oldGuardianImage = (XCRoundRectImageView) findViewById(R.id.iv_old_user_guardian);
        oldGuardian2Image = (XCRoundRectImageView) findViewById(R.id.iv_old_user_guardian2);
        newUserLayout = (RelativeLayout) findViewById(R.id.rl_new_user);
        newGuardianLayout = (RelativeLayout) findViewById(R.id.rl_new_user_guardian);
        findViewById(R.id.rl_new_user_guardian2);
        oldUserLayout = (RelativeLayout) findViewById(R.id.rl_old_user);
        oldGuardianLayout = (RelativeLayout) findViewById(R.id.rl_old_user_guardian);
        findViewById(R.id.rl_old_user_guardian2);
        newUserText = (TextView) findViewById(R.id.tv_new_user);
        newGuardianText = (TextView) findViewById(R.id.tv_new_user_guardian);
        newGuardian2Text = (TextView) findViewById(R.id.tv_new_user_guardian2);
        oldUserText = (TextView) findViewById(R.id.tv_old_user);
        oldGuardianText = (TextView) findViewById(R.id.tv_old_user_guardian);
        oldGuardian2Text = (TextView) findViewById(R.id.tv_old_user_guardian2);
        uploadButton = (Button) findViewById(R.id.btn_picture_uploading);
        divider1 = findViewById(R.id.view1);
        divider2 = findViewById(R.id.view2);

        backButton = (Button) findViewById(R.id.btn_back);

        // Each image and button listed here reaches onClick.
        backButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        newUserImage.setOnClickListener(this);
        newGuardianImage.setOnClickListener(this);
        newGuardian2Image.setOnClickListener(this);
        oldUserImage.setOnClickListener(this);
        oldGuardianImage.setOnClickListener(this);
        oldGuardian2Image.setOnClickListener(this);
        uploadButton.setOnClickListener(this);


        // The activity must be started with an OrderRecord under "info"; every slot name and the
        // order number come from it.
        OrderRecord orderRecord = (OrderRecord) getIntent().getSerializableExtra("info");
        userId = orderRecord.getOrderNo();
        newUserPhotoName = orderRecord.getNewUserPhotoName();
        newGuardianPhotoName = orderRecord.getNewUserGuardianPhotoName();
        oldUserPhotoName = orderRecord.getOldUserPhotoName();
        oldGuardianPhotoName = orderRecord.getOldUserGuardianPhotoName();
        String newUserName1 = newUserPhotoName;
        String newUserName2 = newGuardianPhotoName;
        String oldUserName1 = oldUserPhotoName;
        String oldUserName2 = oldGuardianPhotoName;
        // Only an empty string counts as a missing name here, so a null name is treated as
        // present. With both names empty the whole new-user section is hidden and both slots are
        // marked ready, so the upload is not blocked.
        if ("".equals(newUserName1) && "".equals(newUserName2)) {
            newUserContainer.setVisibility(View.GONE);
            newUserReady = true;
            newGuardianReady = true;
        } else {
            newUserContainer.setVisibility(View.VISIBLE);
            // Both names are present: the first row is shown with both capture areas and the
            // divider, and neither slot is preset as ready, so both photos must be taken.
            if (!(("".equals(newUserName1)) || ("".equals(newUserName2)))) {
                newUserItem1.setVisibility(View.VISIBLE);
                newUserItem2.setVisibility(View.GONE);
                newUserLayout.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
                newGuardianLayout.setVisibility(View.VISIBLE);
            } else {
                // Only the guardian photo is required: the second row, holding the second guardian
                // image, is shown, and the user slot is marked ready.
                if (("".equals(newUserName1)) && !("".equals(newUserName2))) {
                    newUserItem1.setVisibility(View.GONE);
                    newUserItem2.setVisibility(View.VISIBLE);
                    newUserReady = true;
                } else {
                    // Only the user photo is required: the first row is shown with the user area
                    // alone, and the guardian slot is marked ready.
                    newUserItem1.setVisibility(View.VISIBLE);
                    newUserItem2.setVisibility(View.GONE);
                    newUserLayout.setVisibility(View.VISIBLE);
                    newGuardianReady = true;
                }
            }
        }
        // Same decision as for the new user, applied to the old user and old guardian names.
        if ("".equals(oldUserName1) && "".equals(oldUserName2)) {
            oldUserContainer.setVisibility(View.GONE);
            oldUserReady = true;
            oldGuardianReady = true;
        } else {
            oldUserContainer.setVisibility(View.VISIBLE);
            if (!(("".equals(oldUserName1)) || ("".equals(oldUserName2)))) {
                oldUserItem1.setVisibility(View.VISIBLE);
                oldUserItem2.setVisibility(View.GONE);
                oldUserLayout.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
                oldGuardianLayout.setVisibility(View.VISIBLE);
            } else {
                if (("".equals(oldUserName1)) && !("".equals(oldUserName2))) {
                    oldUserItem1.setVisibility(View.GONE);
                    oldUserItem2.setVisibility(View.VISIBLE);
                    oldUserReady = true;
                } else {
                    oldUserItem1.setVisibility(View.VISIBLE);
                    oldUserItem2.setVisibility(View.GONE);
                    oldUserLayout.setVisibility(View.VISIBLE);
                    divider2.setVisibility(View.VISIBLE);
                    oldGuardianReady = true;
                }
            }
        }


        // The "check" extra must be a CardRegistrationData; its values are copied into the fields
        // that Uploader2 and the upload paths read later.
        CardRegistrationData info = (CardRegistrationData) getIntent().getSerializableExtra("check");
        sessionId = info.getName();
        bizNo = info.getIdNumber();
        checkValue = info.getEthnicity();
        Log.e("", "mValue=" + checkValue);
        serialNo = info.getAddress();
        terminalId = info.getGender();
        photo1 = info.getFrontImage();
        photo2 = info.getBackImage();
        photo3 = info.getPortraitImage();
        photo4 = info.getSignatureImage();
        photo5 = info.getFingerprintA();
        photo6 = info.getFingerprintB();
        photo7 = info.getFingerprintImageA();
        photo8 = info.getFingerprintImageB();
        score1 = info.getValidity();
        score2 = info.getPhotoCode();
        score3 = info.getPhotoHash();
        score4 = info.getFingerprintCode();
        bodyCheck = info.getRegistrationId();
        // Static field, so the value is shared with every reader of SoapRequest.reservedTextU.
        // uploadNextPhoto parses it as the upload action (1, 2 or 3), and startCompareTask passes
        // it to Uploader2.
        SoapRequest.reservedTextU = info.getSerialNo();

        Log.v("", "bodyCheck = " + bodyCheck);
        Log.v("", "actionNum = " + SoapRequest.reservedTextU);
    }

    @Override
    protected void onDestroy() {
        // Recycles each loaded bitmap, then deletes the stored photos from whichever directory the
        // last capture result used; if no photo ever came back, photoSource is empty and nothing
        // is cleared.
        super.onDestroy();
        if (newUserBitmap != null) {
            newUserBitmap.recycle();
            newUserBitmap = null;
        }
        if (newGuardianBitmap != null) {
            newGuardianBitmap.recycle();
            newGuardianBitmap = null;
        }
        if (oldUserBitmap != null) {
            oldUserBitmap.recycle();
            oldUserBitmap = null;
        }
        if (oldGuardianBitmap != null) {
            oldGuardianBitmap.recycle();
            oldGuardianBitmap = null;
        }
        if ("sd".equals(photoSource)) {
            File rootFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/realnameh");
            CommonUtils.clearDirectory(rootFile);
        } else if ("data".equals(photoSource)) {
            File rootFile = new File("/data/data/com.evberia.custinforegist/files");
            CommonUtils.clearDirectory(rootFile);
        }

    }

    /**
     * 上传照片并解析人脸比对结果，响应格式为“状态码|内容”。
     */
    static int compareFace(LocaleTakePhotosActivity activity, String userCode, int index, String actionData,
            byte[] firstImage, byte[] secondImage, String photoName) {
        // Result codes: 1 means a match or nothing to compare, 2 a match reported with status '2',
        // 3 a liveness failure, 0 a failed comparison, -1 a response with no '|' separator, and -2
        // a missing file or unknown photoSource. activity.uploader must already be built, which
        // startCompareTask does.
        int result;
        // An empty photo name means the slot was not required, so it passes with 1 and no upload.
        if (!"".equals(photoName)) {
            // These settings go on the shared uploader before upload, so each call overwrites the
            // previous photo's index, compare flag and image bytes.
            activity.uploader.setMd5Index(index);
            activity.uploader.setNeedCompare(actionData);
            activity.uploader.setCertId(firstImage);
            activity.uploader.setCertName(secondImage);
            if ("sd".equals(activity.photoSource)) {
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/realnameh/" + photoName);
                if (file.exists()) {
                    String response = activity.uploader.upload(SoapRequest.reservedTextY, "r", userCode,
                            photoName, file);
                    // Only the first character is tested, so any response starting with '1' takes
                    // this branch. For example, "1|87.5" with index 2 stores "87.5" in similarity2
                    // and returns 1; a bare "1" returns 1 and stores nothing.
                    if (response.startsWith("1")) {
                        int separator = response.indexOf("|");
                        if (separator != -1) {
                            String similarity = response.substring(separator + 1);
                            Log.e("", "similar=" + similarity);
                            if (index == 1) {
                                activity.similarity1 = similarity;
                            } else if (index == 2) {
                                activity.similarity2 = similarity;
                            } else if (index == 3) {
                                activity.similarity3 = similarity;
                            } else if (index == 4) {
                                activity.similarity4 = similarity;
                            }
                            return 1;
                        }
                        return 1;
                    }
                    // Status '2' also counts as a pass, but its similarity is kept only for
                    // indexes 7 to 10, which map onto similarity1 to similarity4.
                    if (response.startsWith("2")) {
                        int separator = response.indexOf("|");
                        if (separator != -1) {
                            String similarity = response.substring(separator + 1);
                            Log.e("", "similar=" + similarity);
                            if (index == 7) {
                                activity.similarity1 = similarity;
                            } else if (index == 8) {
                                activity.similarity2 = similarity;
                            } else if (index == 9) {
                                activity.similarity3 = similarity;
                            } else if (index == 10) {
                                activity.similarity4 = similarity;
                            }
                            return 2;
                        }
                        return 2;
                    }
                    // Status '3' asks for a new liveness check; without a '|' separator the
                    // response is reported as -1 rather than 3.
                    if (response.startsWith("3")) {
                        int separator = response.indexOf("|");
                        if (separator != -1) {
                            activity.errorMessage = response.substring(separator + 1);
                            Log.e("", "error= " + activity.errorMessage);
                            activity.errorDisplay = "校验失败，请重新活体检测";
                            return 3;
                        }
                        return -1;
                    }
                    // Any other status with a separator is a failed face comparison, reported as 0
                    // with the text after '|' kept in errorMessage.
                    int separator = response.indexOf("|");
                    if (separator != -1) {
                        activity.errorMessage = response.substring(separator + 1);
                        Log.e("", "error= " + activity.errorMessage);
                        activity.errorDisplay = "人脸比对失败，请重新拍照并上传";
                        return 0;
                    }
                    return -1;
                }
            } else if ("data".equals(activity.photoSource)) {
                File file = new File("/data/data/com.evberia.custinforegist/files/" + photoName);
                if (file.exists()) {
                    String response = activity.uploader.upload(SoapRequest.reservedTextY, "r", userCode,
                            photoName, file);
                    if (response.startsWith("1")) {
                        int separator = response.indexOf("|");
                        if (separator != -1) {
                            String similarity = response.substring(separator + 1);
                            Log.e("", "similar=" + similarity);
                            if (index == 1) {
                                activity.similarity1 = similarity;
                            } else if (index == 2) {
                                activity.similarity2 = similarity;
                            } else if (index == 3) {
                                activity.similarity3 = similarity;
                            } else if (index == 4) {
                                activity.similarity4 = similarity;
                            }
                            return 1;
                        }
                        return 1;
                    }
                    int separator = response.indexOf("|");
                    if (separator != -1) {
                        activity.errorMessage = response.substring(separator + 1);
                        activity.errorDisplay = "人脸比对失败，请重新拍照并上传";
                        Log.e("", "error= " + activity.errorMessage);
                        return 0;
                    }
                    return -1;
                }
            }
            // Reached when the photo file does not exist or photoSource is neither "sd" nor
            // "data".
            result = -2;
        } else {
            result = 1;
        }
        return result;
    }

    /**
     * 读取本地保存的照片，解密文件头后解码为位图。
     */
    private Bitmap loadPhoto(int source, int resultCode, int length) {
        // Returns null when the resultCode matches neither branch, when source is not 1 to 4, or
        // when the photo file is absent.
        Bitmap bitmap = null;
        String photoName = "";
        byte[] decryptedBytes;
        byte[] cutImageBytes;
        byte[] encryptedMetaBytes;
        byte[] decryptedMetaBytes;
        FileInputStream inputStream = null;
        // RESULT_OK and 4 mean the photo was saved under the external storage directory;
        // resultCode 2 means it was saved in the app's private files.
        if ((resultCode == RESULT_OK) || (resultCode == 4)) {
            if (source == 1) {
                photoName = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/realnameh/" + newUserPhotoName;
            } else if (source == 2) {
                photoName = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/realnameh/" + newGuardianPhotoName;
            } else if (source == 3) {
                photoName = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/realnameh/" + oldUserPhotoName;
            } else if (source == 4) {
                photoName = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/realnameh/" + oldGuardianPhotoName;
            }
            // With a source outside 1 to 4, photoName stays empty, the file check fails and null
            // is returned.
            if (new File(photoName).exists()) {
                byte[] byteArray = readFileBytes(photoName, length);
                // The stored file is 8 bytes longer than the image. Bytes from offset 1032 onward
                // are copied to offset 1024 onward. For a 50,000-byte file the image is 49,992
                // bytes, and stored bytes 1032 to 49,999 become image bytes 1024 to 49,991.
                cutImageBytes = new byte[byteArray.length - 8];
                CommonUtils.copyBytes(cutImageBytes, 1024, byteArray,
                        1032, byteArray.length);
                // The first 1032 stored bytes are the encrypted head of the image; decrypting them
                // gives the image's first 1024 bytes. The file must therefore hold at least 1032
                // bytes.
                encryptedMetaBytes = new byte[1032];
                CommonUtils
                        .copyBytes(encryptedMetaBytes, 0, byteArray, 0, 1032);
                decryptedMetaBytes = DesCrypto.decryptBytes("CHANGEME", encryptedMetaBytes);
                // Writing the decrypted head last fills the 1024 bytes left open at the front of
                // the image array.
                CommonUtils.copyBytes(cutImageBytes, 0, decryptedMetaBytes, 0,
                        1024);
                bitmap = BitmapFactory.decodeByteArray(cutImageBytes, 0,
                        cutImageBytes.length);
            }
        } else if (resultCode == 2) {
            // The same layout is read from the app-private file. available() sizes the buffer, and
            // the file is read with a single read call.
            try {
                if (source == 1) {
                    inputStream = openFileInput(newUserPhotoName);
                } else if (source == 2) {
                    inputStream = openFileInput(newGuardianPhotoName);
                } else if (source == 3) {
                    inputStream = openFileInput(oldUserPhotoName);
                } else if (source == 4) {
                    inputStream = openFileInput(oldGuardianPhotoName);
                }
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                cutImageBytes = new byte[buffer.length - 8];
                CommonUtils.copyBytes(cutImageBytes, 1024, buffer,
                        1032, buffer.length);
                encryptedMetaBytes = new byte[1032];
                CommonUtils.copyBytes(encryptedMetaBytes, 0, buffer, 0, 1032);
                decryptedMetaBytes = DesCrypto.decryptBytes("CHANGEME", encryptedMetaBytes);
                CommonUtils.copyBytes(cutImageBytes, 0, decryptedMetaBytes, 0,
                        1024);
                bitmap = BitmapFactory.decodeByteArray(cutImageBytes, 0,
                        cutImageBytes.length);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        // Each image starts a capture for its own slot. Camera captures use request codes 1 to 6.
        // Liveness captures all use request 100, so their slot travels in the finishFlag extra and
        // comes back to onActivityResult.
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_new_user:
                // The capture mode follows bodyCheck: blank or "00" opens CameraActivityNew,
                // anything else opens LivenessActivity1.
                if (StringUtils2.isBlank(bodyCheck) || "00".equals(bodyCheck)) {
                    intent = new Intent(LocaleTakePhotosActivity.this, CameraActivityNew.class);
                    intent.putExtra("photoname", newUserPhotoName);
                    intent.putExtra("finishFlag", 1);
                    startActivityForResult(intent, 1);
                } else {
                    intent = new Intent(LocaleTakePhotosActivity.this, LivenessActivity1.class);
                    intent.putExtra("photoname", newUserPhotoName);
                    intent.putExtra("finishFlag", 1);
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.iv_new_user_guardian:
                if (StringUtils2.isBlank(bodyCheck) || "00".equals(bodyCheck)) {
                    intent = new Intent(LocaleTakePhotosActivity.this, CameraActivityNew.class);
                    intent.putExtra("photoname", newGuardianPhotoName);
                    intent.putExtra("finishFlag", 2);
                    startActivityForResult(intent, 2);
                } else {
                    intent = new Intent(LocaleTakePhotosActivity.this, LivenessActivity1.class);
                    intent.putExtra("finishFlag", 2);
                    intent.putExtra("photoname", newGuardianPhotoName);
                    startActivityForResult(intent, 100);
                }

                break;
            case R.id.iv_new_user_guardian2:
                // The second guardian image saves under the same guardian photo name but uses
                // request code 5 (6 for the old guardian), so onActivityResult shows the photo in
                // the second image view.
                if (StringUtils2.isBlank(bodyCheck) || "00".equals(bodyCheck)) {
                    intent = new Intent(LocaleTakePhotosActivity.this, CameraActivityNew.class);
                    intent.putExtra("photoname", newGuardianPhotoName);
                    intent.putExtra("finishFlag", 2);
                    startActivityForResult(intent, 5);
                } else {
                    intent = new Intent(LocaleTakePhotosActivity.this, LivenessActivity1.class);
                    intent.putExtra("finishFlag", 2);
                    intent.putExtra("photoname", newGuardianPhotoName);
                    startActivityForResult(intent, 100);
                }

                break;

            case R.id.iv_old_user:
                if (StringUtils2.isBlank(bodyCheck) || "00".equals(bodyCheck)) {
                    intent = new Intent(LocaleTakePhotosActivity.this, CameraActivityNew.class);
                    intent.putExtra("photoname", oldUserPhotoName);
                    intent.putExtra("finishFlag", 3);
                    startActivityForResult(intent, 3);
                } else {
                    intent = new Intent(LocaleTakePhotosActivity.this, LivenessActivity1.class);
                    intent.putExtra("finishFlag", 3);
                    intent.putExtra("photoname", oldUserPhotoName);
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.iv_old_user_guardian:
                if (StringUtils2.isBlank(bodyCheck) || "00".equals(bodyCheck)) {
                    intent = new Intent(LocaleTakePhotosActivity.this, CameraActivityNew.class);
                    intent.putExtra("photoname", oldGuardianPhotoName);
                    intent.putExtra("finishFlag", 4);
                    startActivityForResult(intent, 4);
                } else {
                    intent = new Intent(LocaleTakePhotosActivity.this, LivenessActivity1.class);
                    intent.putExtra("finishFlag", 4);
                    intent.putExtra("photoname", oldGuardianPhotoName);
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.iv_old_user_guardian2:
                if (StringUtils2.isBlank(bodyCheck) || "00".equals(bodyCheck)) {
                    intent = new Intent(LocaleTakePhotosActivity.this, CameraActivityNew.class);
                    intent.putExtra("photoname", oldGuardianPhotoName);
                    intent.putExtra("finishFlag", 4);
                    startActivityForResult(intent, 6);
                } else {
                    intent = new Intent(LocaleTakePhotosActivity.this, LivenessActivity1.class);
                    intent.putExtra("finishFlag", 4);
                    intent.putExtra("photoname", oldGuardianPhotoName);
                    startActivityForResult(intent, 100);
                }
                break;

            case R.id.btn_picture_uploading:
                // On the camera path, a six-argument Uploader2 is built and ChainedPhotoUploadTask
                // runs on a new thread once every slot is ready. Otherwise the user is asked to
                // take the photos first.
                if (StringUtils2.isBlank(bodyCheck) || "00".equals(bodyCheck)) {
                    uploader = new Uploader2(this, sessionId, bizNo, serialNo, terminalId, checkValue);
                    if ((newUserReady) && (newGuardianReady) && (oldUserReady) && (oldGuardianReady)) {
                        LoginHelper.showProgress(LocaleTakePhotosActivity.this, "提示信息", "正在上传图片...");
                        ChainedPhotoUploadTask photoVerifyTask = new ChainedPhotoUploadTask(this);
                        Thread thread = new Thread(photoVerifyTask);
                        thread.start();
                    } else {
                        App.showConfirmDialog(this, "请先进行拍照！", new DialogDismissOnClickListener());
                    }
                } else {
                    // On the liveness path, photos are uploaded one at a time starting with the
                    // first one still pending.
                    uploadNextPhoto();
                }

                break;
        }
    }

    /**
     * Checks the slots in order: new user, new guardian, old user, old guardian. It uploads the
     * first slot that has a name and whose status (photoStatus5 to photoStatus8) is not 2, using
     * the reservedTextU value as the action. When no slot is left, it sends message 7 to
     * uploadHandler.
     */
    final void uploadNextPhoto() {
        if (!StringUtils2.isBlank(newUserPhotoName) && photoStatus5 != 2) {
            // reservedTextU must hold a decimal integer; any value other than 1, 2 or 3 skips the
            // slot without starting an upload.
            int actionNum = Integer.parseInt(SoapRequest.reservedTextU);
            if (actionNum == 3) {
                uploadPhotos(1, 3);
            } else if (actionNum == 2) {
                uploadPhotos(1, 2);
            } else if (actionNum == 1) {
                uploadPhotos(1, 1);
            }
        } else if (!StringUtils2.isBlank(newGuardianPhotoName) && photoStatus6 != 2) {
            int actionNum = Integer.parseInt(SoapRequest.reservedTextU);
            if (actionNum == 3) {
                uploadPhotos(2, 3);
            } else if (actionNum == 2) {
                uploadPhotos(2, 2);
            } else if (actionNum == 1) {
                uploadPhotos(2, 1);
            }
        } else if (!StringUtils2.isBlank(oldUserPhotoName) && photoStatus7 != 2) {
            int actionNum = Integer.parseInt(SoapRequest.reservedTextU);
            if (actionNum == 3) {
                uploadPhotos(3, 3);
            } else if (actionNum == 2) {
                uploadPhotos(3, 2);
            } else if (actionNum == 1) {
                uploadPhotos(3, 1);
            }
        } else if (!StringUtils2.isBlank(oldGuardianPhotoName) && photoStatus8 != 2) {
            int actionNum = Integer.parseInt(SoapRequest.reservedTextU);
            if (actionNum == 3) {
                uploadPhotos(4, 3);
            } else if (actionNum == 2) {
                uploadPhotos(4, 2);
            } else if (actionNum == 1) {
                uploadPhotos(4, 1);
            }
        } else {
            uploadHandler.obtainMessage(7).sendToTarget();
        }
    }

    /**
     * @param index  待上传照片索引
     */

    private void uploadPhotos(int index, int action) {
        // The four ready flags are checked again here because startUpload can reach this method
        // without going through onClick. If any slot lacks a photo, a dialog is shown and no
        // thread starts.
        uploadTask = new Uploader(this);
        if ((newUserReady) && (newGuardianReady) && (oldUserReady) && (oldGuardianReady)) {
            LoginHelper.showProgress(LocaleTakePhotosActivity.this, "提示信息", "正在上传图片...");
            PhotoUploadTask photoUploadTask = new PhotoUploadTask(this, index, action);
            Thread thread = new Thread(photoUploadTask);
            thread.start();
        } else {
            App.showConfirmDialog(this, "请先进行拍照！", new DialogDismissListener());
        }
    }

    /**
     * Builds the eight-argument Uploader2, which also carries bodyCheck and the action value,
     * before PhotoVerifyTask starts; compareFace depends on this uploader being set.
     */
    static void startCompareTask(LocaleTakePhotosActivity activity, int index) {
        activity.uploader = new Uploader2(activity, activity.sessionId, activity.bizNo, activity.serialNo,
                activity.terminalId, activity.checkValue, activity.bodyCheck, SoapRequest.reservedTextU);
        new Thread(new PhotoVerifyTask(activity, index)).start();
    }

    /**
     * Static entry point so that code outside the activity instance can start the private
     * uploadPhotos.
     */
    static void startUpload(LocaleTakePhotosActivity activity, int index, int action) {
        activity.uploadPhotos(index, action);
    }

    /**
     * Reads the file in chunks of the given length and returns all of its bytes; it returns null
     * if the file cannot be opened or read.
     */
    private static byte[] readFileBytes(String fileName, int length) {
        byte[] buffer = null;
        try {
            File f = new File(fileName);
            FileInputStream inputStream = new FileInputStream(f);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1000);
            byte[] chunk = new byte[length];
            int n = 0;
            while ((n = inputStream.read(chunk)) != -1) {
                outputStream.write(chunk, 0, n);
            }
            inputStream.close();
            outputStream.close();
            return outputStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Sends a state query for this order through executeRequest, with uploadHandler and
     * QueryResultCallback receiving the outcome. Any exception is printed and swallowed, so the
     * caller gets no failure signal.
     */
    static void queryOrderState(LocaleTakePhotosActivity activity) {
        try {
            activity.checkRequest = new PhOrderStateRequest(activity.userId, "");
            activity.executeRequest(activity.uploadHandler, 3, 450000L, activity.checkRequest,
                    new QueryResultCallback(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK means the camera saved the photo to external storage. The request code picks
        // the slot, and codes 5 and 6 load the guardian photo into the second guardian view.
        if (resultCode == RESULT_OK) {
            int length = data.getIntExtra("length", 0);
            // photoSource holds a single value, so the most recent result decides where
            // compareFace reads every photo and which directory onDestroy clears.
            photoSource = "sd";
            if (requestCode == 1) {
                newUserBitmap = loadPhoto(requestCode, resultCode, length);
                newUserImage.setImageBitmap(newUserBitmap);
                newUserText.setVisibility(View.INVISIBLE);
                newUserReady = true;
            } else if (requestCode == 2) {
                newGuardianBitmap = loadPhoto(requestCode, resultCode, length);
                newGuardianImage.setImageBitmap(newGuardianBitmap);
                newGuardianText.setVisibility(View.INVISIBLE);
                newGuardianReady = true;
            } else if (requestCode == 3) {
                oldUserBitmap = loadPhoto(requestCode, resultCode, length);
                oldUserImage.setImageBitmap(oldUserBitmap);
                oldUserText.setVisibility(View.INVISIBLE);
                oldUserReady = true;
            } else if (requestCode == 4) {
                oldGuardianBitmap = loadPhoto(requestCode, resultCode, length);
                oldGuardianImage.setImageBitmap(oldGuardianBitmap);
                oldGuardianText.setVisibility(View.INVISIBLE);
                oldGuardianReady = true;
            } else if (requestCode == 5) {
                newGuardianBitmap = loadPhoto(2, resultCode, length);
                newGuardian2Image.setImageBitmap(newGuardianBitmap);
                newGuardian2Text.setVisibility(View.INVISIBLE);
                newGuardianReady = true;
            } else if (requestCode == 6) {
                oldGuardianBitmap = loadPhoto(4, resultCode, length);
                oldGuardian2Image.setImageBitmap(oldGuardianBitmap);
                oldGuardian2Text.setVisibility(View.INVISIBLE);
                oldGuardianReady = true;
            }
        } else if (resultCode == 1) {

            // resultCode 1 carries an error text from the capture activity, which is shown in a
            // dialog.
            App.showConfirmDialog(this, data.getStringExtra("error"), new DialogDismissClickListener());

        } else if (resultCode == 2) {
            // resultCode 2 means the photo was written to the app's private files; loadPhoto reads
            // it with openFileInput.
            photoSource = "data";
            int length = data.getIntExtra("length", 0);
            if (requestCode == 1) {
                newUserBitmap = loadPhoto(requestCode, resultCode, length);
                newUserImage.setImageBitmap(newUserBitmap);
                newUserText.setVisibility(View.INVISIBLE);
                newUserReady = true;
            } else if (requestCode == 2) {
                newGuardianBitmap = loadPhoto(requestCode, resultCode, length);
                newGuardianImage.setImageBitmap(newGuardianBitmap);
                newGuardianText.setVisibility(View.INVISIBLE);
                newGuardianReady = true;
            } else if (requestCode == 3) {
                oldUserBitmap = loadPhoto(requestCode, resultCode, length);
                oldUserImage.setImageBitmap(oldUserBitmap);
                oldUserText.setVisibility(View.INVISIBLE);
                oldUserReady = true;
            } else if (requestCode == 4) {
                oldGuardianBitmap = loadPhoto(requestCode, resultCode, length);
                oldGuardianImage.setImageBitmap(oldGuardianBitmap);
                oldGuardianText.setVisibility(View.INVISIBLE);
                oldGuardianReady = true;
            } else if (requestCode == 5) {
                newGuardianBitmap = loadPhoto(2, resultCode, length);
                newGuardian2Image.setImageBitmap(newGuardianBitmap);
                newGuardian2Text.setVisibility(View.INVISIBLE);
                newGuardianReady = true;
            } else if (requestCode == 6) {
                oldGuardianBitmap = loadPhoto(4, resultCode, length);
                oldGuardian2Image.setImageBitmap(oldGuardianBitmap);
                oldGuardian2Text.setVisibility(View.INVISIBLE);
                oldGuardianReady = true;
            }
        } else if (resultCode == 3) {
            // resultCode 3 forwards the returned result, photo name and slot flag to
            // ResultActivity1.
            ResultActivity1.start(this, data.getStringExtra("result"), data.getStringExtra("photoName"), data.getIntExtra("finishFlag", -1));

        } else if (resultCode == 4) {
            // resultCode 4 is a liveness capture saved to external storage. Its request code is
            // always 100, so the slot comes from finishFlag instead.
            photoSource = "sd";
            int finishFlag = data.getIntExtra("finishFlag", -1);
            int length = data.getIntExtra("length", -1);
            if (finishFlag == 1) {
                newUserBitmap = loadPhoto(finishFlag, resultCode, length);
                newUserImage.setImageBitmap(newUserBitmap);
                newUserText.setVisibility(View.INVISIBLE);
                newUserReady = true;
            } else if (finishFlag == 2) {
                newGuardianBitmap = loadPhoto(finishFlag, resultCode, length);
                newGuardianImage.setImageBitmap(newGuardianBitmap);
                newGuardianText.setVisibility(View.INVISIBLE);
                // A guardian captured this way is shown in both guardian image views, since either
                // view may be the visible one.
                newGuardian2Image.setImageBitmap(newGuardianBitmap);
                newGuardian2Text.setVisibility(View.INVISIBLE);
                newGuardianReady = true;
            } else if (finishFlag == 3) {
                oldUserBitmap = loadPhoto(finishFlag, resultCode, length);
                oldUserImage.setImageBitmap(oldUserBitmap);
                oldUserText.setVisibility(View.INVISIBLE);
                oldUserReady = true;
            } else if (finishFlag == 4) {
                oldGuardianBitmap = loadPhoto(finishFlag, resultCode, length);
                oldGuardianImage.setImageBitmap(oldGuardianBitmap);
                oldGuardianText.setVisibility(View.INVISIBLE);
                oldGuardian2Image.setImageBitmap(oldGuardianBitmap);
                oldGuardian2Text.setVisibility(View.INVISIBLE);
                oldGuardianReady = true;
            }
        }

    }

    /**
     * Per-photo states, all starting at -2. uploadNextPhoto reads photoStatus5 to photoStatus8 and
     * skips a slot once its status is 2.
     */
    int photoStatus1 = -2;
    int photoStatus2 = -2;
    int photoStatus3 = -2;
    int photoStatus4 = -2;
    int photoStatus5 = -2;
    int photoStatus6 = -2;
    int photoStatus7 = -2;
    int photoStatus8 = -2;
    /**
     * Similarity text taken from passing compareFace responses; each field is written only for the
     * indexes that compareFace maps to it.
     */
    String similarity1 = "";
    String similarity2 = "";
    String similarity3 = "";
    String similarity4 = "";

    /**
     * Created with this activity as it is constructed; uploadNextPhoto sends it message 7, and
     * queryOrderState hands it to executeRequest with code 3.
     */
    Handler uploadHandler = new TakePhotosHandler(this);

}
