/*
 * Card reader backed by a remote IService, bound through an Intent with a fixed action and
 * package. init binds; iService is a public field that no code in this class assigns, so the
 * service calls rely on it being set from outside. ID-card search runs rfidOpenEx on a background
 * AsyncTask, and transceive strips a two-byte length header from each APDU reply. The IC-card
 * methods are stubs returning false, nothing or an empty array.
 */
package com.renletro.reader.pos;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.obtatro.yfpos.service.IService;

public class YifengPosReader implements IPOSCardReader {

    public IService iService;
    private String TAG = getClass().getName().toString();
    private Context context;
    public Myconn myconn;
    public boolean isBind = false;


    public YifengPosReader(Context context) {
        this.context = context;
    }

    /**
     * 绑定服务
     */
    public void bind() {
        Intent intent = new Intent();
        intent.setAction("com.yifeng.aidl");
        intent.setPackage("com.obtatro.yfpos");
        myconn = new Myconn(this);
        // bindService's return value only says the bind was accepted; the connection itself
        // arrives later through myconn.
        isBind = context.bindService(intent, myconn, Context.BIND_AUTO_CREATE);
        if (isBind) {
            System.out.println("绑定成功");
        } else {
            System.out.println("绑定失败");
        }
    }

    public void unBind() {
        // Unbinds only when a connection object exists. Clearing myconn afterwards makes a second
        // call do nothing.
        if (myconn != null) {
            try {
                context.unbindService(myconn);
                System.out.println("解除绑定");
                isBind = false;
                myconn = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void init() {
        bind();
    }

    @Override
    public boolean findICCard() {
        return false;
    }

    @Override
    public boolean findIDCard(NfcAdapter.ReaderCallback callback) {
        findCardInAsyncTask(callback);
        // Returns true at once. The outcome is decided on the background thread.
        return true;
    }

    public void findCardInAsyncTask(final NfcAdapter.ReaderCallback callback) {
        AsyncTask<Void, Void, Void> main = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                try {
                    // Without a service no callback fires, so the caller gets no notice of the
                    // failure.
                    if (iService == null) {
                        System.out.println("---rfid 打开失败-----");
                        return null;
                    }
                    int re = iService.rfidOpenEx();
                    if (re > 0) {
                        System.out.println("---rfid 打开成功-----");
                        if(callback!=null){
                            // The callback fires, with a null tag, only when rfidOpenEx returns a
                            // positive value.
                            callback.onTagDiscovered(null);
                        }
                    } else {
                        System.out.println("---rfid 打开失败-----");
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        main.execute();

    }

    @Override
    public void icCardPowerOff() {

    }


    @Override
    public void stopFindICCard() {

    }

    @Override
    public void stopFindIDCard() {
        try {
            if (iService == null) {
                return;
            }
            iService.rfidCloseEx();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean icCardPowerOn() {
        return false;
    }

    @Override
    public byte[] icCardTransmitApdu(byte[] cmdBuffer) {
        // Returns an empty array rather than null.
        return new byte[0];
    }

    @Override
    public boolean isConnected() {

        return true;
    }

    @Override
    public byte[] transceive(byte[] data) {
        byte ret[] = null;
        byte[] rer1 = null;
        try {
            ret = iService.rfidApduEx(data,2);
            // the first two bytes hold the response length, low byte first
            int count = ((ret[0]& 0xFF) + ((ret[1]& 0xFF) << 8));
            // For example, header bytes 0x05 0x00 give a count of 5. Bytes 2–6 are then copied
            // into a 6-byte array whose last byte is 0.
            rer1 = new byte[count+1];
            System.arraycopy(ret, 2, rer1, 0, count);
            rer1[rer1.length - 1] = (byte)0x00;
            return rer1;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
        // Reached only after an exception. rer1 is null unless it was already allocated when the
        // copy threw.
        return rer1;
    }
}
