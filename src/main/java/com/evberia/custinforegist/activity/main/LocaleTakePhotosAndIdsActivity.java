/*
 * Runs the photo step of an order: onCreate reads the order and check data from the starting
 * Intent, decides which role rows and ID sides to show, and fills requiredPhotoKeys. Tapping a
 * tile starts a camera, OCR camera or liveness screen with a request code. onActivityResult turns
 * the stored file back into a Bitmap through loadPhotoBitmap and records a PendingPhoto in
 * uploadedPhotos. The upload button checks that the required photos exist, then starts
 * FaceCompareTask in plain mode, or walks startUploadFlow role by role in liveness mode, each on a
 * background thread. Fields such as storageType, uploadHelper and the static
 * SoapRequest.reservedTextU carry state between these steps, and static methods that take the
 * activity as an argument work directly on its fields.
 */
package com.evberia.custinforegist.activity.main;

import com.evberia.custinforegist.upload.PendingPhoto;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.R;
import com.evberia.custinforegist.activity.BaseActivity;
import com.evberia.custinforegist.activity.login.LoginHelper;
import com.evberia.custinforegist.activity.register.CameraActivityNew;
import com.evberia.custinforegist.activity.register.OcrCameraActivity;
import com.evberia.custinforegist.api.model.CardRegistrationData;
import com.evberia.custinforegist.api.model.OrderRecord;
import com.evberia.custinforegist.api.config.PhOrderReportRequest;
import com.evberia.custinforegist.api.config.PhOrderStateRequest;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.base.App;
import com.evberia.custinforegist.upload.DesCrypto;
import com.evberia.custinforegist.upload.StringUtils2;
import com.evberia.custinforegist.upload.Uploader;
import com.evberia.custinforegist.upload.Uploader2;
import com.evberia.custinforegist.ui.view.XCRoundRectImageView;
import com.megvii.livenesslib.LivenessActivity1;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own View.OnClickListener, so one onClick switch serves the back button, the
 * upload button and all twelve photo tiles that onCreate registers.
 */
public class LocaleTakePhotosAndIdsActivity extends BaseActivity implements View.OnClickListener {

    private Button backButton;    //返回按钮

    private Button uploadButton;  //上传图片按钮

    /**
     * onCreate only ever makes these role rows and their portrait and ID sections visible, for
     * roles whose portrait name or ID flag the order supplies; nothing here hides them again.
     */
    private LinearLayout newUserLayout;    //申请人布局
    private LinearLayout oldUserLayout;    //机主布局
    private LinearLayout newUserGuardianLayout;    //申请人监护人布局
    private LinearLayout oldUserGuardianLayout;    //机主监护人布局

    private LinearLayout newUserDetailLayout;    //申请人照片布局
    private LinearLayout newUserGuardianDetailLayout;    //申请人监护人照片布局
    private LinearLayout oldUserDetailLayout;    //机主照片布局
    private LinearLayout oldUserGuardianDetailLayout;    //机主监护人照片布局

    private LinearLayout newUserIdsLayout;    //申请人证件照片布局
    private LinearLayout newUserGuardianIdsLayout;    //申请人监护人证件照片布局
    private LinearLayout oldUserIdsLayout;    //机主证件照片布局
    private LinearLayout oldUserGuardianIdsLayout;    //机主监护人证件照片布局

    /**
     * Portrait tiles: a click starts the liveness or camera screen for that role, and
     * onActivityResult puts the decoded Bitmap here.
     */
    XCRoundRectImageView newUserImage; //申请人头像
    XCRoundRectImageView newUserGuardianImage; //申请人监护人头像
    XCRoundRectImageView oldUserImage; //机主头像
    XCRoundRectImageView oldUserGuardianImage; //机主监护人头像

    /**
     * ID-card tiles: onCreate sets a guide drawable chosen by certificate type, and a captured
     * photo replaces it through onActivityResult.
     */
    private XCRoundRectImageView newUserFrontImage; //申请人证件正面
    private XCRoundRectImageView newUserBackImage; //申请人证件背面
    private XCRoundRectImageView newUserGuardianFrontImage; //申请人监护人证件正面
    private XCRoundRectImageView newUserGuardianBackImage; //申请人监护人证件背面
    private XCRoundRectImageView oldUserFrontImage; //机主证件正面
    private XCRoundRectImageView oldUserBackImage; //机主证件背面
    private XCRoundRectImageView oldUserGuardianFrontImage; //机主监护人证件正面
    private XCRoundRectImageView oldUserGuardianBackImage; //机主监护人证件背面

    /**
     * Captions set INVISIBLE, which keeps their space in the layout, once the matching photo is
     * shown.
     */
    TextView newUserLabel;    //申请人照片
    TextView newUserGuardianLabel;    //申请人监护人照片
    TextView oldUserLabel;    //机主照片
    TextView oldUserGuardianLabel;    //机主监护人照片

    TextView newUserFrontLabel;    //申请人证件正面
    TextView newUserBackLabel;    //申请人证件背面
    TextView newUserGuardianFrontLabel;    //申请人监护人证件正面
    TextView newUserGuardianBackLabel;    //申请人监护人证件背面
    TextView oldUserFrontLabel;    //机主证件正面
    TextView oldUserBackLabel;    //机主证件背面
    TextView oldUserGuardianFrontLabel;    //机主监护人证件正面
    TextView oldUserGuardianBackLabel;    //机主监护人证件背面

    /**
     * Each role's bitmap holds whichever photo of that role was loaded last, because the ID front
     * and back results write into the same field as the portrait.
     */
    private Bitmap newUserBitmap;
    private Bitmap newUserGuardianBitmap;
    private Bitmap oldUserBitmap;
    private Bitmap oldUserGuardianBitmap;
    /**
     * Last PendingPhoto built by onActivityResult; the same object is also the value stored in
     * uploadedPhotos under its key.
     */
    private PendingPhoto currentPhoto;

    /**
     * A new Uploader is built here each time uploadGroupPhotosWithMode runs.
     */
    Uploader checkHelper = null;    //检查上传类
    /**
     * Rebuilt by uploadPhotos, uploadGroupPhotos and startBodyCheckUpload from the applicant
     * values read in onCreate; compareUploadedPhoto configures and uses whichever instance is
     * current.
     */
    Uploader2 uploadHelper = null;  //上传图片类

    /**
     * compareUploadedPhoto sets errorDetail to the text after the first | of a failed response and
     * errorMessage to a fixed prompt at the same time.
     */
    String errorDetail;  //错误详细信息
    String errorMessage;  //错误提示信息
    int photoStatus = -2;
    /**
     * Per-role portrait status, starting at -2; onCreate sets it to 2 when the order has no
     * portrait for that role. startUploadFlow skips a role's portrait step when its name is blank
     * or its status is 2.
     */
    int newUserPhotoStatus = -2;  //申请人照片提交状态
    int newUserGuardianPhotoStatus = -2;  //申请人监护人照片提交状态
    int oldUserPhotoStatus = -2;  //机主照片提交状态
    int oldUserGuardianPhotoStatus = -2;  //机主监护人照片提交状态

    String orderNo;
    /**
     * Portrait file names come from the order in onCreate; an exact empty string means the role
     * has no portrait.
     */
    String newUserPhotoName;  //申请人照片保存名称
    String newUserGuardianPhotoName;  //申请人监护人照片保存名称
    String oldUserPhotoName;  //机主照片保存名称
    String oldUserGuardianPhotoName;  //机主监护人照片保存名称

    /**
     * ID file names are set only for roles whose ID flag is "1"; onCreate builds them as orderNo
     * plus a role digit 1 to 4, a side digit 1 for front or 2 for back, and I.
     */
    private String newUserFrontFileName; //申请人证件正面
    private String newUserGuardianFrontFileName; //申请人监护人证件正面
    private String oldUserFrontFileName; //机主证件正面
    private String oldUserGuardianFrontFileName; //机主监护人证件正面

    private String newUserBackFileName; //申请人证件背面
    private String newUserGuardianBackFileName; //申请人监护人证件背面
    private String oldUserBackFileName; //机主证件背面
    private String oldUserGuardianBackFileName; //机主监护人证件背面

    /**
     * OCR type sent to OcrCameraActivity: 1 for the front and 2 for the back by default, or 3 and
     * 4 for certificate types 10, 11, 09 and 02.
     */
    private int newUserFrontOcrType; //申请人证件正面
    private int newUserGuardianFrontOcrType; //申请人监护人证件正面
    private int oldUserFrontOcrType; //机主证件正面
    private int oldUserGuardianFrontOcrType; //机主监护人证件正面

    private int newUserBackOcrType; //申请人证件背面
    private int newUserGuardianBackOcrType; //申请人监护人证件背面
    private int oldUserBackOcrType; //机主证件背面
    private int oldUserGuardianBackOcrType; //机主监护人证件背面

    /**
     * Registration id from the check data; blank or "00" selects plain camera mode, any other
     * value selects liveness mode for portraits and for the upload button.
     */
    String bodyCheckResult;
    String applicantName;
    String idCardNumber;

    /**
     * Two byte arrays per role, taken from the check data in onCreate and handed to uploadHelper
     * through setCertId and setCertName when that role's portrait is compared.
     */
    byte[] newUserFaceBytes;
    byte[] newUserFaceSignBytes;
    byte[] newUserGuardianFaceBytes;
    byte[] newUserGuardianFaceSignBytes;
    byte[] oldUserFaceBytes;
    byte[] oldUserFaceSignBytes;
    byte[] oldUserGuardianFaceBytes;
    byte[] oldUserGuardianFaceSignBytes;
    /**
     * Text after the | of a successful compare response, written by compareUploadedPhoto; each
     * stays empty until a response with a | arrives for that role.
     */
    String newUserSimilarity = "";    //新用户相似度
    String newUserGuardianSimilarity = "";    //新用户监护人相似度
    String oldUserSimilarity = "";    //机主相似度
    String oldUserGuardianSimilarity = "";    //机主监护人相似度

    /**
     * Per-role values from the check data, passed to uploadHelper.setNeedCompare and used as the
     * PendingPhoto key for portraits.
     */
    String newUserImageKey;
    String newUserGuardianImageKey;
    String oldUserImageKey;
    String oldUserGuardianImageKey;

    /**
     * Keys of uploadedPhotos, indexed by onCreate: 0, 3, 6 and 9 are portraits, each followed by
     * its F (front) and B (back) ID sides.
     */
    private String [] photoTypeNames = {
            "NewUser", "NewUserF", "NewUserB", "NewUserGuardian", "NewUserGuardianF", "NewUserGuardianB",
            "OldUser", "OldUserF", "OldUserB", "OldUserGuardian", "OldUserGuardianF", "OldUserGuardianB"
    };

    PhOrderReportRequest pendingRequest;

    /**
     * checkSequence, checkToken and checkValue are copied from the check data in onCreate and
     * passed to every Uploader2 constructor; queryRequest is built by queryPhotoState.
     */
    String checkSequence, checkToken, checkValue;
    PhOrderStateRequest queryRequest;


    /**
     * Keys that must map to a PendingPhoto with a bitmap before upload: the ID sides of every role
     * with ID flag "1", plus portraits only in plain camera mode.
     */
    List requiredPhotoKeys;
    /**
     * Maps a key from photoTypeNames to the PendingPhoto last captured for it; a retake replaces
     * the entry with a put under the same key.
     */
    Map uploadedPhotos;
    /**
     * Set by each capture result: "sd" for results read from external storage (RESULT_OK and 4)
     * and "data" for code 2. One field covers all photos, so the latest result decides where
     * compareUploadedPhoto looks for every file.
     */
    String storageType = "";
    /**
     * True once the role's portrait was shown, or set in onCreate when the role has no portrait;
     * the group upload starters and the liveness upload button need all four true.
     */
    private boolean newUserUploaded;
    private boolean newUserGuardianUploaded;
    private boolean oldUserUploaded;
    private boolean oldUserGuardianUploaded;

    /**
     * Handler given to executeRequest by queryPhotoState and used by startUploadFlow to post
     * message 7 when no role has work left.
     */
    Handler uiHandler = new UploadMessageHandler(this);

    /**
     * 上传照片并解析人脸比对结果
     */
    static int compareUploadedPhoto(LocaleTakePhotosAndIdsActivity activity, String photoKey, int photoIndex,
            String imageKey, byte[] faceBytes, byte[] faceSignBytes, String photoName) {
        // Return values: 1 on the first success code and also when there is no photo, 2 on the
        // second success code, 3 on a liveness failure, 0 on a compare failure, -1 for a failure
        // without a |, and -2 when the file is missing or storageType is neither sd nor data.
        int result;
        // An empty name means no photo for this slot, so the upload is skipped and the result is
        // 1, which counts as success.
        if (!"".equals(photoName)) {
            // The compare inputs go into the shared uploadHelper before the upload, so one of the
            // upload starters must have built it before this method runs.
            activity.uploadHelper.setMd5Index(photoIndex);
            activity.uploadHelper.setNeedCompare(imageKey);
            activity.uploadHelper.setCertId(faceBytes);
            activity.uploadHelper.setCertName(faceSignBytes);
            // The folder to read follows storageType, which the latest capture result set.
            if ("sd".equals(activity.storageType)) {
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/"
                        + photoName);
                if (file.exists()) {
                    // The response is parsed by its first character, with any detail taken from
                    // after the first |.
                    String response = activity.uploadHelper.upload(SoapRequest.reservedTextY, "r", photoKey,
                            photoName, file);
                    // Worked example: response 1|0.87 with photoIndex 1 stores 0.87 in
                    // newUserSimilarity and returns 1; a bare 1 also returns 1 but touches no
                    // similarity field.
                    if (response.startsWith("1")) {
                        int index = response.indexOf("|");
                        if (index != -1) {
                            String similarity = response.substring(index + 1);
                            Log.e("", "similar=" + similarity);
                            if (photoIndex == 1) {
                                activity.newUserSimilarity = similarity;
                            } else if (photoIndex == 2) {
                                activity.newUserGuardianSimilarity = similarity;
                            } else if (photoIndex == 3) {
                                activity.oldUserSimilarity = similarity;
                            } else if (photoIndex == 4) {
                                activity.oldUserGuardianSimilarity = similarity;
                            }
                        }
                        return 1;
                    }
                    // Code 2 also counts as a success, but stores the similarity only for
                    // photoIndex 7 to 10, mapped to the four role fields in the same order as 1 to
                    // 4 above.
                    if (response.startsWith("2")) {
                        int index = response.indexOf("|");
                        if (index != -1) {
                            String similarity = response.substring(index + 1);
                            Log.e("", "similar=" + similarity);
                            if (photoIndex == 7) {
                                activity.newUserSimilarity = similarity;
                            } else if (photoIndex == 8) {
                                activity.newUserGuardianSimilarity = similarity;
                            } else if (photoIndex == 9) {
                                activity.oldUserSimilarity = similarity;
                            } else if (photoIndex == 10) {
                                activity.oldUserGuardianSimilarity = similarity;
                            }
                        }
                        return 2;
                    }
                    // Code 3 sets the retry-liveness prompt and returns 3 only when a detail
                    // follows the |; without one it returns -1 and leaves both error fields
                    // unchanged.
                    if (response.startsWith("3")) {
                        int index = response.indexOf("|");
                        if (index != -1) {
                            activity.errorDetail = response.substring(index + 1);
                            Log.e("", "error= " + activity.errorDetail);
                            activity.errorMessage = "校验失败，请重新活体检测";
                            return 3;
                        }
                        return -1;
                    }
                    // Any other first character is a compare failure: with a detail it sets the
                    // retake prompt and returns 0, otherwise -1.
                    int index = response.indexOf("|");
                    if (index != -1) {
                        activity.errorDetail = response.substring(index + 1);
                        Log.e("", "error= " + activity.errorDetail);
                        activity.errorMessage = "人脸比对失败，请重新拍照并上传";
                        return 0;
                    }
                    return -1;
                }
            } else if ("data".equals(activity.storageType)) {
                // Internal-storage photos are looked up by name under a fixed files directory path
                // instead of external storage.
                File file = new File("/data/data/com.evberia.custinforegist/files/" + photoName);
                if (file.exists()) {
                    String response = activity.uploadHelper.upload(SoapRequest.reservedTextY, "r", photoKey,
                            photoName, file);
                    // This branch treats only code 1 as success; responses starting with 2 or 3
                    // fall through to the generic failure below and return 0 or -1.
                    if (response.startsWith("1")) {
                        int index = response.indexOf("|");
                        if (index != -1) {
                            String similarity = response.substring(index + 1);
                            Log.e("", "similar=" + similarity);
                            if (photoIndex == 1) {
                                activity.newUserSimilarity = similarity;
                            } else if (photoIndex == 2) {
                                activity.newUserGuardianSimilarity = similarity;
                            } else if (photoIndex == 3) {
                                activity.oldUserSimilarity = similarity;
                            } else if (photoIndex == 4) {
                                activity.oldUserGuardianSimilarity = similarity;
                            }
                        }
                        return 1;
                    }
                    int index = response.indexOf("|");
                    if (index != -1) {
                        activity.errorDetail = response.substring(index + 1);
                        activity.errorMessage = "人脸比对失败，请重新拍照并上传";
                        Log.e("", "error= " + activity.errorDetail);
                        return 0;
                    }
                    return -1;
                }
            }
            // Reached when the file does not exist, or when storageType is empty or any value
            // other than sd and data.
            result = -2;
        } else {
            result = 1;
        }
        return result;
    }

    private Bitmap loadPhotoBitmap(int requestCode, int resultCode, int rawFileSize) {
        // Returns null when the result code is not RESULT_OK, 4 or 2, when the request code
        // matches none of 1 to 12 on the external-storage path, or when the file is missing or
        // cannot be read.
        Bitmap bm = null;
        String path = "";
        // RESULT_OK and 4 both read from the realnameh folder on external storage.
        if (resultCode == RESULT_OK || resultCode == 4) {
            // Codes 1 to 4 are portraits; 5 to 12 are ID sides, front then back, for new user, its
            // guardian, old user, its guardian. These are the request codes onClick starts the
            // screens with.
            if (requestCode == 1) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + newUserPhotoName;
            } else if (requestCode == 2) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + newUserGuardianPhotoName;
            } else if (requestCode == 3) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + oldUserPhotoName;
            } else if (requestCode == 4) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + oldUserGuardianPhotoName;
            } else if (requestCode == 5) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + newUserFrontFileName;
            } else if (requestCode == 6) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + newUserBackFileName;
            } else if (requestCode == 7) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + newUserGuardianFrontFileName;
            } else if (requestCode == 8) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + newUserGuardianBackFileName;
            } else if (requestCode == 9) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + oldUserFrontFileName;
            } else if (requestCode == 10) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + oldUserBackFileName;
            } else if (requestCode == 11) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + oldUserGuardianFrontFileName;
            } else if (requestCode == 12) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/realnameh/" + oldUserGuardianBackFileName;
            }
            // An unmatched request code leaves path empty, and File("") does not exist, so bm
            // stays null.
            if ((new File(path)).exists()) {
                // The image array is 8 bytes shorter than the file because the 1032-byte encrypted
                // head is replaced by the first 1024 bytes of its decryption. For a 5000-byte
                // file, stream2 has 4992 bytes: file bytes 1032 to 4999 go to 1024 to 4991 and the
                // decrypted head fills 0 to 1023.
                byte stream[] = readFileBytes(path, rawFileSize);
                byte[] stream2 = new byte[stream.length - 8];
                CommonUtils.copyBytes(stream2, 1024, stream, 1032, stream.length);
                byte[] firstBuffer = new byte[1032];
                CommonUtils.copyBytes(firstBuffer, 0, stream, 0, 1032);
                // The head is decrypted with DesCrypto and a fixed key literal; the
                // internal-storage branch below uses the same literal, so both must stay in step.
                byte[] buffer = DesCrypto.decryptBytes("CHANGEME", firstBuffer);
                CommonUtils.copyBytes(stream2, 0, buffer, 0, 1024);
                // BitmapFactory.decodeByteArray returns null when the rebuilt bytes are not a
                // decodable image.
                bm = BitmapFactory.decodeByteArray(stream2, 0,
                        stream2.length);
            }
        } else if (resultCode == 2) {
            FileInputStream in = null;
            try {
                if (requestCode == 1) {
                    in = openFileInput(newUserPhotoName);
                } else if (requestCode == 2) {
                    in = openFileInput(newUserGuardianPhotoName);
                } else if (requestCode == 3) {
                    in = openFileInput(oldUserPhotoName);
                } else if (requestCode == 4) {
                    in = openFileInput(oldUserGuardianPhotoName);
                } else if (requestCode == 5) {
                    in = openFileInput(newUserFrontFileName);
                } else if (requestCode == 6) {
                    in = openFileInput(newUserBackFileName);
                } else if (requestCode == 7) {
                    in = openFileInput(newUserGuardianFrontFileName);
                } else if (requestCode == 8) {
                    in = openFileInput(newUserGuardianBackFileName);
                } else if (requestCode == 9) {
                    in = openFileInput(oldUserFrontFileName);
                } else if (requestCode == 10) {
                    in = openFileInput(oldUserBackFileName);
                } else if (requestCode == 11) {
                    in = openFileInput(oldUserGuardianFrontFileName);
                } else if (requestCode == 12) {
                    in = openFileInput(oldUserGuardianBackFileName);
                }
                // available() sizes the buffer and a single read fills it, then the same
                // head-decrypt steps as the external-storage branch rebuild the image.
                byte[] stream = new byte[in.available()];
                in.read(stream);
                byte[] stream2 = new byte[stream.length - 8];
                CommonUtils.copyBytes(stream2, 1024, stream, 1032,
                        stream.length);
                byte[] firstBuffer = new byte[1032];
                CommonUtils.copyBytes(firstBuffer, 0, stream, 0, 1032);
                byte[] buffer = DesCrypto.decryptBytes("CHANGEME", firstBuffer);
                CommonUtils.copyBytes(stream2, 0, buffer, 0, 1024);
                bm = BitmapFactory.decodeByteArray(stream2, 0,
                        stream2.length);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bm;
    }

    private void uploadPhotos() {
        // Plain-mode upload: a fresh Uploader2 is built from the applicant values read in
        // onCreate, replacing any earlier one.
        uploadHelper = new Uploader2(this, applicantName, idCardNumber, checkToken, checkSequence, checkValue);
        boolean photoSubmitted = true;
        // Every required key must map to a PendingPhoto with a bitmap, and the first gap stops the
        // scan; an empty required list passes at once.
        for(int i = 0;i < requiredPhotoKeys.size();i++)
        {
            String key = (String)requiredPhotoKeys.get(i);
            PendingPhoto photo = (PendingPhoto)uploadedPhotos.get(key);
            if(photo == null || photo.getBitmap() == null)
            {
                photoSubmitted = false;
                break;
            }
        }
        if (photoSubmitted) {
            LoginHelper.showProgress(this, "提示信息", "正在上传图片...");
            // The compare runs on a new thread while the progress dialog is shown on the UI
            // thread.
            new Thread(new FaceCompareTask(this)).start();
        } else {
            App.showConfirmDialog(this, "请先进行拍照！", new DismissWarningListener());
        }
    }

    private void uploadGroupPhotos(int groupFlag) {
        // Called by startUploadFlow when a role's ID front or back is not done; groupFlag is that
        // role's number, 1 to 4, in the cascade order.
        uploadHelper = new Uploader2(this, applicantName, idCardNumber, checkToken, checkSequence, checkValue);
        // All four flags must be true; roles without a portrait already count as done from
        // onCreate.
        if (newUserUploaded && newUserGuardianUploaded && oldUserUploaded && oldUserGuardianUploaded) {
            LoginHelper.showProgress(this, "提示信息", "正在上传图片...");
            new Thread(new FaceCompareTask2(this, groupFlag)).start();
        } else {
            App.showConfirmDialog(this, "请先进行拍照！", new DismissErrorListener());
        }
    }

    private void uploadGroupPhotosWithMode(int groupCode, int uploadMode) {
        // Same gate as uploadGroupPhotos, but it builds an Uploader instead of an Uploader2 and
        // passes both the role number and the mode (1 to 3, from reservedTextU) to
        // PhotoUploadTask3.
        checkHelper = new Uploader(this);
        if (newUserUploaded && newUserGuardianUploaded && oldUserUploaded && oldUserGuardianUploaded) {
            LoginHelper.showProgress(this, "提示信息", "正在上传图片...");
            new Thread(new PhotoUploadTask3(this, groupCode, uploadMode)).start();
        } else {
            App.showConfirmDialog(this, "请先进行拍照！", new DismissDialogListener6());
        }
    }

    static void startBodyCheckUpload(LocaleTakePhotosAndIdsActivity activity, int groupFlag) {
        // Static, taking the activity as an argument, so code holding only that reference can
        // start the liveness upload; this Uploader2 also gets bodyCheckResult and reservedTextU,
        // both set in onCreate.
        activity.uploadHelper = new Uploader2(activity, activity.applicantName, activity.idCardNumber,
                activity.checkToken, activity.checkSequence, activity.checkValue, activity.bodyCheckResult,
                SoapRequest.reservedTextU);
        // Unlike the other starters it checks no flags and shows no progress dialog before the
        // thread starts.
        new Thread(new LivenessCheckTask2(activity, groupFlag)).start();
    }

    static void startGroupUpload(LocaleTakePhotosAndIdsActivity activity, int groupCode, int uploadMode) {
        // Static entry point to the private uploadGroupPhotosWithMode for callers that hold only
        // the activity reference.
        activity.uploadGroupPhotosWithMode(groupCode, uploadMode);
    }

    private static byte[] readFileBytes(String fileName, int rawFileSize) {
        // Returns the whole file as bytes, or null if it cannot be opened or read.
        byte[] buffer = null;
        try {
            File file = new File(fileName);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            // rawFileSize only sets how many bytes each read may take; the loop runs to end of
            // stream, so for any positive size the full file is returned.
            byte[] b = new byte[rawFileSize];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }


    /**
     * 上传
     */
    final void startUploadFlow() {
        // Works through the roles in fixed order (new user, its guardian, old user, its guardian)
        // and starts at most one upload per call. A role's portrait step is due when its name is
        // not blank and its status is not 2.
        if (!(StringUtils2.isBlank(newUserPhotoName)) && newUserPhotoStatus != 2) {
            // reservedTextU, set in onCreate from the check data, must parse as an int, or
            // parseInt throws NumberFormatException; values other than 1, 2 or 3 start nothing and
            // the call ends.
            int codeValue = Integer.parseInt(SoapRequest.reservedTextU);
            if (codeValue == 3)
                uploadGroupPhotosWithMode(1, 3);
            else if (codeValue == 2)
                uploadGroupPhotosWithMode(1, 2);
            else if (codeValue == 1)
                uploadGroupPhotosWithMode(1, 1);
        } else {
            // Once the portrait step is passed, the ID step is due when the front is recorded and
            // either side's done value is not 1. The back entry is read without its own
            // containsKey check, so it is expected to exist whenever the front does.
            if(uploadedPhotos.containsKey("NewUserF")){
                PendingPhoto frontPhoto = (PendingPhoto)uploadedPhotos.get("NewUserF");
                PendingPhoto backPhoto = (PendingPhoto)uploadedPhotos.get("NewUserB");
                if(frontPhoto.getDone() != 1 || backPhoto.getDone() != 1){
                    uploadGroupPhotos(1);
                    return;
                }
            }
            // Role 2, the new user's guardian: same portrait step, then the same ID step.
            if (!(StringUtils2.isBlank(newUserGuardianPhotoName)) && newUserGuardianPhotoStatus != 2) {
                int codeValue = Integer.parseInt(SoapRequest.reservedTextU);
                if (codeValue == 3)
                    uploadGroupPhotosWithMode(2, 3);
                else if (codeValue == 2)
                    uploadGroupPhotosWithMode(2, 2);
                else if (codeValue == 1)
                    uploadGroupPhotosWithMode(2, 1);
            } else {
                if(uploadedPhotos.containsKey("NewUserGuardianF")){
                    PendingPhoto frontPhoto = (PendingPhoto)uploadedPhotos.get("NewUserGuardianF");
                    PendingPhoto backPhoto = (PendingPhoto)uploadedPhotos.get("NewUserGuardianB");
                    if(frontPhoto.getDone() != 1 || backPhoto.getDone() != 1){
                        uploadGroupPhotos(2);
                        return;
                    }
                }
                // Role 3, the old user, with the same two steps.
                if (!(StringUtils2.isBlank(oldUserPhotoName)) && oldUserPhotoStatus != 2) {
                    int codeValue = Integer.parseInt(SoapRequest.reservedTextU);
                    if (codeValue == 3)
                        uploadGroupPhotosWithMode(3, 3);
                    else if (codeValue == 2)
                        uploadGroupPhotosWithMode(3, 2);
                    else if (codeValue == 1)
                        uploadGroupPhotosWithMode(3, 1);
                } else {
                    if(uploadedPhotos.containsKey("OldUserF")){
                        PendingPhoto frontPhoto = (PendingPhoto)uploadedPhotos.get("OldUserF");
                        PendingPhoto backPhoto = (PendingPhoto)uploadedPhotos.get("OldUserB");
                        if(frontPhoto.getDone() != 1 || backPhoto.getDone() != 1){
                            uploadGroupPhotos(3);
                            return;
                        }
                    }
                    // Role 4, the old user's guardian, with the same two steps.
                    if (!(StringUtils2.isBlank(oldUserGuardianPhotoName)) && oldUserGuardianPhotoStatus != 2) {
                        int codeValue = Integer.parseInt(SoapRequest.reservedTextU);
                        if (codeValue == 3)
                            uploadGroupPhotosWithMode(4, 3);
                        else if (codeValue == 2)
                            uploadGroupPhotosWithMode(4, 2);
                        else if (codeValue == 1)
                            uploadGroupPhotosWithMode(4, 1);
                    } else {
                        if(uploadedPhotos.containsKey("OldUserGuardianF")){
                            PendingPhoto frontPhoto = (PendingPhoto)uploadedPhotos.get("OldUserGuardianF");
                            PendingPhoto backPhoto = (PendingPhoto)uploadedPhotos.get("OldUserGuardianB");
                            if(frontPhoto.getDone() != 1 || backPhoto.getDone() != 1){
                                uploadGroupPhotos(4);
                                return;
                            }
                        }
                        // Reached only when every role passed both steps; message 7 is posted to
                        // uiHandler, an UploadMessageHandler holding this activity.
                        uiHandler.obtainMessage(7).sendToTarget();
                    }
                }
            }
        }
    }

    static void queryPhotoState(LocaleTakePhotosAndIdsActivity activity) {
        try {
            // Builds the order-state query for orderNo with an empty second argument and keeps it
            // in queryRequest.
            activity.queryRequest = new PhOrderStateRequest(activity.orderNo, "");
            // executeRequest is inherited from BaseActivity; the response goes to a
            // QueryResponseListener built with the activity. Any exception during setup is printed
            // and swallowed, so the caller gets no signal of failure.
            activity.executeRequest(activity.uiHandler, 3, 450000L, activity.queryRequest,
                    new QueryResponseListener(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes: RESULT_OK reads the photo from external storage, 1 shows an error, 2 reads
        // from app-private files, 3 forwards a result, and 4 handles a liveness capture on
        // external storage; other codes do nothing.
        if (resultCode == RESULT_OK) {
            // The length extra is passed to loadPhotoBitmap and from there to readFileBytes as the
            // read chunk size.
            int length = data.getIntExtra("length", 0);
            // Set before loading, so a later compareUploadedPhoto looks in the same storage for
            // every photo.
            storageType = "sd";
            // Codes 1 to 4 are portraits and also set the role's uploaded flag; codes 5 to 12 are
            // ID sides and only show the photo and record a PendingPhoto.
            if (requestCode == 1) {
                newUserBitmap = loadPhotoBitmap(requestCode, resultCode, length);
                newUserImage.setImageBitmap(newUserBitmap);
                newUserLabel.setVisibility(View.INVISIBLE);
                newUserUploaded = true;
                // PendingPhoto arguments: image key, the role's two byte arrays, file name, two
                // numbers (the role number twice for portraits; 11 to 18 and the request code for
                // ID sides), then the bitmap.
                currentPhoto = new PendingPhoto(newUserImageKey, newUserFaceBytes, newUserFaceSignBytes, newUserPhotoName, 1, 1, newUserBitmap);
                uploadedPhotos.put("NewUser", currentPhoto);
            } else if (requestCode == 2) {
                newUserGuardianBitmap = loadPhotoBitmap(requestCode, resultCode, length);
                newUserGuardianImage.setImageBitmap(newUserGuardianBitmap);
                newUserGuardianLabel.setVisibility(View.INVISIBLE);
                newUserGuardianUploaded = true;
                currentPhoto = new PendingPhoto(newUserGuardianImageKey, newUserGuardianFaceBytes, newUserGuardianFaceSignBytes, newUserGuardianPhotoName, 2, 2, newUserGuardianBitmap);
                uploadedPhotos.put("NewUserGuardian", currentPhoto);
            } else if (requestCode == 3) {
                oldUserBitmap = loadPhotoBitmap(requestCode, resultCode, length);
                oldUserImage.setImageBitmap(oldUserBitmap);
                oldUserLabel.setVisibility(View.INVISIBLE);
                oldUserUploaded = true;
                currentPhoto = new PendingPhoto(oldUserImageKey, oldUserFaceBytes, oldUserFaceSignBytes, oldUserPhotoName, 3, 3, oldUserBitmap);
                uploadedPhotos.put("OldUser", currentPhoto);
            } else if (requestCode == 4) {
                oldUserGuardianBitmap = loadPhotoBitmap(requestCode, resultCode, length);
                oldUserGuardianImage.setImageBitmap(oldUserGuardianBitmap);
                oldUserGuardianLabel.setVisibility(View.INVISIBLE);
                oldUserGuardianUploaded = true;
                currentPhoto = new PendingPhoto(oldUserGuardianImageKey, oldUserGuardianFaceBytes, oldUserGuardianFaceSignBytes, oldUserGuardianPhotoName, 4, 4, oldUserGuardianBitmap);
                uploadedPhotos.put("OldUserGuardian", currentPhoto);
            } else if (requestCode == 5) { //申请人证件正面
                newUserBitmap = loadPhotoBitmap(requestCode, resultCode, length);
                newUserFrontImage.setImageBitmap(newUserBitmap);
                newUserFrontLabel.setVisibility(View.INVISIBLE);
                // Here the ID sides for codes 5 to 10 carry the key "0" and codes 11 and 12 carry
                // oldUserGuardianImageKey, while the code 2 branch passes each role's own image
                // key for every side.
                currentPhoto = new PendingPhoto("0", newUserFaceBytes, newUserFaceSignBytes, newUserFrontFileName, 11, 5, newUserBitmap);
                uploadedPhotos.put("NewUserF", currentPhoto);
            } else if (requestCode == 6) { //申请人证件背面
                newUserBitmap = loadPhotoBitmap(requestCode, resultCode, length);
                newUserBackImage.setImageBitmap(newUserBitmap);
                newUserBackLabel.setVisibility(View.INVISIBLE);
                currentPhoto = new PendingPhoto("0", newUserFaceBytes, newUserFaceSignBytes, newUserBackFileName, 12, 6, newUserBitmap);
                uploadedPhotos.put("NewUserB", currentPhoto);
            } else if (requestCode == 7) { //申请人监护人证件正面
                newUserGuardianBitmap = loadPhotoBitmap(requestCode, resultCode, length);
                newUserGuardianFrontImage.setImageBitmap(newUserGuardianBitmap);
                newUserGuardianFrontLabel.setVisibility(View.INVISIBLE);
                currentPhoto = new PendingPhoto("0", newUserGuardianFaceBytes, newUserGuardianFaceSignBytes, newUserGuardianFrontFileName, 13, 7, newUserGuardianBitmap);
                uploadedPhotos.put("NewUserGuardianF", currentPhoto);
            } else if (requestCode == 8) { //申请人监护人证件背面
                newUserGuardianBitmap = loadPhotoBitmap(requestCode, resultCode, length);
                newUserGuardianBackImage.setImageBitmap(newUserGuardianBitmap);
                newUserGuardianBackLabel.setVisibility(View.INVISIBLE);
                currentPhoto = new PendingPhoto("0", newUserGuardianFaceBytes, newUserGuardianFaceSignBytes, newUserGuardianBackFileName, 14, 8, newUserGuardianBitmap);
                uploadedPhotos.put("NewUserGuardianB", currentPhoto);
            } else if (requestCode == 9) { //机主证件正面
                oldUserBitmap = loadPhotoBitmap(requestCode, resultCode, length);
                oldUserFrontImage.setImageBitmap(oldUserBitmap);
                oldUserFrontLabel.setVisibility(View.INVISIBLE);
                currentPhoto = new PendingPhoto("0", oldUserFaceBytes, oldUserFaceSignBytes, oldUserFrontFileName, 15, 9, oldUserBitmap);
                uploadedPhotos.put("OldUserF", currentPhoto);
            } else if (requestCode == 10) { //机主证件背面
                oldUserBitmap = loadPhotoBitmap(requestCode, resultCode, length);
                oldUserBackImage.setImageBitmap(oldUserBitmap);
                oldUserBackLabel.setVisibility(View.INVISIBLE);
                currentPhoto = new PendingPhoto("0", oldUserFaceBytes, oldUserFaceSignBytes, oldUserBackFileName, 16, 10, oldUserBitmap);
                uploadedPhotos.put("OldUserB", currentPhoto);
            } else if (requestCode == 11) { //机主监护人证件正面
                oldUserGuardianBitmap = loadPhotoBitmap(requestCode, resultCode, length);
                oldUserGuardianFrontImage.setImageBitmap(oldUserGuardianBitmap);
                oldUserGuardianFrontLabel.setVisibility(View.INVISIBLE);
                currentPhoto = new PendingPhoto(oldUserGuardianImageKey, oldUserGuardianFaceBytes, oldUserGuardianFaceSignBytes, oldUserGuardianFrontFileName, 17, 11, oldUserGuardianBitmap);
                uploadedPhotos.put("OldUserGuardianF", currentPhoto);
            } else if (requestCode == 12) { //机主监护人证件背面
                oldUserGuardianBitmap = loadPhotoBitmap(requestCode, resultCode, length);
                oldUserGuardianBackImage.setImageBitmap(oldUserGuardianBitmap);
                oldUserGuardianBackLabel.setVisibility(View.INVISIBLE);
                currentPhoto = new PendingPhoto(oldUserGuardianImageKey, oldUserGuardianFaceBytes, oldUserGuardianFaceSignBytes, oldUserGuardianBackFileName, 18, 12, oldUserGuardianBitmap);
                uploadedPhotos.put("OldUserGuardianB", currentPhoto);
            }

        } else if (resultCode == 1) {
            // Error result: the Intent's error extra is shown in a confirm dialog and nothing is
            // stored.
            App.showConfirmDialog(this, data.getStringExtra("error"), new DismissDialogListener5());
        } else if (resultCode == 2) {
            // Same request-code mapping and records as the RESULT_OK branch, but files are read
            // from app-private storage.
            storageType = "data";
            int raw_len = data.getIntExtra("length", 0);
            if (requestCode == 1) {
                newUserBitmap = loadPhotoBitmap(requestCode, resultCode, raw_len);
                newUserImage.setImageBitmap(newUserBitmap);
                newUserLabel.setVisibility(View.INVISIBLE);
                newUserUploaded = true;
                currentPhoto = new PendingPhoto(newUserImageKey, newUserFaceBytes, newUserFaceSignBytes, newUserPhotoName, 1, 1, newUserBitmap);
                uploadedPhotos.put("NewUser", currentPhoto);
            } else if (requestCode == 2) {
                newUserGuardianBitmap = loadPhotoBitmap(requestCode, resultCode, raw_len);
                newUserGuardianImage.setImageBitmap(newUserGuardianBitmap);
                newUserGuardianLabel.setVisibility(View.INVISIBLE);
                newUserGuardianUploaded = true;
                currentPhoto = new PendingPhoto(newUserGuardianImageKey, newUserGuardianFaceBytes, newUserGuardianFaceSignBytes, newUserGuardianPhotoName, 2, 2, newUserGuardianBitmap);
                uploadedPhotos.put("NewUserGuardian", currentPhoto);
            } else if (requestCode == 3) {
                oldUserBitmap = loadPhotoBitmap(requestCode, resultCode, raw_len);
                oldUserImage.setImageBitmap(oldUserBitmap);
                oldUserLabel.setVisibility(View.INVISIBLE);
                oldUserUploaded = true;
                currentPhoto = new PendingPhoto(oldUserImageKey, oldUserFaceBytes, oldUserFaceSignBytes, oldUserPhotoName, 3, 3, oldUserBitmap);
                uploadedPhotos.put("OldUser", currentPhoto);
            } else if (requestCode == 4) {
                oldUserGuardianBitmap = loadPhotoBitmap(requestCode, resultCode, raw_len);
                oldUserGuardianImage.setImageBitmap(oldUserGuardianBitmap);
                oldUserGuardianLabel.setVisibility(View.INVISIBLE);
                oldUserGuardianUploaded = true;
                currentPhoto = new PendingPhoto(oldUserGuardianImageKey, oldUserGuardianFaceBytes, oldUserGuardianFaceSignBytes, oldUserGuardianPhotoName, 4, 4, oldUserGuardianBitmap);
                uploadedPhotos.put("OldUserGuardian", currentPhoto);
            } else if (requestCode == 5) { //申请人证件正面
                newUserBitmap = loadPhotoBitmap(requestCode, resultCode, raw_len);
                newUserFrontImage.setImageBitmap(newUserBitmap);
                newUserFrontLabel.setVisibility(View.INVISIBLE);
                currentPhoto = new PendingPhoto(newUserImageKey, newUserFaceBytes, newUserFaceSignBytes, newUserFrontFileName, 11, 5, newUserBitmap);
                uploadedPhotos.put("NewUserF", currentPhoto);
            } else if (requestCode == 6) { //申请人证件背面
                newUserBitmap = loadPhotoBitmap(requestCode, resultCode, raw_len);
                newUserBackImage.setImageBitmap(newUserBitmap);
                newUserBackLabel.setVisibility(View.INVISIBLE);
                currentPhoto = new PendingPhoto(newUserImageKey, newUserFaceBytes, newUserFaceSignBytes, newUserBackFileName, 12, 6, newUserBitmap);
                uploadedPhotos.put("NewUserB", currentPhoto);
            } else if (requestCode == 7) { //申请人监护人证件正面
                newUserGuardianBitmap = loadPhotoBitmap(requestCode, resultCode, raw_len);
                newUserGuardianFrontImage.setImageBitmap(newUserGuardianBitmap);
                newUserGuardianFrontLabel.setVisibility(View.INVISIBLE);
                currentPhoto = new PendingPhoto(newUserGuardianImageKey, newUserGuardianFaceBytes, newUserGuardianFaceSignBytes, newUserGuardianFrontFileName, 13, 7, newUserGuardianBitmap);
                uploadedPhotos.put("NewUserGuardianF", currentPhoto);
            } else if (requestCode == 8) { //申请人监护人证件背面
                newUserGuardianBitmap = loadPhotoBitmap(requestCode, resultCode, raw_len);
                newUserGuardianBackImage.setImageBitmap(newUserGuardianBitmap);
                newUserGuardianBackLabel.setVisibility(View.INVISIBLE);
                currentPhoto = new PendingPhoto(newUserGuardianImageKey, newUserGuardianFaceBytes, newUserGuardianFaceSignBytes, newUserGuardianBackFileName, 14, 8, newUserGuardianBitmap);
                uploadedPhotos.put("NewUserGuardianB", currentPhoto);
            } else if (requestCode == 9) { //机主证件正面
                oldUserBitmap = loadPhotoBitmap(requestCode, resultCode, raw_len);
                oldUserFrontImage.setImageBitmap(oldUserBitmap);
                oldUserFrontLabel.setVisibility(View.INVISIBLE);
                currentPhoto = new PendingPhoto(oldUserImageKey, oldUserFaceBytes, oldUserFaceSignBytes, oldUserFrontFileName, 15, 9, oldUserBitmap);
                uploadedPhotos.put("OldUserF", currentPhoto);
            } else if (requestCode == 10) { //机主证件背面
                oldUserBitmap = loadPhotoBitmap(requestCode, resultCode, raw_len);
                oldUserBackImage.setImageBitmap(oldUserBitmap);
                oldUserBackLabel.setVisibility(View.INVISIBLE);
                currentPhoto = new PendingPhoto(oldUserImageKey, oldUserFaceBytes, oldUserFaceSignBytes, oldUserBackFileName, 16, 10, oldUserBitmap);
                uploadedPhotos.put("OldUserB", currentPhoto);
            } else if (requestCode == 11) { //机主监护人证件正面
                oldUserGuardianBitmap = loadPhotoBitmap(requestCode, resultCode, raw_len);
                oldUserGuardianFrontImage.setImageBitmap(oldUserGuardianBitmap);
                oldUserGuardianFrontLabel.setVisibility(View.INVISIBLE);
                currentPhoto = new PendingPhoto(oldUserGuardianImageKey, oldUserGuardianFaceBytes, oldUserGuardianFaceSignBytes, oldUserGuardianFrontFileName, 17, 11, oldUserGuardianBitmap);
                uploadedPhotos.put("OldUserGuardianF", currentPhoto);
            } else if (requestCode == 12) { //机主监护人证件背面
                oldUserGuardianBitmap = loadPhotoBitmap(requestCode, resultCode, raw_len);
                oldUserGuardianBackImage.setImageBitmap(oldUserGuardianBitmap);
                oldUserGuardianBackLabel.setVisibility(View.INVISIBLE);
                currentPhoto = new PendingPhoto(oldUserGuardianImageKey, oldUserGuardianFaceBytes, oldUserGuardianFaceSignBytes, oldUserGuardianBackFileName, 18, 12, oldUserGuardianBitmap);
                uploadedPhotos.put("OldUserGuardianB", currentPhoto);
            }
        } else if (resultCode == 3) {
            // Forwards the result, photoName and finishFlag extras, with this activity, to
            // ResultActivity1.start.
            ResultActivity1.start(this, data.getStringExtra("result"), data.getStringExtra("photoName"), data.getIntExtra("finishFlag", -1));
        } else if (resultCode == 4) {
            // Every liveness screen is started with request code 100, so the role comes from the
            // finishFlag extra (1 to 4), which matches the portrait request codes loadPhotoBitmap
            // expects.
            storageType = "sd";
            int finishFlag = data.getIntExtra("finishFlag", -1);
            int length = data.getIntExtra("length", -1);
            // Unlike the camera path, no PendingPhoto goes into uploadedPhotos. In liveness mode
            // the portrait keys are not in requiredPhotoKeys, so the uploaded flag alone marks the
            // portrait as taken.
            if (finishFlag == 1) {
                newUserBitmap = loadPhotoBitmap(finishFlag, resultCode, length);
                newUserImage.setImageBitmap(newUserBitmap);
                newUserLabel.setVisibility(View.INVISIBLE);
                newUserUploaded = true;
            } else if (finishFlag == 2) {
                newUserGuardianBitmap = loadPhotoBitmap(finishFlag, resultCode, length);
                newUserGuardianImage.setImageBitmap(newUserGuardianBitmap);
                newUserGuardianLabel.setVisibility(View.INVISIBLE);
                newUserGuardianUploaded = true;
            } else if (finishFlag == 3) {
                oldUserBitmap = loadPhotoBitmap(finishFlag, resultCode, length);
                oldUserImage.setImageBitmap(oldUserBitmap);
                oldUserLabel.setVisibility(View.INVISIBLE);
                oldUserUploaded = true;
            } else if (finishFlag == 4) {
                oldUserGuardianBitmap = loadPhotoBitmap(finishFlag, resultCode, length);
                oldUserGuardianImage.setImageBitmap(oldUserGuardianBitmap);
                oldUserGuardianLabel.setVisibility(View.INVISIBLE);
                oldUserGuardianUploaded = true;
            }
        }

    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_new_user:
                // Liveness mode (bodyCheckResult not blank and not "00") opens LivenessActivity1
                // with request code 100; plain mode opens CameraActivityNew with request code 1,
                // which onActivityResult maps to this role. finishFlag names the role in both
                // cases.
                if (!(StringUtils2.isBlank(bodyCheckResult)) && !"00".equals(bodyCheckResult)) {
                    Intent livenessIntent = new Intent(this, LivenessActivity1.class);
                    livenessIntent.putExtra("photoname", newUserPhotoName);
                    livenessIntent.putExtra("finishFlag", 1);
                    startActivityForResult(livenessIntent, 100);
                } else {
                    Intent intent2 = new Intent(this, CameraActivityNew.class);
                    intent2.putExtra("photoname", newUserPhotoName);
                    intent2.putExtra("finishFlag", 1);
                    startActivityForResult(intent2, 1);
                }
                break;
            // Same choice for the new user's guardian, role 2, with request code 2 in plain mode.
            case R.id.iv_new_user_guardian:
                if (!(StringUtils2.isBlank(bodyCheckResult)) && !"00".equals(bodyCheckResult)) {
                    Intent livenessIntent = new Intent(this, LivenessActivity1.class);
                    livenessIntent.putExtra("finishFlag", 2);
                    livenessIntent.putExtra("photoname", newUserGuardianPhotoName);
                    startActivityForResult(livenessIntent, 100);
                } else {
                    Intent intent3 = new Intent(this, CameraActivityNew.class);
                    intent3.putExtra("photoname", newUserGuardianPhotoName);
                    intent3.putExtra("finishFlag", 2);
                    startActivityForResult(intent3, 2);
                }
                break;
            // Same choice for the old user, role 3, with request code 3 in plain mode.
            case R.id.iv_old_user:
                if (!(StringUtils2.isBlank(bodyCheckResult)) && !"00".equals(bodyCheckResult)) {
                    Intent livenessIntent = new Intent(this, LivenessActivity1.class);
                    livenessIntent.putExtra("finishFlag", 3);
                    livenessIntent.putExtra("photoname", oldUserPhotoName);
                    startActivityForResult(livenessIntent, 100);
                } else {
                    Intent intent2 = new Intent(this, CameraActivityNew.class);
                    intent2.putExtra("photoname", oldUserPhotoName);
                    intent2.putExtra("finishFlag", 3);
                    startActivityForResult(intent2, 3);
                }
                break;
            // Same choice for the old user's guardian, role 4, with request code 4 in plain mode.
            case R.id.iv_old_user_guardian:
                if (!(StringUtils2.isBlank(bodyCheckResult)) && !"00".equals(bodyCheckResult)) {
                    Intent livenessIntent = new Intent(this, LivenessActivity1.class);
                    livenessIntent.putExtra("finishFlag", 4);
                    livenessIntent.putExtra("photoname", oldUserGuardianPhotoName);
                    startActivityForResult(livenessIntent, 100);
                } else {
                    Intent intent3 = new Intent(this, CameraActivityNew.class);
                    intent3.putExtra("photoname", oldUserGuardianPhotoName);
                    intent3.putExtra("finishFlag", 4);
                    startActivityForResult(intent3, 4);
                }
                break;
            case R.id.btn_picture_uploading:
                // In liveness mode the upload needs all four portrait flags and every required ID
                // side with a bitmap before startUploadFlow runs; plain mode hands the checks to
                // uploadPhotos.
                if (!(StringUtils2.isBlank(bodyCheckResult)) && !"00".equals(bodyCheckResult)) {
                    if (newUserUploaded && newUserGuardianUploaded && oldUserUploaded && oldUserGuardianUploaded) {
                        boolean photoSubmitted = true;
                        for(int i = 0;i < requiredPhotoKeys.size();i++)
                        {
                            String key = (String)requiredPhotoKeys.get(i);
                            PendingPhoto photo = (PendingPhoto)uploadedPhotos.get(key);
                            if(photo == null || photo.getBitmap() == null)
                            {
                                photoSubmitted = false;
                                break;
                            }
                        }
                        if (photoSubmitted) {
                            startUploadFlow();
                        } else {
                            App.showConfirmDialog(this, "请先进行拍照！", new DismissDialogListenerC());
                        }
                    } else {
                        App.showConfirmDialog(this, "请先进行拍照！", new DismissDialogListenerB());
                    }
                } else {
                    uploadPhotos();
                }
                break;
            case R.id.iv_new_user_front:
                // Every ID side uses OcrCameraActivity with the OCR type chosen in onCreate;
                // request codes 5 to 12 select the branch in onActivityResult, while finishFlag 11
                // to 18 goes to the camera screen.
                Intent intent_ids_front = new Intent(this, OcrCameraActivity.class);
                intent_ids_front.putExtra("ocr_type", newUserFrontOcrType);
                intent_ids_front.putExtra("photoname", newUserFrontFileName);
                intent_ids_front.putExtra("finishFlag", 11);
                startActivityForResult(intent_ids_front, 5);
                break;
            case R.id.iv_new_user_back:
                Intent intent_ids_back = new Intent(this, OcrCameraActivity.class);
                intent_ids_back.putExtra("ocr_type", newUserBackOcrType);
                intent_ids_back.putExtra("photoname", newUserBackFileName);
                intent_ids_back.putExtra("finishFlag", 12);
                startActivityForResult(intent_ids_back, 6);
                break;
            case R.id.iv_new_user_guardian_front:
                Intent intent_ids_guardian_front = new Intent(this, OcrCameraActivity.class);
                intent_ids_guardian_front.putExtra("ocr_type", newUserGuardianFrontOcrType);
                intent_ids_guardian_front.putExtra("photoname", newUserGuardianFrontFileName);
                intent_ids_guardian_front.putExtra("finishFlag", 13);
                startActivityForResult(intent_ids_guardian_front, 7);
                break;
            case R.id.iv_new_user_guardian_back:
                Intent intent_ids_guardian_back = new Intent(this, OcrCameraActivity.class);
                intent_ids_guardian_back.putExtra("ocr_type", newUserGuardianBackOcrType);
                intent_ids_guardian_back.putExtra("photoname", newUserGuardianBackFileName);
                intent_ids_guardian_back.putExtra("finishFlag", 14);
                startActivityForResult(intent_ids_guardian_back, 8);
                break;
            case R.id.iv_old_user_front:
                Intent intent_ids_old_front = new Intent(this, OcrCameraActivity.class);
                intent_ids_old_front.putExtra("ocr_type", oldUserFrontOcrType);
                intent_ids_old_front.putExtra("photoname", oldUserFrontFileName);
                intent_ids_old_front.putExtra("finishFlag", 15);
                startActivityForResult(intent_ids_old_front, 9);
                break;
            case R.id.iv_old_user_back:
                Intent intent_ids_old_back = new Intent(this, OcrCameraActivity.class);
                intent_ids_old_back.putExtra("ocr_type", oldUserBackOcrType);
                intent_ids_old_back.putExtra("photoname", oldUserBackFileName);
                intent_ids_old_back.putExtra("finishFlag", 16);
                startActivityForResult(intent_ids_old_back, 10);
                break;
            case R.id.iv_old_user_guardian_front:
                Intent intent_ids_old_guardian_front = new Intent(this, OcrCameraActivity.class);
                intent_ids_old_guardian_front.putExtra("ocr_type", oldUserGuardianFrontOcrType);
                intent_ids_old_guardian_front.putExtra("photoname", oldUserGuardianFrontFileName);
                intent_ids_old_guardian_front.putExtra("finishFlag", 17);
                startActivityForResult(intent_ids_old_guardian_front, 11);
                break;
            case R.id.iv_old_user_guardian_back:
                Intent intent_ids_old_guardian_back = new Intent(this, OcrCameraActivity.class);
                intent_ids_old_guardian_back.putExtra("ocr_type", oldUserGuardianBackOcrType);
                intent_ids_old_guardian_back.putExtra("photoname", oldUserGuardianBackFileName);
                intent_ids_old_guardian_back.putExtra("finishFlag", 18);
                startActivityForResult(intent_ids_old_guardian_back, 12);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locale_take_photos_idcards);

        // The collections and flags are created before the role blocks below, which fill them.
        uploadedPhotos = new HashMap();
        requiredPhotoKeys = new ArrayList();
        newUserUploaded = false;
        newUserGuardianUploaded = false;
        oldUserUploaded = false;
        oldUserGuardianUploaded = false;

        newUserLayout = (LinearLayout) findViewById(R.id.ll_newuser);
        oldUserLayout = (LinearLayout) findViewById(R.id.ll_olduser);
        newUserGuardianLayout = (LinearLayout) findViewById(R.id.ll_newuser_guardian);
        oldUserGuardianLayout = (LinearLayout) findViewById(R.id.ll_olduser_guardian);
        newUserDetailLayout = (LinearLayout) findViewById(R.id.ll_newuser1);
        newUserIdsLayout = (LinearLayout) findViewById(R.id.ll_newuser_ids);
        newUserGuardianDetailLayout = (LinearLayout) findViewById(R.id.ll_newuser_guardian1);
        newUserGuardianIdsLayout = (LinearLayout) findViewById(R.id.ll_newuser_guardian_ids);
        oldUserDetailLayout = (LinearLayout) findViewById(R.id.ll_olduser1);
        oldUserIdsLayout = (LinearLayout) findViewById(R.id.ll_olduser_ids);
        oldUserGuardianDetailLayout = (LinearLayout) findViewById(R.id.ll_olduser_guardian1);
        oldUserGuardianIdsLayout = (LinearLayout) findViewById(R.id.ll_olduser_guardian_ids);

        newUserImage = (XCRoundRectImageView) findViewById(R.id.iv_new_user);
        newUserGuardianImage = (XCRoundRectImageView) findViewById(R.id.iv_new_user_guardian);
        newUserFrontImage = (XCRoundRectImageView) findViewById(R.id.iv_new_user_front);
        newUserBackImage = (XCRoundRectImageView) findViewById(R.id.iv_new_user_back);
        newUserGuardianFrontImage = (XCRoundRectImageView) findViewById(R.id.iv_new_user_guardian_front);
        newUserGuardianBackImage = (XCRoundRectImageView) findViewById(R.id.iv_new_user_guardian_back);
        oldUserImage = (XCRoundRectImageView) findViewById(R.id.iv_old_user);
        oldUserGuardianImage = (XCRoundRectImageView) findViewById(R.id.iv_old_user_guardian);
        oldUserFrontImage = (XCRoundRectImageView) findViewById(R.id.iv_old_user_front);
        oldUserBackImage = (XCRoundRectImageView) findViewById(R.id.iv_old_user_back);
        oldUserGuardianFrontImage = (XCRoundRectImageView) findViewById(R.id.iv_old_user_guardian_front);
        oldUserGuardianBackImage = (XCRoundRectImageView) findViewById(R.id.iv_old_user_guardian_back);

        // These lookups keep no reference and set no listener.
        findViewById(R.id.rl_new_user);
        findViewById(R.id.rl_new_user_guardian);
        findViewById(R.id.rl_new_user_front);
        findViewById(R.id.rl_new_user_back);
        findViewById(R.id.rl_new_user_guardian_front);
        findViewById(R.id.rl_new_user_guardian_back);
        findViewById(R.id.rl_old_user);
        findViewById(R.id.rl_old_user_guardian);
        findViewById(R.id.rl_old_user_front);
        findViewById(R.id.rl_old_user_back);
        findViewById(R.id.rl_old_user_guardian_front);
        findViewById(R.id.rl_old_user_guardian_back);

        newUserLabel = (TextView) findViewById(R.id.tv_new_user);
        newUserGuardianLabel = (TextView) findViewById(R.id.tv_new_user_guardian);
        newUserFrontLabel = (TextView) findViewById(R.id.tv_new_user_front);
        newUserBackLabel = (TextView) findViewById(R.id.tv_new_user_back);
        newUserGuardianFrontLabel = (TextView) findViewById(R.id.tv_new_user_guardian_front);
        newUserGuardianBackLabel = (TextView) findViewById(R.id.tv_new_user_guardian_back);
        oldUserLabel = (TextView) findViewById(R.id.tv_old_user);
        oldUserGuardianLabel = (TextView) findViewById(R.id.tv_old_user_guardian);
        oldUserFrontLabel = (TextView) findViewById(R.id.tv_old_user_front);
        oldUserBackLabel = (TextView) findViewById(R.id.tv_old_user_back);
        oldUserGuardianFrontLabel = (TextView) findViewById(R.id.tv_old_user_guardian_front);
        oldUserGuardianBackLabel = (TextView) findViewById(R.id.tv_old_user_guardian_back);

        uploadButton = (Button) findViewById(R.id.btn_picture_uploading);
        findViewById(R.id.view1);
        findViewById(R.id.view2);
        backButton = (Button) findViewById(R.id.btn_back);
        // The activity listens to both buttons and all twelve tiles; onClick tells them apart by
        // view id.
        backButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        newUserImage.setOnClickListener(this);
        newUserGuardianImage.setOnClickListener(this);
        newUserFrontImage.setOnClickListener(this);
        newUserBackImage.setOnClickListener(this);
        newUserGuardianFrontImage.setOnClickListener(this);
        newUserGuardianBackImage.setOnClickListener(this);
        oldUserImage.setOnClickListener(this);
        oldUserGuardianImage.setOnClickListener(this);
        oldUserFrontImage.setOnClickListener(this);
        oldUserBackImage.setOnClickListener(this);
        oldUserGuardianFrontImage.setOnClickListener(this);
        oldUserGuardianBackImage.setOnClickListener(this);

        uploadButton.setOnClickListener(this);

        // Both extras are required: info supplies the order number, portrait names, ID flags and
        // certificate types, and check supplies the mode and the upload values.
        OrderRecord context = (OrderRecord) getIntent().getSerializableExtra("info");
        orderNo = context.getOrderNo();
        newUserPhotoName = context.getNewUserPhotoName();
        newUserGuardianPhotoName = context.getNewUserGuardianPhotoName();
        oldUserPhotoName = context.getOldUserPhotoName();
        oldUserGuardianPhotoName = context.getOldUserGuardianPhotoName();

        // The list is rebuilt in role order; a portrait key is added only in plain mode, because
        // liveness mode checks portraits through the uploaded flags.
        requiredPhotoKeys.clear();

        CardRegistrationData context2 = (CardRegistrationData) getIntent().getSerializableExtra("check");
        bodyCheckResult = context2.getRegistrationId();

        // Only an exact empty name marks a role as absent. It then gets status 2 and uploaded
        // true, so the four-flag checks and startUploadFlow pass over it.
        if (!("").equals(newUserPhotoName)) {
            newUserLayout.setVisibility(View.VISIBLE);
            newUserDetailLayout.setVisibility(View.VISIBLE);
            if (StringUtils2.isBlank(bodyCheckResult) || "00".equals(bodyCheckResult))
                requiredPhotoKeys.add(photoTypeNames[0]);
        } else {
            newUserPhotoStatus = 2;
            newUserUploaded = true;
        }
        // ID flag "1" shows the ID section, requires both sides and names the files orderNo+11I
        // and orderNo+12I; for example, order A100 gives A10011I and A10012I.
        if ("1".equals(context.getNewUserIdsFlag())) {
            newUserLayout.setVisibility(View.VISIBLE);
            newUserIdsLayout.setVisibility(View.VISIBLE);
            newUserFrontFileName = orderNo + "11I";
            newUserBackFileName = orderNo + "12I";
            requiredPhotoKeys.add(photoTypeNames[1]);
            requiredPhotoKeys.add(photoTypeNames[2]);
            String cardType = context.getNewUserCertType();
            // Certificate types 10 and 11, 09, and 02 share OCR types 3 and 4 but use different
            // guide drawables; any other type, null included, gets OCR types 1 and 2.
            if ("10".equals(cardType) || "11".equals(cardType)) {
                newUserFrontImage.setImageResource(R.drawable.photo_zjsyzzmz);
                newUserBackImage.setImageResource(R.drawable.photo_rjgzyzzjfmz);
                newUserFrontOcrType = 3;
                newUserBackOcrType = 4;
            } else if ("09".equals(cardType)) {
                newUserFrontImage.setImageResource(R.drawable.photo_zjsyz);
                newUserBackImage.setImageResource(R.drawable.photo_bryz);
                newUserFrontOcrType = 3;
                newUserBackOcrType = 4;
            } else if ("02".equals(cardType)) {
                newUserFrontImage.setImageResource(R.drawable.photo_zjsyz);
                newUserBackImage.setImageResource(R.drawable.photo_rjgzyz);
                newUserFrontOcrType = 3;
                newUserBackOcrType = 4;
            } else {
                newUserFrontImage.setImageResource(R.drawable.photo_zjzmz);
                newUserBackImage.setImageResource(R.drawable.photo_zjfmz);
                newUserFrontOcrType = 1;
                newUserBackOcrType = 2;
            }
        }
        // Same steps for the new user's guardian: portrait key at index 3, ID keys at 4 and 5,
        // files ending 21I and 22I.
        if (!("").equals(newUserGuardianPhotoName)) {
            newUserGuardianLayout.setVisibility(View.VISIBLE);
            newUserGuardianDetailLayout.setVisibility(View.VISIBLE);
            if (StringUtils2.isBlank(bodyCheckResult) || "00".equals(bodyCheckResult))
                requiredPhotoKeys.add(photoTypeNames[3]);
        } else {
            newUserGuardianPhotoStatus = 2;
            newUserGuardianUploaded = true;
        }
        if ("1".equals(context.getNewUserGuardianIdsFlag())) {
            newUserGuardianLayout.setVisibility(View.VISIBLE);
            newUserGuardianIdsLayout.setVisibility(View.VISIBLE);
            newUserGuardianFrontFileName = orderNo + "21I";
            newUserGuardianBackFileName = orderNo + "22I";
            requiredPhotoKeys.add(photoTypeNames[4]);
            requiredPhotoKeys.add(photoTypeNames[5]);
            String cardType = context.getNewUserGuardianCertType();
            if ("10".equals(cardType) || "11".equals(cardType)) {
                newUserGuardianFrontImage.setImageResource(R.drawable.photo_zjsyzzmz);
                newUserGuardianBackImage.setImageResource(R.drawable.photo_rjgzyzzjfmz);
                newUserGuardianFrontOcrType = 3;
                newUserGuardianBackOcrType = 4;
            } else if ("09".equals(cardType)) {
                newUserGuardianFrontImage.setImageResource(R.drawable.photo_zjsyz);
                newUserGuardianBackImage.setImageResource(R.drawable.photo_bryz);
                newUserGuardianFrontOcrType = 3;
                newUserGuardianBackOcrType = 4;
            } else if ("02".equals(cardType)) {
                newUserGuardianFrontImage.setImageResource(R.drawable.photo_zjsyz);
                newUserGuardianBackImage.setImageResource(R.drawable.photo_rjgzyz);
                newUserGuardianFrontOcrType = 3;
                newUserGuardianBackOcrType = 4;
            } else {
                newUserGuardianFrontImage.setImageResource(R.drawable.photo_zjzmz);
                newUserGuardianBackImage.setImageResource(R.drawable.photo_zjfmz);
                newUserGuardianFrontOcrType = 1;
                newUserGuardianBackOcrType = 2;
            }
        }

        // Old user: portrait key at index 6, ID keys at 7 and 8, files ending 31I and 32I.
        if (!("").equals(oldUserPhotoName)) {
            oldUserLayout.setVisibility(View.VISIBLE);
            oldUserDetailLayout.setVisibility(View.VISIBLE);
            if (StringUtils2.isBlank(bodyCheckResult) || "00".equals(bodyCheckResult))
                requiredPhotoKeys.add(photoTypeNames[6]);
        } else {
            oldUserPhotoStatus = 2;
            oldUserUploaded = true;
        }
        if ("1".equals(context.getOldUserIdsFlag())) {
            oldUserLayout.setVisibility(View.VISIBLE);
            oldUserIdsLayout.setVisibility(View.VISIBLE);
            oldUserFrontFileName = orderNo + "31I";
            oldUserBackFileName = orderNo + "32I";
            requiredPhotoKeys.add(photoTypeNames[7]);
            requiredPhotoKeys.add(photoTypeNames[8]);
            String cardType = context.getOldUserCertType();
            if ("10".equals(cardType) || "11".equals(cardType)) {
                oldUserFrontImage.setImageResource(R.drawable.photo_zjsyzzmz);
                oldUserBackImage.setImageResource(R.drawable.photo_rjgzyzzjfmz);
                oldUserFrontOcrType = 3;
                oldUserBackOcrType = 4;
            } else if ("09".equals(cardType)) {
                oldUserFrontImage.setImageResource(R.drawable.photo_zjsyz);
                oldUserBackImage.setImageResource(R.drawable.photo_bryz);
                oldUserFrontOcrType = 3;
                oldUserBackOcrType = 4;
            } else if ("02".equals(cardType)) {
                oldUserFrontImage.setImageResource(R.drawable.photo_zjsyz);
                oldUserBackImage.setImageResource(R.drawable.photo_rjgzyz);
                oldUserFrontOcrType = 3;
                oldUserBackOcrType = 4;
            } else {
                oldUserFrontImage.setImageResource(R.drawable.photo_zjzmz);
                oldUserBackImage.setImageResource(R.drawable.photo_zjfmz);
                oldUserFrontOcrType = 1;
                oldUserBackOcrType = 2;
            }
        }
        // Old user's guardian: portrait key at index 9, ID keys at 10 and 11, files ending 41I and
        // 42I.
        if (!("").equals(oldUserGuardianPhotoName)) {
            oldUserGuardianLayout.setVisibility(View.VISIBLE);
            oldUserGuardianDetailLayout.setVisibility(View.VISIBLE);
            if (StringUtils2.isBlank(bodyCheckResult) || "00".equals(bodyCheckResult))
                requiredPhotoKeys.add(photoTypeNames[9]);
        } else {
            oldUserGuardianPhotoStatus = 2;
            oldUserGuardianUploaded = true;
        }
        if ("1".equals(context.getOldUserGuardianIdsFlag())) {
            oldUserGuardianLayout.setVisibility(View.VISIBLE);
            oldUserGuardianIdsLayout.setVisibility(View.VISIBLE);
            oldUserGuardianFrontFileName = orderNo + "41I";
            oldUserGuardianBackFileName = orderNo + "42I";
            requiredPhotoKeys.add(photoTypeNames[10]);
            requiredPhotoKeys.add(photoTypeNames[11]);
            String cardType = context.getOldUserGuardianCertType();
            if ("10".equals(cardType) || "11".equals(cardType)) {
                oldUserGuardianFrontImage.setImageResource(R.drawable.photo_zjsyzzmz);
                oldUserGuardianBackImage.setImageResource(R.drawable.photo_rjgzyzzjfmz);
                oldUserGuardianFrontOcrType = 3;
                oldUserGuardianBackOcrType = 4;
            } else if ("09".equals(cardType)) {
                oldUserGuardianFrontImage.setImageResource(R.drawable.photo_zjsyz);
                oldUserGuardianBackImage.setImageResource(R.drawable.photo_bryz);
                oldUserGuardianFrontOcrType = 3;
                oldUserGuardianBackOcrType = 4;
            } else if ("02".equals(cardType)) {
                oldUserGuardianFrontImage.setImageResource(R.drawable.photo_zjsyz);
                oldUserGuardianBackImage.setImageResource(R.drawable.photo_rjgzyz);
                oldUserGuardianFrontOcrType = 3;
                oldUserGuardianBackOcrType = 4;
            } else {
                oldUserGuardianFrontImage.setImageResource(R.drawable.photo_zjzmz);
                oldUserGuardianBackImage.setImageResource(R.drawable.photo_zjfmz);
                oldUserGuardianFrontOcrType = 1;
                oldUserGuardianBackOcrType = 2;
            }
        }

        // Values for every Uploader2 built later; the field names differ from the getters, so the
        // mapping is by assignment here, not by name.
        applicantName = context2.getName();
        idCardNumber = context2.getIdNumber();
        checkValue = context2.getEthnicity();
        Log.e("", "mValue=" + checkValue);
        checkToken = context2.getAddress();
        checkSequence = context2.getGender();

        // Two byte arrays per role, handed to uploadHelper when that role's portrait is compared.
        newUserFaceBytes = context2.getFrontImage();
        newUserFaceSignBytes = context2.getBackImage();
        newUserGuardianFaceBytes = context2.getPortraitImage();
        newUserGuardianFaceSignBytes = context2.getSignatureImage();
        oldUserFaceBytes = context2.getFingerprintA();
        oldUserFaceSignBytes = context2.getFingerprintB();
        oldUserGuardianFaceBytes = context2.getFingerprintImageA();
        oldUserGuardianFaceSignBytes = context2.getFingerprintImageB();

        // Per-role keys used for setNeedCompare and as the portrait PendingPhoto key.
        newUserImageKey = context2.getValidity();
        newUserGuardianImageKey = context2.getPhotoCode();
        oldUserImageKey = context2.getPhotoHash();
        oldUserGuardianImageKey = context2.getFingerprintCode();

        // Stores the serial number in a static field of SoapRequest, so it outlives this activity;
        // startUploadFlow parses it as the upload mode and startBodyCheckUpload passes it to
        // Uploader2.
        SoapRequest.reservedTextU = context2.getSerialNo();

        Log.v("", "bodyCheck = " + bodyCheckResult);
        Log.v("", "actionNum = " + SoapRequest.reservedTextU);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
