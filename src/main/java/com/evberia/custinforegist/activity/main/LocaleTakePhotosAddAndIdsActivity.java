/*
 * Runs the on-site photo step of an order for up to four people: the new user, the new user's
 * guardian, the old user and the old user's guardian. onCreate reads an OrderRecord and a
 * CardBiometricData from the Intent and decides which portrait slots and which ID front and back
 * slots to show, and which photoMap keys must be filled. Tapping a slot starts a camera, OCR
 * camera or liveness activity. onActivityResult then loads the saved file, whose head is
 * DES-encrypted, through loadBitmap, shows it, and stores a PendingPhoto in photoMap. The upload
 * button checks that every required key holds a bitmap. It then either starts UploadPhotosTask or
 * walks continueUpload, which finds the first person still owing a face match or photo upload and
 * starts that task on a new thread. The tasks receive this activity, and compareFace reads and
 * writes its shared fields such as uploader2, photoSource, the similarity strings and the error
 * texts.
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
import com.evberia.custinforegist.api.config.PhOrderReportRequest;
import com.evberia.custinforegist.api.config.PhOrderStateRequest;
import com.evberia.custinforegist.api.config.SoapRequest;
import com.evberia.custinforegist.api.model.CardBiometricData;
import com.evberia.custinforegist.api.model.OrderRecord;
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
 * Acts as its own click listener, so onClick dispatches every tap by view id. The same numeric
 * codes serve three roles: request codes for startActivityForResult, flags for loadBitmap, and
 * flags stored in each PendingPhoto.
 */
public class LocaleTakePhotosAddAndIdsActivity extends BaseActivity implements
        View.OnClickListener {
    PhOrderReportRequest reportRequest;
    /**
     * Holds the order-state request most recently built by queryOrderState, which is also handed
     * to executeRequest.
     */
    PhOrderStateRequest stateRequest;
    /**
     * Order number taken from the Intent's OrderRecord. It is sent with the order-state query and
     * forms the prefix of every ID photo file name built in onCreate.
     */
    String flowNo;
    /**
     * Portrait file names per person, copied from the OrderRecord. An empty name makes onCreate
     * hide that person's portrait slot and mark it done, and compareFace treats an empty name as
     * an immediate match.
     */
    String photoNewUser;
    String photoNewUserGuardian;
    String photoOldUser;
    String photoOldUserGuardian;
    /**
     * ID side file names, set only when that person's ids flag is "1": flowNo plus a two-digit
     * slot code plus "I". For example, flowNo 123 gives 12311I and 12312I for the new user's front
     * and back.
     */
    private String photoNewUserFront;
    private String photoNewUserGuardianFront;
    private String photoOldUserFront;
    private String photoOldUserGuardianFront;
    private String photoNewUserBack;
    private String photoNewUserGuardianBack;
    private String photoOldUserBack;
    private String photoOldUserGuardianBack;
    /**
     * Set by onActivityResult to "sd" for RESULT_OK and result 4, or to "data" for result 2.
     * compareFace reads it to choose the directory holding the photo file; any other value makes
     * compareFace return -2.
     */
    String photoSource = "";

    /**
     * Gate flags that startFaceMatch, startPhotoUpload and the upload button require to be all
     * true. onCreate sets a flag to true at once for a person with no portrait, so an absent
     * person never blocks the gate.
     */
    private boolean newUserPhotoTaken;
    private boolean guardianPhotoTaken;
    private boolean oldUserPhotoTaken;
    private boolean oldGuardianPhotoTaken;
    /**
     * Latest bitmap per person. A person's portrait, ID front and ID back all write to the same
     * field, so it holds whichever of the three was loaded last.
     */
    private Bitmap newUserBitmap;
    private Bitmap guardianBitmap;
    private Bitmap oldUserBitmap;
    private Bitmap oldGuardianBitmap;

    XCRoundRectImageView ivNewUser;
    XCRoundRectImageView ivNewUserGuardian;
    XCRoundRectImageView ivOldUser;
    XCRoundRectImageView ivOldUserGuardian;
    private XCRoundRectImageView ivNewUserFront;
    private XCRoundRectImageView ivNewUserBack;
    private XCRoundRectImageView ivNewUserGuardianFront;
    private XCRoundRectImageView ivNewUserGuardianBack;
    private XCRoundRectImageView ivOldUserFront;
    private XCRoundRectImageView ivOldUserBack;
    private XCRoundRectImageView ivOldUserGuardianFront;
    private XCRoundRectImageView ivOldUserGuardianBack;
    /**
     * Text overlays on the portrait slots, made INVISIBLE as soon as that slot shows a loaded
     * picture.
     */
    TextView tvNewUser;
    TextView tvNewUserGuardian;
    TextView tvOldUser;
    TextView tvOldUserGuardian;

    /**
     * Rebuilt before every use. startPhotoUpload makes a new Uploader; uploadAllPhotos,
     * startFaceMatch and startFaceMatchUpload each make a new Uploader2. compareFace dereferences
     * uploader2 directly, so one of those must run first.
     */
    Uploader uploader = null;
    Uploader2 uploader2 = null;
    /**
     * Similarity text cut from the server reply by compareFace, one slot per person. A "1" reply
     * fills them for flags 1 to 4 and a "2" reply for flags 7 to 10; for example, flag 8 with
     * reply "2|xx" puts "xx" into similarity2.
     */
    String similarity1 = "";
    String similarity2 = "";
    String similarity3 = "";
    String similarity4 = "";
    /**
     * Filled by compareFace when a comparison fails: errorDetail gets the text after the "|" and
     * errorMessage gets a fixed prompt asking the user to retake the photo or redo the liveness
     * check.
     */
    String errorMessage;
    String errorDetail;

    /**
     * All start at -2. onCreate sets a person's state to 2 when that person has no portrait.
     * continueUpload treats 2 like a blank portrait name and moves on to that person's ID photos
     * and then to the next person.
     */
    int newUserStatus = -2;
    int newUserCheckStateValue = -2;
    int guardianCheckState = -2;
    int oldUserCheckState = -2;
    int oldGuardianCheckState = -2;

    /**
     * photoMap keys, three per person in the order portrait, ID front (F), ID back (B). onCreate
     * copies them into requiredKeys by index: 0 to 2 new user, 3 to 5 new guardian, 6 to 8 old
     * user, 9 to 11 old guardian.
     */
    private String[] photoTypeKeys = new String[]{"NewUser", "NewUserF", "NewUserB",
            "NewUserGuardian", "NewUserGuardianF", "NewUserGuardianB",
            "OldUser", "OldUserF", "OldUserB", "OldUserGuardian",
            "OldUserGuardianF", "OldUserGuardianB"};
    /**
     * Maps each key from photoTypeKeys to the PendingPhoto most recently captured for it. A new
     * capture for the same key replaces the old record.
     */
    Map photoMap;
    /**
     * Keys that must map to a PendingPhoto with a non-null bitmap before any upload starts. It is
     * cleared and rebuilt in onCreate from the order's flags.
     */
    List requiredKeys;
    /**
     * Record built by the latest successful capture; the same object is also put into photoMap.
     */
    private PendingPhoto currentRecord;

    private Button btnBack;
    private Button btnPictureUploading;

    /**
     * Card data copied from CardBiometricData in onCreate. Each person's PendingPhoto takes a
     * fixed pair of these arrays plus one code string, and Uploader2 is built from the text
     * fields.
     */
    byte[] frontImage, backImage, portraitImage, signatureImage,
            fingerprintA, fingerprintB, fingerprintImageA, fingerprintImageB;
    String validity, fingerprintCode, photoCode, photoHash;
    String validity2, idNumber, ethnicity, address, gender;
    /**
     * Liveness switch. Blank or "00" means plain camera capture and uploadAllPhotos; any other
     * value sends portrait taps to LivenessActivity1 and the upload button to continueUpload.
     * onCreate sets it to "00".
     */
    String bodyCheck;

    private LinearLayout llNewUser;
    private LinearLayout llOldUser;
    private LinearLayout llNewUserGuardian;
    private LinearLayout llOldUserGuardian;

    private LinearLayout llNewUser1;
    private LinearLayout llNewUserIds;
    private LinearLayout llNewUserGuardian1;
    private LinearLayout llNewUserGuardianIds;
    private LinearLayout llOldUser1;
    private LinearLayout llOldUserIds;
    private LinearLayout llOldUserGuardian1;
    private LinearLayout llOldUserGuardianIds;

    TextView tvNewUserFront;
    TextView tvNewUserBack;
    TextView tvNewUserGuardianFront;
    TextView tvNewUserGuardianBack;
    TextView tvOldUserFront;
    TextView tvOldUserBack;
    TextView tvOldUserGuardianFront;
    TextView tvOldUserGuardianBack;

    /**
     * OCR mode passed as "ocr_type" to OcrCameraActivity. onCreate sets 3 and 4 for cert types
     * "10", "11", "09" and "02", and 1 and 2 for any other type.
     */
    private int newUserFrontOcr;
    private int newUserGuardianFrontOcr;
    private int oldUserFrontOcr;
    private int oldUserGuardianFrontOcr;
    private int newUserBackOcr;
    private int newUserGuardianBackOcr;
    private int oldUserBackOcr;
    private int oldUserGuardianBackOcr;

    /**
     * Handler bound to this activity. continueUpload posts message 7 to it once no person is left,
     * and queryOrderState passes it to executeRequest.
     */
    Handler handler = new MainHandler(this);

    // Uploads a photo for face comparison. Returns 1 or 2 on a match, 3 when the liveness check
    // failed, 0 on a mismatch, -1 on a malformed reply and -2 when the photo file is missing.
    static int compareFace(LocaleTakePhotosAddAndIdsActivity activity, String orderNo, int flag, String checkCode,
            byte[] frontData, byte[] backData, String photoName) {
        // Reply format handled below is "<status digit>...|<detail>". For example, "1|0.93" stores
        // "0.93" as a similarity and returns 1, while "0|bad" stores "bad" as errorDetail and
        // returns 0.
        int code;
        // An empty photo name skips the upload entirely and jumps to code 1, so a person without a
        // portrait counts as matched.
        if (!"".equals(photoName)) {
            // Loads this comparison's parameters into the shared uploader2 before the upload.
            // These calls assume uploader2 was just built by startFaceMatch, uploadAllPhotos or
            // startFaceMatchUpload.
            activity.uploader2.setMd5Index(flag);
            activity.uploader2.setNeedCompare(checkCode);
            activity.uploader2.setCertId(frontData);
            activity.uploader2.setCertName(backData);
            // Selects the file location that matches how the photo arrived; photoSource was set in
            // onActivityResult for the most recent capture.
            if ("sd".equals(activity.photoSource)) {
                // Same directory that loadBitmap reads for RESULT_OK and result 4: "realnameh"
                // under external storage.
                File file = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()
                        .getAbsolutePath())).append("/realnameh/").append(photoName).toString());
                if (file.exists()) {
                    // Blocking network call, so compareFace must not run on the main thread.
                    String result = activity.uploader2.upload(SoapRequest.reservedTextY, "r", orderNo, photoName, file);
                    // Only the first character of the reply is tested, so "1" and "10|x" both take
                    // this branch.
                    if (result.startsWith("1")) {
                        int indexOf = result.indexOf("|");
                        if (indexOf != -1) {
                            indexOf++;
                            String similar = result.substring(indexOf);
                            Log.e("", "similar=" + similar);
                            // Flags 1 to 4 select which person's similarity to store. Any other
                            // flag still returns 1 but stores nothing.
                            if (flag == 1) {
                                activity.similarity1 = similar;
                            } else if (flag == 2) {
                                activity.similarity2 = similar;
                            } else if (flag == 3) {
                                activity.similarity3 = similar;
                            } else if (flag == 4) {
                                activity.similarity4 = similar;
                            }
                            return 1;
                        }
                        // A "1" reply without a "|" still counts as a match but leaves the
                        // similarity fields untouched.
                        return 1;
                    }
                    // Status "2" uses flags 7 to 10, which still map onto similarity1 to
                    // similarity4 in person order.
                    if (result.startsWith("2")) {
                        int indexOf = result.indexOf("|");
                        if (indexOf != -1) {
                            indexOf++;
                            String similar = result.substring(indexOf);
                            Log.e("", "similar=" + similar);
                            if (flag == 7) {
                                activity.similarity1 = similar;
                            } else if (flag == 8) {
                                activity.similarity2 = similar;
                            } else if (flag == 9) {
                                activity.similarity3 = similar;
                            } else if (flag == 10) {
                                activity.similarity4 = similar;
                            }
                            return 2;
                        }
                        return 2;
                    }
                    // Status "3" means the liveness check failed; it returns 3 only when a detail
                    // part follows the "|".
                    if (result.startsWith("3")) {
                        int indexOf = result.indexOf("|");
                        if (indexOf != -1) {
                            indexOf++;
                            activity.errorDetail = result.substring(indexOf);
                            Log.e("", "error= " + activity.errorDetail);
                            activity.errorMessage = "校验失败，请重新活体检测";
                            return 3;
                        }
                        // A "3" reply with no "|" cannot carry a detail, so it is reported as
                        // malformed (-1).
                        return -1;
                    }
                    // Any other first character is a comparison failure when a "|" is present, and
                    // -1 otherwise.
                    int indexOf = result.indexOf("|");
                    if (indexOf != -1) {
                        indexOf++;
                        activity.errorDetail = result.substring(indexOf);
                        Log.e("", "error= " + activity.errorDetail);
                        activity.errorMessage = "人脸比对失败，请重新拍照并上传";
                        return 0;
                    }
                    // Falls out with -1; the -2 below is reached only when the file is missing or
                    // photoSource is neither "sd" nor "data".
                    return -1;
                }
            } else if ("data".equals(activity.photoSource)) {
                // Fixed path inside the package's data directory, where captures saved with result
                // code 2 are read back by loadBitmap through openFileInput.
                File file = new File("/data/data/com.evberia.custinforegist/files/" + photoName);
                if (file.exists()) {
                    String result = activity.uploader2.upload(SoapRequest.reservedTextY, "r", orderNo, photoName, file);
                    // In this branch only status "1" is recognised. Any other reply with a "|",
                    // including "2" and "3", returns 0 with the retake prompt.
                    if (result.startsWith("1")) {
                        int indexOf = result.indexOf("|");
                        if (indexOf != -1) {
                            indexOf++;
                            String similar = result.substring(indexOf);
                            Log.e("", "similar=" + similar);
                            if (flag == 1) {
                                activity.similarity1 = similar;
                            } else if (flag == 2) {
                                activity.similarity2 = similar;
                            } else if (flag == 3) {
                                activity.similarity3 = similar;
                            } else if (flag == 4) {
                                activity.similarity4 = similar;
                            }
                            return 1;
                        }
                        return 1;
                    }
                    int indexOf = result.indexOf("|");
                    if (indexOf != -1) {
                        indexOf++;
                        activity.errorDetail = result.substring(indexOf);
                        activity.errorMessage = "人脸比对失败，请重新拍照并上传";
                        Log.e("", "error= " + activity.errorDetail);
                        return 0;
                    }
                    return -1;
                }
            }
            // Reached when photoSource is neither value or the expected file does not exist.
            code = -2;
        } else {
            // Nothing to compare, so the caller sees a match.
            code = 1;
        }
        return code;
    }

    /**
     * Reads and decodes one saved photo. flag picks the slot (1 to 4 portraits; 5 to 12 ID front
     * and back in person order) and resultCode picks the directory. length is the chunk size used
     * by readFile. Returns null when the file is absent, the result code is unknown, or the stream
     * cannot be read.
     */
    private Bitmap loadBitmap(int flag, int resultCode, int length) {
        Bitmap bitmap = null;
        byte[] buffer = null;
        String photoPath = "";
        // RESULT_OK and result 4 mean the camera stored the file under external storage; result 2
        // means it went to the app's private files directory.
        if (resultCode == RESULT_OK || resultCode == 4) {
            if (flag == 1) {
                photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "realnameh" + "/" + photoNewUser;
            } else if (flag == 2) {
                photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "realnameh" + "/" + photoNewUserGuardian;
            } else if (flag == 3) {
                photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "realnameh" + "/" + photoOldUser;
            } else if (flag == 4) {
                photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "realnameh" + "/" + photoOldUserGuardian;
            } else if (flag == 5) {
                photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "realnameh" + "/" + photoNewUserFront;
            } else if (flag == 6) {
                photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "realnameh" + "/" + photoNewUserBack;
            } else if (flag == 7) {
                photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "realnameh" + "/" + photoNewUserGuardianFront;
            } else if (flag == 8) {
                photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "realnameh" + "/" + photoNewUserGuardianBack;
            } else if (flag == 9) {
                photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "realnameh" + "/" + photoOldUserFront;
            } else if (flag == 10) {
                photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "realnameh" + "/" + photoOldUserBack;
            } else if (flag == 11) {
                photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "realnameh" + "/" + photoOldUserGuardianFront;
            } else if (flag == 12) {
                photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "realnameh" + "/" + photoOldUserGuardianBack;
            }
            // A flag outside 1 to 12 leaves photoPath empty, which names no existing file, so the
            // method returns null here.
            File file = new File(photoPath);
            if (!file.exists()) {
                return bitmap;
            }
            // The whole file is read into memory before decryption.
            buffer = readFile(photoPath, length);

            // The first 1032 bytes are DES-encrypted; they decrypt back into the first 1024 bytes of the image.
            byte[] buffer2 = new byte[buffer.length - 8];
            // Assuming the file's plaintext tail starts at byte 1032, this copy puts it at offset
            // 1024 of buffer2, which is 8 bytes shorter than the file. For example, a 5000-byte
            // file gives a 4992-byte buffer2: 1024 decrypted bytes followed by bytes 1032 to 4999.
            CommonUtils.copyBytes(buffer2, 1024, buffer, 1032, buffer.length);
            byte[] newBuffer = new byte[1032];

            CommonUtils.copyBytes(newBuffer, 0, buffer, 0, 1032);
            // The decryption key is the literal shown here, and the same literal is used in the
            // result-2 branch below; both must agree with whatever wrote the file.
            byte[] decryptedBuffer = DesCrypto.decryptBytes("CHANGEME", newBuffer);

            // Only the first 1024 decrypted bytes are placed in front of the tail to rebuild the
            // full image.
            CommonUtils.copyBytes(buffer2, 0, decryptedBuffer, 0, 1024);
            // BitmapFactory returns null when the bytes do not form a decodable image, and that
            // null is what callers get.
            bitmap = BitmapFactory.decodeByteArray(buffer2, 0, buffer2.length);

        } else if (resultCode == 2) {
            // Result 2 reads the same layout from the app's private files, opened by name through
            // openFileInput.
            FileInputStream fis = null;
            try {
                if (flag == 1) {
                    fis = openFileInput(photoNewUser);
                } else if (flag == 2) {
                    fis = openFileInput(photoNewUserGuardian);
                } else if (flag == 3) {
                    fis = openFileInput(photoOldUser);
                } else if (flag == 4) {
                    fis = openFileInput(photoOldUserGuardian);
                } else if (flag == 5) {
                    fis = openFileInput(photoNewUserFront);
                } else if (flag == 6) {
                    fis = openFileInput(photoNewUserBack);
                } else if (flag == 7) {
                    fis = openFileInput(photoNewUserGuardianFront);
                } else if (flag == 8) {
                    fis = openFileInput(photoNewUserGuardianBack);
                } else if (flag == 9) {
                    fis = openFileInput(photoOldUserFront);
                } else if (flag == 10) {
                    fis = openFileInput(photoOldUserBack);
                } else if (flag == 11) {
                    fis = openFileInput(photoOldUserGuardianFront);
                } else if (flag == 12) {
                    fis = openFileInput(photoOldUserGuardianBack);
                }
                // Sizes the buffer from available() and fills it with a single read call instead
                // of the chunked readFile.
                buffer = new byte[fis.available()];
                fis.read(buffer);

                // Same layout as the storage branch: drop the 8 extra bytes, decrypt the first
                // 1032 back into 1024, and keep the rest.
                byte[] buffer2 = new byte[buffer.length - 8];
                CommonUtils.copyBytes(buffer2, 1024, buffer, 1032, buffer.length);
                byte[] newBuffer = new byte[1032];

                CommonUtils.copyBytes(newBuffer, 0, buffer, 0, 1032);
                byte[] decryptedBuffer = DesCrypto.decryptBytes("CHANGEME", newBuffer);

                CommonUtils.copyBytes(buffer2, 0, decryptedBuffer, 0, 1024);
                bitmap = BitmapFactory.decodeByteArray(buffer2, 0, buffer2.length);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                bitmap = null;
            } catch (IOException e) {
                e.printStackTrace();
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * Path used when bodyCheck is blank or "00". It checks that every required key has a
     * PendingPhoto with a bitmap, then starts UploadPhotosTask on a new thread behind a progress
     * dialog. The first missing entry shows the "take photos first" dialog and stops.
     */
    private void uploadAllPhotos() {
        // Built before the check so that uploader2 is current whichever way this method returns.
        uploader2 = new Uploader2(
                LocaleTakePhotosAddAndIdsActivity.this, validity2, idNumber,
                address, gender, ethnicity);
        // An empty requiredKeys passes straight through, so the upload starts with nothing
        // checked.
        for (String photoTypeKey : (List<String>) requiredKeys) {
            PendingPhoto record = (PendingPhoto) photoMap.get(photoTypeKey);
            if (record == null || record.getBitmap() == null) {
                App.showConfirmDialog(LocaleTakePhotosAddAndIdsActivity.this, "请先进行拍照！",
                        new ConfirmDismissListener());
                return;
            }
        }
        // The progress dialog is shown here on the main thread, before the worker thread starts.
        LoginHelper.showProgress(LocaleTakePhotosAddAndIdsActivity.this, "提示信息",
                "正在上传图片...");
        new Thread(new UploadPhotosTask(LocaleTakePhotosAddAndIdsActivity.this)).start();
    }

    /**
     * Walks the people in a fixed order: new user, new guardian, old user, old guardian. A person
     * whose portrait name is non-blank and whose check state is not 2 still needs a portrait
     * upload, so startPhotoUpload runs for that person. Otherwise, if that person's ID front and
     * back are not both done, startFaceMatch runs. Only when all four pass does it post message 7.
     */
    final void continueUpload() {
        // A blank portrait or state 2 means this person's portrait step is finished, so only the
        // ID photos are left to check.
        if (StringUtils2.isBlank(photoNewUser) || newUserCheckStateValue == 2) {
            // The back key is read without its own check. The upload button guarantees both keys
            // exist, because onCreate adds F and B to requiredKeys together and the button refuses
            // to proceed unless every required key is filled.
            if (photoMap.containsKey("NewUserF")) {
                PendingPhoto frontRecord = (PendingPhoto) photoMap.get("NewUserF");
                PendingPhoto backRecord = (PendingPhoto) photoMap.get("NewUserB");
                // getDone() equal to 1 on both sides means this person's ID pair is already
                // handled; anything else restarts the face match for person 1.
                if (!(frontRecord.getDone() == 1 && backRecord.getDone() == 1)) {
                    startFaceMatch(1);
                    return;
                }
            }
            // Same check for the new guardian, reached only once the new user is fully finished.
            if (StringUtils2.isBlank(photoNewUserGuardian) || guardianCheckState == 2) {
                if (photoMap.containsKey("NewUserGuardianF")) {
                    PendingPhoto frontRecord = (PendingPhoto) photoMap.get("NewUserGuardianF");
                    PendingPhoto backRecord = (PendingPhoto) photoMap.get("NewUserGuardianB");
                    if (!(frontRecord.getDone() == 1 && backRecord.getDone() == 1)) {
                        startFaceMatch(2);
                        return;
                    }
                }
                if (StringUtils2.isBlank(photoOldUser) || oldUserCheckState == 2) {
                    if (photoMap.containsKey("OldUserF")) {
                        PendingPhoto frontRecord = (PendingPhoto) photoMap.get("OldUserF");
                        PendingPhoto backRecord = (PendingPhoto) photoMap.get("OldUserB");
                        if (!(frontRecord.getDone() == 1 && backRecord.getDone() == 1)) {
                            startFaceMatch(3);
                            return;
                        }
                    }
                    if (StringUtils2.isBlank(photoOldUserGuardian) || oldGuardianCheckState == 2) {
                        if (photoMap.containsKey("OldUserGuardianF")) {
                            PendingPhoto frontRecord = (PendingPhoto) photoMap.get("OldUserGuardianF");
                            PendingPhoto backRecord = (PendingPhoto) photoMap.get("OldUserGuardianB");
                            if (!(frontRecord.getDone() == 1 && backRecord.getDone() == 1)) {
                                startFaceMatch(4);
                                return;
                            }
                        }
                        // Every person is finished; the handler takes over from here with message
                        // 7.
                        handler.obtainMessage(7).sendToTarget();
                    } else {
                        // The upload type comes from the shared static SoapRequest.reservedTextU.
                        // Only "1", "2" and "3" start an upload, and onCreate sets it to "0", so
                        // this branch starts nothing until that value changes. A non-numeric value
                        // makes parseInt throw.
                        int typeCode = Integer.parseInt(SoapRequest.reservedTextU);
                        if (typeCode == 3) {
                            startPhotoUpload(4, 3);
                        } else if (typeCode == 2) {
                            startPhotoUpload(4, 2);
                        } else if (typeCode == 1) {
                            startPhotoUpload(4, 1);
                        }
                    }
                } else {
                    int typeCode = Integer.parseInt(SoapRequest.reservedTextU);
                    if (typeCode == 3) {
                        startPhotoUpload(3, 3);
                    } else if (typeCode == 2) {
                        startPhotoUpload(3, 2);
                    } else if (typeCode == 1) {
                        startPhotoUpload(3, 1);
                    }
                }
            } else {
                int typeCode = Integer.parseInt(SoapRequest.reservedTextU);
                if (typeCode == 3) {
                    startPhotoUpload(2, 3);
                } else if (typeCode == 2) {
                    startPhotoUpload(2, 2);
                } else if (typeCode == 1) {
                    startPhotoUpload(2, 1);
                }
            }
        } else {
            // Same type dispatch as above, for the new user's portrait with flag 1.
            int typeCode = Integer.parseInt(SoapRequest.reservedTextU);
            if (typeCode == 3) {
                startPhotoUpload(1, 3);
            } else if (typeCode == 2) {
                startPhotoUpload(1, 2);
            } else if (typeCode == 1) {
                startPhotoUpload(1, 1);
            }
        }
    }

    /**
     * Starts FaceMatchTask for one person (flag 1 to 4) on a new thread. It requires all four gate
     * flags; otherwise it shows the "take photos first" dialog. A fresh Uploader2 is built either
     * way, so compareFace sees clean settings.
     */
    private void startFaceMatch(int flag) {
        uploader2 = new Uploader2(
                LocaleTakePhotosAddAndIdsActivity.this, validity2, idNumber,
                address, gender, ethnicity);
        // Persons with no portrait had their flags set true in onCreate, so only portraits that
        // were expected but not yet taken block this.
        if (newUserPhotoTaken && guardianPhotoTaken && oldUserPhotoTaken && oldGuardianPhotoTaken) {
            LoginHelper.showProgress(LocaleTakePhotosAddAndIdsActivity.this, "提示信息",
                    "正在上传图片...");
            new Thread(new FaceMatchTask(LocaleTakePhotosAddAndIdsActivity.this, flag)).start();
        } else {
            App.showConfirmDialog(LocaleTakePhotosAddAndIdsActivity.this, "请先进行拍照！",
                    new DismissDialogListener3());
        }

    }

    /**
     * Starts PhotoUploadTask2 for one person (flag) and upload type (type) on a new thread, behind
     * the same four-flag gate and progress dialog as startFaceMatch.
     */
    private void startPhotoUpload(int flag, int type) {
        uploader = new Uploader(LocaleTakePhotosAddAndIdsActivity.this);
        if (newUserPhotoTaken && guardianPhotoTaken && oldUserPhotoTaken && oldGuardianPhotoTaken) {
            LoginHelper.showProgress(LocaleTakePhotosAddAndIdsActivity.this, "提示信息",
                    "正在上传图片...");
            new Thread(new PhotoUploadTask2(LocaleTakePhotosAddAndIdsActivity.this, flag, type)).start();
        } else {
            App.showConfirmDialog(LocaleTakePhotosAddAndIdsActivity.this, "请先进行拍照！",
                    new DismissDialogListener4());
        }

    }

    /**
     * Static entry used outside instance methods. It rebuilds uploader2 with the longer
     * constructor that also carries bodyCheck and the current reservedTextU, then runs
     * LivenessCheckTask for the given person flag on a new thread, with no gate check.
     */
    static void startFaceMatchUpload(LocaleTakePhotosAddAndIdsActivity activity, int flag) {
        activity.uploader2 = new Uploader2(activity, activity.validity2, activity.idNumber, activity.address,
                activity.gender, activity.ethnicity, activity.bodyCheck, SoapRequest.reservedTextU);
        new Thread(new LivenessCheckTask(activity, flag)).start();
    }

    /**
     * Static route to the private startPhotoUpload, so the same gate and task start apply.
     */
    static void requestPhotoUpload(LocaleTakePhotosAddAndIdsActivity activity, int flag, int type) {
        activity.startPhotoUpload(flag, type);
    }

    /**
     * Reads a whole file through a chunk buffer of `length` bytes into a growing byte stream. It
     * returns null when the file cannot be opened or read, and callers such as loadBitmap go on to
     * use the result.
     */
    private static byte[] readFile(String path, int length) {
        File file = null;
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        byte[] buffer = null;
        try {
            file = new File(path);
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream(1000);
            byte[] chunk = new byte[length];
            int count = 0;
            while ((count = fis.read(chunk)) != -1) {
                bos.write(chunk, 0, count);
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
     * Builds a PhOrderStateRequest from the order number and the shared SoapRequest.reservedTextX,
     * then hands it to executeRequest together with the handler, the code 3, a long argument and a
     * QueryResultListener bound to this activity. Any exception during setup is only printed.
     */
    static void queryOrderState(LocaleTakePhotosAddAndIdsActivity activity) {
        try {
            activity.stateRequest = new PhOrderStateRequest(activity.flowNo, SoapRequest.reservedTextX);
            activity.executeRequest(activity.handler, 3, 450000L, activity.stateRequest, new QueryResultListener(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on resultCode first and only then on requestCode or finishFlag. RESULT_OK (saved
     * to storage) and result 2 (saved to private files) fill one of the 12 slots chosen by
     * requestCode. Result 1 shows the returned error text. Result 3 forwards to ResultActivity1.
     * Result 4 fills a portrait slot chosen by the "finishFlag" extra, so a liveness run started
     * with request code 100 is acted on only through results 1, 3 and 4.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final String errorKey = "error";
        final String resultKey = "result";
        final String photoNameKey = "photoName";
        final String finishFlagKey = "finishFlag";
        // In the RESULT_OK and result-2 branches, `data` must not be null, because the "length"
        // extra is read from it before anything else.
        if (resultCode == RESULT_OK) {

            final int length = data.getIntExtra("length", 0);

            // Recorded before loading so that later compareFace calls look for this capture's file
            // under external storage.
            photoSource = "sd";
            // Request codes 1 to 4 are portraits and set the person's gate flag. Codes 5 to 12 are
            // ID sides, and among them only code 7 sets a gate flag in this branch.
            if (requestCode == 1) {
                newUserBitmap = loadBitmap(requestCode, resultCode, length);

                ivNewUser.setImageBitmap(newUserBitmap);
                tvNewUser.setVisibility(View.INVISIBLE);
                newUserPhotoTaken = true;

                // The last two ints repeat the finishFlag sent to the camera and the request code
                // (1 and 1 for this portrait). Each person's record also carries a fixed code
                // string and byte-array pair copied from the card data.
                currentRecord = new PendingPhoto(validity, frontImage, backImage,
                        photoNewUser, 1, 1, newUserBitmap);
                photoMap.put("NewUser", currentRecord);
            } else if (requestCode == 2) {
                guardianBitmap = loadBitmap(requestCode, resultCode, length);

                ivNewUserGuardian.setImageBitmap(guardianBitmap);
                tvNewUserGuardian.setVisibility(View.INVISIBLE);
                guardianPhotoTaken = true;

                currentRecord = new PendingPhoto(photoCode, portraitImage, signatureImage,
                        photoNewUserGuardian, 2, 2, guardianBitmap);
                photoMap.put("NewUserGuardian", currentRecord);
            } else if (requestCode == 3) {
                oldUserBitmap = loadBitmap(requestCode, resultCode, length);

                ivOldUser.setImageBitmap(oldUserBitmap);
                tvOldUser.setVisibility(View.INVISIBLE);
                oldUserPhotoTaken = true;

                currentRecord = new PendingPhoto(photoHash, fingerprintA, fingerprintB,
                        photoOldUser, 3, 3, oldUserBitmap);
                photoMap.put("OldUser", currentRecord);
            } else if (requestCode == 4) {
                oldGuardianBitmap = loadBitmap(requestCode, resultCode, length);

                ivOldUserGuardian.setImageBitmap(oldGuardianBitmap);
                tvOldUserGuardian.setVisibility(View.INVISIBLE);
                oldGuardianPhotoTaken = true;

                currentRecord = new PendingPhoto(fingerprintCode, fingerprintImageA, fingerprintImageB,
                        photoOldUserGuardian, 4, 4, oldGuardianBitmap);
                photoMap.put("OldUserGuardian", currentRecord);
            } else if (requestCode == 5) {
                newUserBitmap = loadBitmap(requestCode, resultCode, length);
                ivNewUserFront.setImageBitmap(newUserBitmap);
                tvNewUserFront.setVisibility(View.INVISIBLE);
                // In the RESULT_OK branch, ID-side records carry the code string "0" for the first
                // four ID slots. The result-2 branch instead passes the person's card code, such
                // as validity here.
                currentRecord = new PendingPhoto("0", frontImage, backImage,
                        photoNewUserFront, 11, 5, newUserBitmap);
                photoMap.put("NewUserF", currentRecord);
            } else if (requestCode == 6) {
                newUserBitmap = loadBitmap(requestCode, resultCode, length);
                ivNewUserBack.setImageBitmap(newUserBitmap);
                tvNewUserBack.setVisibility(View.INVISIBLE);
                currentRecord = new PendingPhoto("0", frontImage, backImage,
                        photoNewUserBack, 12, 6, newUserBitmap);
                photoMap.put("NewUserB", currentRecord);
            } else if (requestCode == 7) {
                guardianBitmap = loadBitmap(requestCode, resultCode, length);
                ivNewUserGuardianFront.setImageBitmap(guardianBitmap);
                tvNewUserGuardianFront.setVisibility(View.INVISIBLE);
                // Unlike the other ID sides in this branch, the new guardian's front also marks
                // guardianPhotoTaken.
                guardianPhotoTaken = true;
                currentRecord = new PendingPhoto("0", portraitImage, signatureImage,
                        photoNewUserGuardianFront, 13, 7, guardianBitmap);
                photoMap.put("NewUserGuardianF", currentRecord);
            } else if (requestCode == 8) {
                guardianBitmap = loadBitmap(requestCode, resultCode, length);
                ivNewUserGuardianBack.setImageBitmap(guardianBitmap);
                tvNewUserGuardianBack.setVisibility(View.INVISIBLE);
                currentRecord = new PendingPhoto("0", portraitImage, signatureImage,
                        photoNewUserGuardianBack, 14, 8, guardianBitmap);
                photoMap.put("NewUserGuardianB", currentRecord);
            } else if (requestCode == 9) {
                oldUserBitmap = loadBitmap(requestCode, resultCode, length);
                ivOldUserFront.setImageBitmap(oldUserBitmap);
                tvOldUserFront.setVisibility(View.INVISIBLE);
                currentRecord = new PendingPhoto("0", fingerprintA, fingerprintB,
                        photoOldUserFront, 15, 9, oldUserBitmap);
                photoMap.put("OldUserF", currentRecord);
            } else if (requestCode == 10) {
                oldUserBitmap = loadBitmap(requestCode, resultCode, length);
                ivOldUserBack.setImageBitmap(oldUserBitmap);
                tvOldUserBack.setVisibility(View.INVISIBLE);
                currentRecord = new PendingPhoto("0", fingerprintA, fingerprintB,
                        photoOldUserBack, 16, 10, oldUserBitmap);
                photoMap.put("OldUserB", currentRecord);
            } else if (requestCode == 11) {
                oldGuardianBitmap = loadBitmap(requestCode, resultCode, length);
                ivOldUserGuardianFront.setImageBitmap(oldGuardianBitmap);
                tvOldUserGuardianFront.setVisibility(View.INVISIBLE);
                currentRecord = new PendingPhoto(fingerprintCode, fingerprintImageA, fingerprintImageB,
                        photoOldUserGuardianFront, 17, 11, oldGuardianBitmap);
                photoMap.put("OldUserGuardianF", currentRecord);
            } else if (requestCode == 12) {
                oldGuardianBitmap = loadBitmap(requestCode, resultCode, length);
                ivOldUserGuardianBack.setImageBitmap(oldGuardianBitmap);
                tvOldUserGuardianBack.setVisibility(View.INVISIBLE);
                currentRecord = new PendingPhoto(fingerprintCode, fingerprintImageA, fingerprintImageB,
                        photoOldUserGuardianBack, 18, 12, oldGuardianBitmap);
                photoMap.put("OldUserGuardianB", currentRecord);
            }

        } else if (resultCode == 1) {
            // An error reported by the capture screen is shown in a dialog; no slot changes.
            App.showConfirmDialog(this, data.getStringExtra(errorKey), new DismissDialogListener());
        } else if (resultCode == 2) {
            // The camera saved into private files, so loadBitmap and compareFace read from there.
            photoSource = "data";

            final int length = data.getIntExtra("length", 0);
            if (requestCode == 1) {
                newUserBitmap = loadBitmap(requestCode, resultCode, length);

                ivNewUser.setImageBitmap(newUserBitmap);
                tvNewUser.setVisibility(View.INVISIBLE);
                newUserPhotoTaken = true;

                currentRecord = new PendingPhoto(validity, frontImage, backImage,
                        photoNewUser, 1, 1, newUserBitmap);
                photoMap.put("NewUser", currentRecord);
            } else if (requestCode == 2) {
                guardianBitmap = loadBitmap(requestCode, resultCode, length);
                ivNewUserGuardian.setImageBitmap(guardianBitmap);
                tvNewUserGuardian.setVisibility(View.INVISIBLE);
                guardianPhotoTaken = true;
                currentRecord = new PendingPhoto(photoCode, portraitImage, signatureImage,
                        photoNewUserGuardian, 2, 2, guardianBitmap);
                photoMap.put("NewUserGuardian", currentRecord);
            } else if (requestCode == 3) {
                oldUserBitmap = loadBitmap(requestCode, resultCode, length);
                ivOldUser.setImageBitmap(oldUserBitmap);
                tvOldUser.setVisibility(View.INVISIBLE);
                oldUserPhotoTaken = true;
                currentRecord = new PendingPhoto(photoHash, fingerprintA, fingerprintB,
                        photoOldUser, 3, 3, oldUserBitmap);
                photoMap.put("OldUser", currentRecord);
            } else if (requestCode == 4) {
                oldGuardianBitmap = loadBitmap(requestCode, resultCode, length);
                ivOldUserGuardian.setImageBitmap(oldGuardianBitmap);
                tvOldUserGuardian.setVisibility(View.INVISIBLE);
                oldGuardianPhotoTaken = true;
                currentRecord = new PendingPhoto(fingerprintCode, fingerprintImageA, fingerprintImageB,
                        photoOldUserGuardian, 4, 4, oldGuardianBitmap);
                photoMap.put("OldUserGuardian", currentRecord);
            } else if (requestCode == 5) {
                newUserBitmap = loadBitmap(requestCode, resultCode, length);
                ivNewUserFront.setImageBitmap(newUserBitmap);
                tvNewUserFront.setVisibility(View.INVISIBLE);
                // Same slots as the RESULT_OK branch, but each ID-side record carries the person's
                // card code string instead of "0".
                currentRecord = new PendingPhoto(validity, frontImage, backImage,
                        photoNewUserFront, 11, 5, newUserBitmap);
                photoMap.put("NewUserF", currentRecord);
            } else if (requestCode == 6) {
                newUserBitmap = loadBitmap(requestCode, resultCode, length);
                ivNewUserBack.setImageBitmap(newUserBitmap);
                tvNewUserBack.setVisibility(View.INVISIBLE);
                currentRecord = new PendingPhoto(validity, frontImage, backImage,
                        photoNewUserBack, 12, 6, newUserBitmap);
                photoMap.put("NewUserB", currentRecord);
            } else if (requestCode == 7) {
                guardianBitmap = loadBitmap(requestCode, resultCode, length);
                ivNewUserGuardianFront.setImageBitmap(guardianBitmap);
                tvNewUserGuardianFront.setVisibility(View.INVISIBLE);
                currentRecord = new PendingPhoto(photoCode, portraitImage, signatureImage,
                        photoNewUserGuardianFront, 13, 7, guardianBitmap);
                photoMap.put("NewUserGuardianF", currentRecord);
            } else if (requestCode == 8) {
                guardianBitmap = loadBitmap(requestCode, resultCode, length);
                ivNewUserGuardianBack.setImageBitmap(guardianBitmap);
                tvNewUserGuardianBack.setVisibility(View.INVISIBLE);
                currentRecord = new PendingPhoto(photoCode, portraitImage, signatureImage,
                        photoNewUserGuardianBack, 14, 8, guardianBitmap);
                photoMap.put("NewUserGuardianB", currentRecord);
            } else if (requestCode == 9) {
                oldUserBitmap = loadBitmap(requestCode, resultCode, length);
                ivOldUserFront.setImageBitmap(oldUserBitmap);
                tvOldUserFront.setVisibility(View.INVISIBLE);
                currentRecord = new PendingPhoto(photoHash, fingerprintA, fingerprintB,
                        photoOldUserFront, 15, 9, oldUserBitmap);
                photoMap.put("OldUserF", currentRecord);
            } else if (requestCode == 10) {
                oldUserBitmap = loadBitmap(requestCode, resultCode, length);
                ivOldUserBack.setImageBitmap(oldUserBitmap);
                tvOldUserBack.setVisibility(View.INVISIBLE);
                currentRecord = new PendingPhoto(photoHash, fingerprintA, fingerprintB,
                        photoOldUserBack, 16, 10, oldUserBitmap);
                photoMap.put("OldUserB", currentRecord);
            } else if (requestCode == 11) {
                oldGuardianBitmap = loadBitmap(requestCode, resultCode, length);
                ivOldUserGuardianFront.setImageBitmap(oldGuardianBitmap);
                tvOldUserGuardianFront.setVisibility(View.INVISIBLE);
                currentRecord = new PendingPhoto(fingerprintCode, fingerprintImageA, fingerprintImageB,
                        photoOldUserGuardianFront, 17, 11, oldGuardianBitmap);
                photoMap.put("OldUserGuardianF", currentRecord);
            } else if (requestCode == 12) {
                oldGuardianBitmap = loadBitmap(requestCode, resultCode, length);
                ivOldUserGuardianBack.setImageBitmap(oldGuardianBitmap);
                tvOldUserGuardianBack.setVisibility(View.INVISIBLE);
                currentRecord = new PendingPhoto(fingerprintCode, fingerprintImageA, fingerprintImageB,
                        photoOldUserGuardianBack, 18, 12, oldGuardianBitmap);
                photoMap.put("OldUserGuardianB", currentRecord);
            }
        } else if (resultCode == 3) {
            // Hands the returned result text, photo name and finishFlag to ResultActivity1
            // unchanged.
            ResultActivity1.start(this, data.getStringExtra(resultKey),
                    data.getStringExtra(photoNameKey),
                    data.getIntExtra(finishFlagKey, -1));
        } else if (resultCode == 4) {
            // Result 4 reads the file from external storage like RESULT_OK; loadBitmap accepts 4
            // for that reason.
            photoSource = "sd";
            // finishFlag is the value put into the liveness Intent in onClick (1 to 4). The -1
            // default matches no branch, so nothing changes.
            final int finishFlag = data.getIntExtra(finishFlagKey, -1);
            final int length = data.getIntExtra("length", -1);
            // This branch only shows the bitmap and sets the gate flag. No PendingPhoto is stored,
            // so photoMap keeps whatever was captured earlier for that key.
            if (finishFlag == 1) {
                newUserBitmap = loadBitmap(finishFlag, resultCode, length);
                ivNewUser.setImageBitmap(newUserBitmap);
                tvNewUser.setVisibility(View.INVISIBLE);
                newUserPhotoTaken = true;
            } else if (finishFlag == 2) {
                guardianBitmap = loadBitmap(finishFlag, resultCode, length);
                ivNewUserGuardian.setImageBitmap(guardianBitmap);
                tvNewUserGuardian.setVisibility(View.INVISIBLE);
                guardianPhotoTaken = true;
            } else if (finishFlag == 3) {
                oldUserBitmap = loadBitmap(finishFlag, resultCode, length);
                ivOldUser.setImageBitmap(oldUserBitmap);
                tvOldUser.setVisibility(View.INVISIBLE);
                oldUserPhotoTaken = true;
            } else if (finishFlag == 4) {
                oldGuardianBitmap = loadBitmap(finishFlag, resultCode, length);
                ivOldUserGuardian.setImageBitmap(oldGuardianBitmap);
                tvOldUserGuardian.setVisibility(View.INVISIBLE);
                oldGuardianPhotoTaken = true;
            }
        }
    }

    /**
     * Portrait taps choose between liveness and plain camera using bodyCheck. ID-side taps always
     * open OcrCameraActivity with that side's OCR mode, file name and finishFlag 11 to 18, under
     * request codes 5 to 12. The upload button chooses between uploadAllPhotos and continueUpload.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_new_user:
                // Liveness applies only when bodyCheck is non-blank and not "00". The liveness
                // screen is started with request code 100, and its result is recognised through
                // resultCode and finishFlag, not through the request code.
                if (!(StringUtils2.isBlank(bodyCheck) || "00".equals(bodyCheck))) {
                    Intent people = new Intent(this, LivenessActivity1.class);
                    people.putExtra("photoname", photoNewUser);
                    people.putExtra("finishFlag", 1);
                    // finishFlag 1 here is what onActivityResult reads back in the result-4 branch
                    // to pick the new user's slot.
                    startActivityForResult(people, 100);
                } else {
                    Intent newUserIntent = new Intent(this,
                            CameraActivityNew.class);

                    newUserIntent.putExtra("photoname", photoNewUser);
                    newUserIntent.putExtra("finishFlag", 1);
                    startActivityForResult(newUserIntent, 1);
                }
                break;
            case R.id.iv_new_user_guardian:
                if (!(StringUtils2.isBlank(bodyCheck) || "00".equals(bodyCheck))) {
                    Intent guardian = new Intent(this, LivenessActivity1.class);
                    guardian.putExtra("finishFlag", 2);
                    guardian.putExtra("photoname", photoNewUserGuardian);
                    startActivityForResult(guardian, 100);
                } else {
                    Intent newUserGuardianIntent = new Intent(this,
                            CameraActivityNew.class);
                    newUserGuardianIntent.putExtra("photoname", photoNewUserGuardian);
                    newUserGuardianIntent.putExtra("finishFlag", 2);
                    startActivityForResult(newUserGuardianIntent, 2);
                }
                break;
            case R.id.iv_old_user:
                if (!(StringUtils2.isBlank(bodyCheck) || "00".equals(bodyCheck))) {
                    Intent people = new Intent(this, LivenessActivity1.class);
                    people.putExtra("finishFlag", 3);
                    people.putExtra("photoname", photoOldUser);
                    startActivityForResult(people, 100);
                } else {
                    Intent newUserIntent = new Intent(this,
                            CameraActivityNew.class);

                    newUserIntent.putExtra("photoname", photoOldUser);
                    newUserIntent.putExtra("finishFlag", 3);
                    startActivityForResult(newUserIntent, 3);
                }
                break;
            case R.id.iv_old_user_guardian:
                if (!(StringUtils2.isBlank(bodyCheck) || "00".equals(bodyCheck))) {
                    Intent guardian = new Intent(this, LivenessActivity1.class);
                    guardian.putExtra("finishFlag", 4);
                    guardian.putExtra("photoname", photoOldUserGuardian);
                    startActivityForResult(guardian, 100);
                } else {
                    Intent newUserGuardianIntent = new Intent(this,
                            CameraActivityNew.class);
                    newUserGuardianIntent.putExtra("photoname", photoOldUserGuardian);
                    newUserGuardianIntent.putExtra("finishFlag", 4);
                    startActivityForResult(newUserGuardianIntent, 4);
                }
                break;
            case R.id.btn_picture_uploading:
                // Without liveness, uploadAllPhotos does its own required-key check, ignoring the
                // gate flags.
                if (StringUtils2.isBlank(bodyCheck) || "00".equals(bodyCheck)) {
                    uploadAllPhotos();
                } else {
                    // With liveness, the gate flags are checked first and then every required key,
                    // so continueUpload can rely on both F and B records being present for any
                    // person with ID photos.
                    if (newUserPhotoTaken && guardianPhotoTaken && oldUserPhotoTaken && oldGuardianPhotoTaken) {
                        for (String photoTypeKey : (List<String>) requiredKeys) {
                            PendingPhoto record = (PendingPhoto) photoMap.get(photoTypeKey);
                            if (record == null || record.getBitmap() == null) {
                                App.showConfirmDialog(this, "请先进行拍照！", new DismissDialogListener2());
                                return;
                            }
                        }
                        // Starts the first pending step; each later step is started again from
                        // outside through startFaceMatchUpload, requestPhotoUpload or
                        // continueUpload.
                        continueUpload();
                    } else {
                        App.showConfirmDialog(this, "请先进行拍照！", new UploadDismissListener());
                    }
                }
                break;
            case R.id.iv_new_user_front:
                // The OCR mode chosen in onCreate from the cert type travels with the request;
                // finishFlag 11 is also the value stored in this slot's PendingPhoto.
                Intent newUserFrontIntent = new Intent(this, OcrCameraActivity.class);
                newUserFrontIntent.putExtra("ocr_type", newUserFrontOcr);
                newUserFrontIntent.putExtra("photoname", photoNewUserFront);
                newUserFrontIntent.putExtra("finishFlag", 11);
                startActivityForResult(newUserFrontIntent, 5);
                break;
            case R.id.iv_new_user_back:
                Intent newUserBackIntent = new Intent(this, OcrCameraActivity.class);
                newUserBackIntent.putExtra("ocr_type", newUserBackOcr);
                newUserBackIntent.putExtra("photoname", photoNewUserBack);
                newUserBackIntent.putExtra("finishFlag", 12);
                startActivityForResult(newUserBackIntent, 6);
                break;
            case R.id.iv_new_user_guardian_front:
                Intent newUserGuardianFrontIntent = new Intent(this, OcrCameraActivity.class);
                newUserGuardianFrontIntent.putExtra("ocr_type", newUserGuardianFrontOcr);
                newUserGuardianFrontIntent.putExtra("photoname", photoNewUserGuardianFront);
                newUserGuardianFrontIntent.putExtra("finishFlag", 13);
                startActivityForResult(newUserGuardianFrontIntent, 7);
                break;
            case R.id.iv_new_user_guardian_back:
                Intent newUserGuardianBackIntent = new Intent(this, OcrCameraActivity.class);
                newUserGuardianBackIntent.putExtra("ocr_type", newUserGuardianBackOcr);
                newUserGuardianBackIntent.putExtra("photoname", photoNewUserGuardianBack);
                newUserGuardianBackIntent.putExtra("finishFlag", 14);
                startActivityForResult(newUserGuardianBackIntent, 8);
                break;
            case R.id.iv_old_user_front:
                Intent oldUserFrontIntent = new Intent(this, OcrCameraActivity.class);
                oldUserFrontIntent.putExtra("ocr_type", oldUserFrontOcr);
                oldUserFrontIntent.putExtra("photoname", photoOldUserFront);
                oldUserFrontIntent.putExtra("finishFlag", 15);
                startActivityForResult(oldUserFrontIntent, 9);
                break;
            case R.id.iv_old_user_back:
                Intent oldUserBackIntent = new Intent(this, OcrCameraActivity.class);
                oldUserBackIntent.putExtra("ocr_type", oldUserBackOcr);
                oldUserBackIntent.putExtra("photoname", photoOldUserBack);
                oldUserBackIntent.putExtra("finishFlag", 16);
                startActivityForResult(oldUserBackIntent, 10);
                break;
            case R.id.iv_old_user_guardian_front:
                Intent oldUserGuardianFrontIntent = new Intent(this, OcrCameraActivity.class);
                oldUserGuardianFrontIntent.putExtra("ocr_type", oldUserGuardianFrontOcr);
                oldUserGuardianFrontIntent.putExtra("photoname", photoOldUserGuardianFront);
                oldUserGuardianFrontIntent.putExtra("finishFlag", 17);
                startActivityForResult(oldUserGuardianFrontIntent, 11);
                break;
            case R.id.iv_old_user_guardian_back:
                Intent oldUserGuardianBackIntent = new Intent(this, OcrCameraActivity.class);
                oldUserGuardianBackIntent.putExtra("ocr_type", oldUserGuardianBackOcr);
                oldUserGuardianBackIntent.putExtra("photoname", photoOldUserGuardianBack);
                oldUserGuardianBackIntent.putExtra("finishFlag", 18);
                startActivityForResult(oldUserGuardianBackIntent, 12);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the screen from the Intent. The "info" extra (OrderRecord) decides which people and
     * ID sides appear and which keys are required; the "check" extra (CardBiometricData) supplies
     * the card data used for records and uploads. Both extras must be present, because each is
     * dereferenced without a null check.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_locale_take_photos_idcards);

        // Fresh collections and cleared gate flags mean nothing captured before recreation is
        // kept.
        photoMap = new HashMap();
        requiredKeys = new ArrayList();
        newUserPhotoTaken = false;
        guardianPhotoTaken = false;
        oldUserPhotoTaken = false;
        oldGuardianPhotoTaken = false;

        llNewUser = (LinearLayout) findViewById(R.id.ll_newuser);
        llOldUser = (LinearLayout) findViewById(R.id.ll_olduser);
        llNewUserGuardian = (LinearLayout) findViewById(R.id.ll_newuser_guardian);
        llOldUserGuardian = (LinearLayout) findViewById(R.id.ll_olduser_guardian);
        llNewUser1 = (LinearLayout) findViewById(R.id.ll_newuser1);
        llNewUserIds = (LinearLayout) findViewById(R.id.ll_newuser_ids);
        llNewUserGuardian1 = (LinearLayout) findViewById(R.id.ll_newuser_guardian1);
        llNewUserGuardianIds = (LinearLayout) findViewById(R.id.ll_newuser_guardian_ids);
        llOldUser1 = (LinearLayout) findViewById(R.id.ll_olduser1);
        llOldUserIds = (LinearLayout) findViewById(R.id.ll_olduser_ids);
        llOldUserGuardian1 = (LinearLayout) findViewById(R.id.ll_olduser_guardian1);
        llOldUserGuardianIds = (LinearLayout) findViewById(R.id.ll_olduser_guardian_ids);

        ivNewUser = (XCRoundRectImageView) findViewById(R.id.iv_new_user);
        ivNewUserGuardian = (XCRoundRectImageView) findViewById(R.id.iv_new_user_guardian);
        ivNewUserFront = (XCRoundRectImageView) findViewById(R.id.iv_new_user_front);
        ivNewUserBack = (XCRoundRectImageView) findViewById(R.id.iv_new_user_back);
        ivNewUserGuardianFront = (XCRoundRectImageView) findViewById(R.id.iv_new_user_guardian_front);
        ivNewUserGuardianBack = (XCRoundRectImageView) findViewById(R.id.iv_new_user_guardian_back);
        ivOldUser = (XCRoundRectImageView) findViewById(R.id.iv_old_user);
        ivOldUserGuardian = (XCRoundRectImageView) findViewById(R.id.iv_old_user_guardian);
        ivOldUserFront = (XCRoundRectImageView) findViewById(R.id.iv_old_user_front);
        ivOldUserBack = (XCRoundRectImageView) findViewById(R.id.iv_old_user_back);
        ivOldUserGuardianFront = (XCRoundRectImageView) findViewById(R.id.iv_old_user_guardian_front);
        ivOldUserGuardianBack = (XCRoundRectImageView) findViewById(R.id.iv_old_user_guardian_back);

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

        tvNewUser = (TextView) findViewById(R.id.tv_new_user);
        tvNewUserGuardian = (TextView) findViewById(R.id.tv_new_user_guardian);
        tvNewUserFront = (TextView) findViewById(R.id.tv_new_user_front);
        tvNewUserBack = (TextView) findViewById(R.id.tv_new_user_back);
        tvNewUserGuardianFront = (TextView) findViewById(R.id.tv_new_user_guardian_front);
        tvNewUserGuardianBack = (TextView) findViewById(R.id.tv_new_user_guardian_back);
        tvOldUser = (TextView) findViewById(R.id.tv_old_user);
        tvOldUserGuardian = (TextView) findViewById(R.id.tv_old_user_guardian);
        tvOldUserFront = (TextView) findViewById(R.id.tv_old_user_front);
        tvOldUserBack = (TextView) findViewById(R.id.tv_old_user_back);
        tvOldUserGuardianFront = (TextView) findViewById(R.id.tv_old_user_guardian_front);
        tvOldUserGuardianBack = (TextView) findViewById(R.id.tv_old_user_guardian_back);

        btnPictureUploading = (Button) findViewById(R.id.btn_picture_uploading);

        findViewById(R.id.view1);
        findViewById(R.id.view2);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        btnPictureUploading.setOnClickListener(this);
        ivNewUser.setOnClickListener(this);

        ivNewUserGuardian.setOnClickListener(this);

        ivNewUserFront.setOnClickListener(this);
        ivNewUserBack.setOnClickListener(this);
        ivNewUserGuardianFront.setOnClickListener(this);
        ivNewUserGuardianBack.setOnClickListener(this);
        ivOldUser.setOnClickListener(this);
        ivOldUserGuardian.setOnClickListener(this);
        ivOldUserFront.setOnClickListener(this);
        ivOldUserBack.setOnClickListener(this);
        ivOldUserGuardianFront.setOnClickListener(this);
        ivOldUserGuardianBack.setOnClickListener(this);
        btnPictureUploading.setOnClickListener(this);

        // Portrait file names come from the order; a person whose name is "" gets no portrait
        // slot.
        OrderRecord userInfo = (OrderRecord) getIntent().getSerializableExtra("info");
        flowNo = userInfo.getOrderNo();
        photoNewUser = userInfo.getNewUserPhotoName();
        photoNewUserGuardian = userInfo.getNewUserGuardianPhotoName();
        photoOldUser = userInfo.getOldUserPhotoName();
        photoOldUserGuardian = userInfo.getOldUserGuardianPhotoName();
        // Cleared before the person blocks add keys, so requiredKeys lists only this order's
        // slots.
        requiredKeys.clear();

        CardBiometricData cardInfo = (CardBiometricData) getIntent().getSerializableExtra("check");
        // bodyCheck is fixed to "00" here, before any test reads it. Every bodyCheck test in this
        // method therefore passes, and portrait keys are always required for people who have a
        // portrait.
        bodyCheck = "00";
        // A null name is not equal to "", so it would be treated as present and shown.
        if (!"".equals(photoNewUser)) {
            llNewUser.setVisibility(View.VISIBLE);
            llNewUser1.setVisibility(View.VISIBLE);
            if (StringUtils2.isBlank(bodyCheck) || "00".equals(bodyCheck)) {
                requiredKeys.add(photoTypeKeys[0]);
            }
        } else {
            // State 2 plus a true gate flag let continueUpload and the gates skip a person who has
            // no portrait.
            newUserCheckStateValue = 2;
            newUserPhotoTaken = true;
        }
        // ID sides are controlled separately from the portrait: with flag "1" the ID row is shown
        // even when the person has no portrait, and both F and B keys become required.
        if ("1".equals(userInfo.getNewUserIdsFlag())) {
            llNewUser.setVisibility(View.VISIBLE);
            llNewUserIds.setVisibility(View.VISIBLE);
            // For example, flowNo 123 gives front 12311I and back 12312I; the guardian and
            // old-user blocks use 21I/22I, 31I/32I and 41I/42I.
            photoNewUserFront = new StringBuilder(String.valueOf(flowNo)).append("11I").toString();
            photoNewUserBack = new StringBuilder(String.valueOf(flowNo)).append("12I").toString();
            requiredKeys.add(photoTypeKeys[1]);
            requiredKeys.add(photoTypeKeys[2]);
            String typeCode = userInfo.getNewUserCertType();
            // Cert types "10" and "11", "09" and "02" each get their own sample images but share
            // OCR modes 3 and 4. Every other type, including null, gets the default images and
            // modes 1 and 2.
            if ("10".equals(typeCode) || "11".equals(typeCode)) {
                ivNewUserFront.setImageResource(R.drawable.photo_zjsyzzmz);
                ivNewUserBack.setImageResource(R.drawable.photo_rjgzyzzjfmz);
                newUserFrontOcr = 3;
                newUserBackOcr = 4;
            } else if ("09".equals(typeCode)) {
                ivNewUserFront.setImageResource(R.drawable.photo_zjsyz);
                ivNewUserBack.setImageResource(R.drawable.photo_bryz);
                newUserFrontOcr = 3;
                newUserBackOcr = 4;
            } else if ("02".equals(typeCode)) {
                ivNewUserFront.setImageResource(R.drawable.photo_zjsyz);
                ivNewUserBack.setImageResource(R.drawable.photo_rjgzyz);
                newUserFrontOcr = 3;
                newUserBackOcr = 4;
            } else {
                ivNewUserFront.setImageResource(R.drawable.photo_zjzmz);
                ivNewUserBack.setImageResource(R.drawable.photo_zjfmz);
                newUserFrontOcr = 1;
                newUserBackOcr = 2;
            }
        }

        // The same portrait and ID rules repeat below for the new guardian, the old user and the
        // old guardian, using photoTypeKeys indices 3 to 5, 6 to 8 and 9 to 11.
        if (!"".equals(photoNewUserGuardian)) {
            llNewUserGuardian.setVisibility(View.VISIBLE);
            llNewUserGuardian1.setVisibility(View.VISIBLE);
            if (StringUtils2.isBlank(bodyCheck)
                    || "00".equals(bodyCheck)) {
                requiredKeys.add(photoTypeKeys[3]);
            }
        } else {
            guardianCheckState = 2;
            guardianPhotoTaken = true;
        }
        if ("1".equals(userInfo.getNewUserGuardianIdsFlag())) {
            llNewUserGuardian.setVisibility(View.VISIBLE);
            llNewUserGuardianIds.setVisibility(View.VISIBLE);
            photoNewUserGuardianFront = new StringBuilder(String.valueOf(flowNo)).append("21I").toString();
            photoNewUserGuardianBack = new StringBuilder(String.valueOf(flowNo)).append("22I").toString();
            requiredKeys.add(photoTypeKeys[4]);
            requiredKeys.add(photoTypeKeys[5]);
            String typeCode = userInfo.getNewUserGuardianCertType();
            if ("10".equals(typeCode) || "11".equals(typeCode)) {
                ivNewUserGuardianFront.setImageResource(R.drawable.photo_zjsyzzmz);
                ivNewUserGuardianBack.setImageResource(R.drawable.photo_rjgzyzzjfmz);
                newUserGuardianFrontOcr = 3;
                newUserGuardianBackOcr = 4;
            } else if ("09".equals(typeCode)) {
                ivNewUserGuardianFront.setImageResource(R.drawable.photo_zjsyz);
                ivNewUserGuardianBack.setImageResource(R.drawable.photo_bryz);
                newUserGuardianFrontOcr = 3;
                newUserGuardianBackOcr = 4;
            } else if ("02".equals(typeCode)) {
                ivNewUserGuardianFront.setImageResource(R.drawable.photo_zjsyz);
                ivNewUserGuardianBack.setImageResource(R.drawable.photo_rjgzyz);
                newUserGuardianFrontOcr = 3;
                newUserGuardianBackOcr = 4;
            } else {
                ivNewUserGuardianFront.setImageResource(R.drawable.photo_zjzmz);
                ivNewUserGuardianBack.setImageResource(R.drawable.photo_zjfmz);
                newUserGuardianFrontOcr = 1;
                newUserGuardianBackOcr = 2;
            }
        }

        // Old user's portrait; with no name, the state is set to 2 and the gate flag to true, as
        // above.
        if (!"".equals(photoOldUser)) {
            llOldUser.setVisibility(View.VISIBLE);
            llOldUser1.setVisibility(View.VISIBLE);
            if (StringUtils2.isBlank(bodyCheck) || "00".equals(bodyCheck)) {
                requiredKeys.add(photoTypeKeys[6]);
            }
        } else {
            oldUserCheckState = 2;
            oldUserPhotoTaken = true;
        }
        if ("1".equals(userInfo.getOldUserIdsFlag())) {
            llOldUser.setVisibility(View.VISIBLE);
            llOldUserIds.setVisibility(View.VISIBLE);
            photoOldUserFront = new StringBuilder(String.valueOf(flowNo)).append("31I").toString();
            photoOldUserBack = new StringBuilder(String.valueOf(flowNo)).append("32I").toString();
            requiredKeys.add(photoTypeKeys[7]);
            requiredKeys.add(photoTypeKeys[8]);
            String typeCode = userInfo.getOldUserCertType();
            if ("10".equals(typeCode) || "11".equals(typeCode)) {
                ivOldUserFront.setImageResource(R.drawable.photo_zjsyzzmz);
                ivOldUserBack.setImageResource(R.drawable.photo_rjgzyzzjfmz);
                oldUserFrontOcr = 3;
                oldUserBackOcr = 4;
            } else if ("09".equals(typeCode)) {
                ivOldUserFront.setImageResource(R.drawable.photo_zjsyz);
                ivOldUserBack.setImageResource(R.drawable.photo_bryz);
                oldUserFrontOcr = 3;
                oldUserBackOcr = 4;
            } else if ("02".equals(typeCode)) {
                ivOldUserFront.setImageResource(R.drawable.photo_zjsyz);
                ivOldUserBack.setImageResource(R.drawable.photo_rjgzyz);
                oldUserFrontOcr = 3;
                oldUserBackOcr = 4;
            } else {
                ivOldUserFront.setImageResource(R.drawable.photo_zjzmz);
                ivOldUserBack.setImageResource(R.drawable.photo_zjfmz);
                oldUserFrontOcr = 1;
                oldUserBackOcr = 2;
            }
        }

        // Old guardian's portrait, the last person that continueUpload checks.
        if (!"".equals(photoOldUserGuardian)) {
            llOldUserGuardian.setVisibility(View.VISIBLE);
            llOldUserGuardian1.setVisibility(View.VISIBLE);
            if (StringUtils2.isBlank(bodyCheck) || "00".equals(bodyCheck)) {
                requiredKeys.add(photoTypeKeys[9]);
            }
        } else {
            oldGuardianCheckState = 2;
            oldGuardianPhotoTaken = true;
        }
        if ("1".equals(userInfo.getOldUserGuardianIdsFlag())) {
            llOldUserGuardian.setVisibility(View.VISIBLE);
            llOldUserGuardianIds.setVisibility(View.VISIBLE);
            photoOldUserGuardianFront = new StringBuilder(String.valueOf(flowNo)).append("41I").toString();
            photoOldUserGuardianBack = new StringBuilder(String.valueOf(flowNo)).append("42I").toString();
            requiredKeys.add(photoTypeKeys[10]);
            requiredKeys.add(photoTypeKeys[11]);
            String typeCode = userInfo.getOldUserGuardianCertType();
            if ("10".equals(typeCode) || "11".equals(typeCode)) {
                ivOldUserGuardianFront.setImageResource(R.drawable.photo_zjsyzzmz);
                ivOldUserGuardianBack.setImageResource(R.drawable.photo_rjgzyzzjfmz);
                oldUserGuardianFrontOcr = 3;
                oldUserGuardianBackOcr = 4;
            } else if ("09".equals(typeCode)) {
                ivOldUserGuardianFront.setImageResource(R.drawable.photo_zjsyz);
                ivOldUserGuardianBack.setImageResource(R.drawable.photo_bryz);
                oldUserGuardianFrontOcr = 3;
                oldUserGuardianBackOcr = 4;
            } else if ("02".equals(typeCode)) {
                ivOldUserGuardianFront.setImageResource(R.drawable.photo_zjsyz);
                ivOldUserGuardianBack.setImageResource(R.drawable.photo_rjgzyz);
                oldUserGuardianFrontOcr = 3;
                oldUserGuardianBackOcr = 4;
            } else {
                ivOldUserGuardianFront.setImageResource(R.drawable.photo_zjzmz);
                ivOldUserGuardianBack.setImageResource(R.drawable.photo_zjfmz);
                oldUserGuardianFrontOcr = 1;
                oldUserGuardianBackOcr = 2;
            }
        }

        // Card fields are stored under the names shown: validity2 receives the card's name, and
        // the rest map field to field. They feed every Uploader2 constructor and PendingPhoto
        // built later.
        validity2 = cardInfo.getName();
        idNumber = cardInfo.getIdNumber();
        ethnicity = cardInfo.getEthnicity();
        Log.e("", "mValue=" + ethnicity);
        address = cardInfo.getAddress();
        gender = cardInfo.getGender();
        frontImage = cardInfo.getFrontImage();
        backImage = cardInfo.getBackImage();
        portraitImage = cardInfo.getPortraitImage();
        signatureImage = cardInfo.getSignatureImage();
        fingerprintA = cardInfo.getFingerprintA();
        fingerprintB = cardInfo.getFingerprintB();
        fingerprintImageA = cardInfo.getFingerprintImageA();
        fingerprintImageB = cardInfo.getFingerprintImageB();

        validity = cardInfo.getValidity();
        photoCode = cardInfo.getPhotoCode();
        photoHash = cardInfo.getPhotoHash();
        fingerprintCode = cardInfo.getFingerprintCode();

        // Writes the shared static upload type before any upload can start. With "0", the type
        // dispatch in continueUpload starts no photo upload until another part of the app sets it
        // to 1, 2 or 3.
        SoapRequest.reservedTextU = "0";
        Log.v("", "bodyCheck = " + bodyCheck);
        Log.v("", "actionNum = " + SoapRequest.reservedTextU);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
