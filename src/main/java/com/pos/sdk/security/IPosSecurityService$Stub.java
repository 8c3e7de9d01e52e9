/*
 * Receives incoming Binder transactions for IPosSecurityService and turns each one into a call on
 * an abstract interface method that a concrete subclass implements. asInterface gives a caller
 * either this object directly, when it lives in the same process, or a Proxy that wraps the remote
 * binder. onTransact switches on the transaction code. For each code it checks the interface
 * token, reads the arguments from the data Parcel in a fixed order, calls the method, and writes
 * the exception header, the return value and any output holders into the reply. The read order in
 * each case must match the order the sender wrote in, and the reply layout must match the order
 * the sender reads back.
 */
package com.pos.sdk.security;

import android.os.Binder;

/**
 * Extends Binder and implements the service interface, so one object can be registered as a binder
 * and also handed out as the interface itself. Every service method stays abstract here and must
 * be supplied by a subclass.
 */
public abstract class IPosSecurityService$Stub extends Binder implements IPosSecurityService {
    /**
     * A single token serves attachInterface, queryLocalInterface, every enforceInterface check and
     * the descriptor query. Senders must write exactly this string as their interface token, or
     * enforceInterface throws a SecurityException before any arguments are read.
     */
    private static final java.lang.String DESCRIPTOR = "IPosSecurityService";
    /**
     * Each TRANSACTION_ constant has the same value as the literal case label that onTransact
     * switches on. The codes 1 to 50 are each used once. Renumbering one means changing both the
     * constant and its case label, and callers must send the new number.
     */
    private static final int TRANSACTION_GmGetInfo = 48;
    private static final int TRANSACTION_GmGetVersion = 40;
    private static final int TRANSACTION_GmSM2Decrypt = 35;
    private static final int TRANSACTION_GmSM2Digest = 38;
    private static final int TRANSACTION_GmSM2Encrypt = 34;
    private static final int TRANSACTION_GmSM2Sign = 36;
    private static final int TRANSACTION_GmSM2Verify = 37;
    private static final int TRANSACTION_GmSM3Digest = 39;
    private static final int TRANSACTION_GmTransmitData = 33;
    private static final int TRANSACTION_PedCalDes = 3;
    private static final int TRANSACTION_PedCancelPinBlock = 24;
    private static final int TRANSACTION_PedDeleteKeyEntry = 45;
    private static final int TRANSACTION_PedDukptDes = 18;
    private static final int TRANSACTION_PedDukptIncreaseKsn = 20;
    private static final int TRANSACTION_PedErase = 15;
    private static final int TRANSACTION_PedGetDukptKsn = 19;
    private static final int TRANSACTION_PedGetKcv = 11;
    private static final int TRANSACTION_PedGetKeyEntry = 42;
    private static final int TRANSACTION_PedGetKeyEntrySize = 47;
    private static final int TRANSACTION_PedGetMac = 7;
    private static final int TRANSACTION_PedGetMacDukpt = 8;
    private static final int TRANSACTION_PedGetPinBlock = 6;
    private static final int TRANSACTION_PedGetPsamPinBlock = 22;
    private static final int TRANSACTION_PedGetRandom = 21;
    private static final int TRANSACTION_PedGetWriteKeyResult = 50;
    private static final int TRANSACTION_PedKeyManage = 23;
    private static final int TRANSACTION_PedListKeyEntry = 46;
    private static final int TRANSACTION_PedRsaRecover = 17;
    private static final int TRANSACTION_PedSetIntervalTime = 13;
    private static final int TRANSACTION_PedSetKeyEntry = 41;
    private static final int TRANSACTION_PedSetKeyLayout = 25;
    private static final int TRANSACTION_PedSetKeyTag = 14;
    private static final int TRANSACTION_PedSetWriteKeyResult = 49;
    private static final int TRANSACTION_PedVerifyCipherPin = 10;
    private static final int TRANSACTION_PedVerifyPlainPin = 9;
    private static final int TRANSACTION_PedWriteKey = 4;
    private static final int TRANSACTION_PedWriteKeyVar = 12;
    private static final int TRANSACTION_PedWriteRsaKey = 16;
    private static final int TRANSACTION_PedWriteTIK = 5;
    private static final int TRANSACTION_SysActSecurityFun = 27;
    private static final int TRANSACTION_SysGetAppServiceState = 30;
    private static final int TRANSACTION_SysGetWriteKeyResult = 32;
    private static final int TRANSACTION_SysHwSelfCheck = 28;
    private static final int TRANSACTION_SysRemoteUnlockReq = 43;
    private static final int TRANSACTION_SysRemoteUnlockRsp = 44;
    private static final int TRANSACTION_SysSensorCheck = 26;
    private static final int TRANSACTION_SysSetAppServiceState = 29;
    private static final int TRANSACTION_SysSetWriteKeyResult = 31;
    private static final int TRANSACTION_registerListener = 1;
    private static final int TRANSACTION_unregisterListener = 2;

    /**
     * attachInterface ties this object to DESCRIPTOR. A later queryLocalInterface(DESCRIPTOR) on
     * this binder then returns the object itself, which is what lets asInterface skip the proxy
     * inside the same process.
     */
    public IPosSecurityService$Stub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder. It returns the local object when the binder belongs to this
     * process, and otherwise wraps the binder in a new Proxy. Callers therefore get a usable
     * interface in both cases but must handle the null case themselves.
     */
    public static IPosSecurityService asInterface(android.os.IBinder obj) {
        IPosSecurityService stub;
        if (obj == null) {
            stub = null;
        } else {
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local interface registered under the same descriptor but of some other type fails
            // the instanceof test. It is then treated as remote and wrapped in a Proxy instead of
            // being cast, so no ClassCastException can occur here.
            if (iin == null || !(iin instanceof IPosSecurityService)) {
                stub = new IPosSecurityService$Stub$Proxy(obj);
            } else {
                stub = (IPosSecurityService) iin;
            }
        }
        return stub;
    }

    /**
     * The stub is itself the Binder, so it returns itself rather than a separate binder object.
     */
    public android.os.IBinder asBinder() {
        return this;
    }

    /**
     * Returns true for every code handled in the switch; the result only changes in the default
     * branch. Every handled case follows the same layout. Data holds the interface token followed
     * by the arguments. The reply gets writeNoException first, then the return value if the method
     * has one, then each output PosByteArray preceded by a 1 marker.
     */
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
        boolean result = true;
        // These three locals are declared before the switch because cases 4, 10 and 11 fill them
        // through if/else branches on a presence marker. No other case touches them.
        com.pos.sdk.security.PedKcvInfo _arg1;
        com.pos.sdk.security.PedRsaPinKey _arg12;
        com.pos.sdk.security.PedKcvInfo _arg14;
        switch (code) {
            case 1:
                // Every case checks the token before reading anything else, because the token sits
                // at the front of the data Parcel and the arguments follow it. A mismatched
                // descriptor throws here, so the service method is never called.
                data.enforceInterface(DESCRIPTOR);
                // readStrongBinder can return null when the sender wrote a null binder, and
                // asInterface maps null to null. The implementation of registerListener can
                // therefore receive a null listener.
                registerListener(IPosSecurityListener$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                break;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                unregisterListener(IPosSecurityListener$Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                break;
            case 3:
                data.enforceInterface(DESCRIPTOR);
                // For case 3 the data Parcel holds two ints and a byte array, in that order.
                // createByteArray returns null when the sender marked the array as absent with a
                // negative length, so the implementation can receive a null array.
                int _arg03B = data.readInt();
                int _arg13B = data.readInt();
                byte[] _arg2B = data.createByteArray();
                // The output holder is created empty on this side and never read from data, so it
                // acts as a pure out parameter. The implementation fills it during the call, and
                // it is then serialised after the int result.
                com.pos.sdk.utils.PosByteArray _arg3B = new com.pos.sdk.utils.PosByteArray();
                int _result = PedCalDes(_arg03B, _arg13B, _arg2B, _arg3B);
                reply.writeNoException();
                reply.writeInt(_result);
                // The 1 is a non-null marker placed in front of the parcelable so the reader knows
                // an object follows. Writing with flag 1 (PARCELABLE_WRITE_RETURN_VALUE) marks the
                // object as a return value.
                reply.writeInt(1);
                _arg3B.writeToParcel(reply, 1);
                break;
            case 4:
                data.enforceInterface(DESCRIPTOR);
                // Nullable parcelables follow a marker int: 0 means null, and any other value
                // means the object's fields come next. Here the key info is read first and the KCV
                // info second, so a sender that passes a null key info writes only a 0 before the
                // KCV marker.
                com.pos.sdk.security.PedKeyInfo _arg0C = data.readInt() != 0 ? (com.pos.sdk.security.PedKeyInfo) com.pos.sdk.security.PedKeyInfo.CREATOR.createFromParcel(data) : null;
                if (data.readInt() != 0) {
                    _arg1 = (com.pos.sdk.security.PedKcvInfo) com.pos.sdk.security.PedKcvInfo.CREATOR.createFromParcel(data);
                } else {
                    _arg1 = null;
                }
                int _result2 = PedWriteKey(_arg0C, _arg1);
                reply.writeNoException();
                reply.writeInt(_result2);
                break;
            case 5:
                data.enforceInterface(DESCRIPTOR);
                // Case 5 reads three ints, then two byte arrays, then an optional PedKcvInfo
                // behind its marker. All six must arrive in exactly this order.
                int _arg0D = data.readInt();
                int _arg15B = data.readInt();
                int _arg2B2 = data.readInt();
                byte[] _arg33A = data.createByteArray();
                byte[] _arg4 = data.createByteArray();
                com.pos.sdk.security.PedKcvInfo _arg5 = data.readInt() != 0 ? (com.pos.sdk.security.PedKcvInfo) com.pos.sdk.security.PedKcvInfo.CREATOR.createFromParcel(data) : null;
                int _result3 = PedWriteTIK(_arg0D, _arg15B, _arg2B2, _arg33A, _arg4, _arg5);
                reply.writeNoException();
                reply.writeInt(_result3);
                break;
            case 6:
                data.enforceInterface(DESCRIPTOR);
                // Case 6 reads four ints, a byte array and a string, and reads the binder last as
                // the final call argument. A sender that moved the binder earlier would shift
                // every later read.
                int _arg0E = data.readInt();
                int _arg16 = data.readInt();
                int _arg23B = data.readInt();
                int _arg34A = data.readInt();
                byte[] _arg4A = data.createByteArray();
                String _arg52 = data.readString();
                int _result4 = PedGetPinBlock(_arg0E, _arg16, _arg23B, _arg34A, _arg4A, _arg52, data.readStrongBinder());
                reply.writeNoException();
                reply.writeInt(_result4);
                break;
            case 7:
                data.enforceInterface(DESCRIPTOR);
                int _arg0F = data.readInt();
                int _arg17 = data.readInt();
                byte[] _arg25B = data.createByteArray();
                // Case 7 returns its single output after the int result, using the same
                // marker-then-object layout as the other out parameters.
                com.pos.sdk.utils.PosByteArray _arg32 = new com.pos.sdk.utils.PosByteArray();
                int _result5 = PedGetMac(_arg0F, _arg17, _arg25B, _arg32);
                reply.writeNoException();
                reply.writeInt(_result5);
                reply.writeInt(1);
                _arg32.writeToParcel(reply, 1);
                break;
            case 8:
                data.enforceInterface(DESCRIPTOR);
                int _arg010 = data.readInt();
                int _arg18 = data.readInt();
                byte[] _arg26 = data.createByteArray();
                // Case 8 has two out holders. They are written to the reply in argument order,
                // first _arg33B and then _arg42, each with its own 1 marker, and the reader must
                // take them back in that order.
                com.pos.sdk.utils.PosByteArray _arg33B = new com.pos.sdk.utils.PosByteArray();
                com.pos.sdk.utils.PosByteArray _arg42 = new com.pos.sdk.utils.PosByteArray();
                int _result6 = PedGetMacDukpt(_arg010, _arg18, _arg26, _arg33B, _arg42);
                reply.writeNoException();
                reply.writeInt(_result6);
                reply.writeInt(1);
                _arg33B.writeToParcel(reply, 1);
                reply.writeInt(1);
                _arg42.writeToParcel(reply, 1);
                break;
            case 9:
                data.enforceInterface(DESCRIPTOR);
                int _arg011 = data.readInt();
                int _arg19 = data.readInt();
                int _arg27 = data.readInt();
                String _arg34 = data.readString();
                // The binder is read inline as the last argument. Java evaluates arguments left to
                // right, so it is read after the three ints and the string already stored in
                // locals.
                int _result7 = PedVerifyPlainPin(_arg011, _arg19, _arg27, _arg34, data.readStrongBinder());
                reply.writeNoException();
                reply.writeInt(_result7);
                break;
            case 10:
                data.enforceInterface(DESCRIPTOR);
                int _arg012 = data.readInt();
                int _arg110 = data.readInt();
                int _arg28 = data.readInt();
                String _arg35 = data.readString();
                if (data.readInt() != 0) {
                    // The optional PedRsaPinKey is unmarshalled before the binder. The binder read
                    // that follows depends on this marker having been consumed, whether it was 0
                    // or not.
                    _arg12 = (com.pos.sdk.security.PedRsaPinKey) com.pos.sdk.security.PedRsaPinKey.CREATOR.createFromParcel(data);
                } else {
                    _arg12 = null;
                }
                int _result8 = PedVerifyCipherPin(_arg012, _arg110, _arg28, _arg35, _arg12, data.readStrongBinder());
                reply.writeNoException();
                reply.writeInt(_result8);
                break;
            case 11:
                data.enforceInterface(DESCRIPTOR);
                int _arg013 = data.readInt();
                int _arg111 = data.readInt();
                if (data.readInt() != 0) {
                    _arg14 = (com.pos.sdk.security.PedKcvInfo) com.pos.sdk.security.PedKcvInfo.CREATOR.createFromParcel(data);
                } else {
                    _arg14 = null;
                }
                // The KCV holder is an out parameter. The optional PedKcvInfo read just above is
                // an input, and both are passed to PedGetKcv.
                com.pos.sdk.utils.PosByteArray _arg29 = new com.pos.sdk.utils.PosByteArray();
                int _result9 = PedGetKcv(_arg013, _arg111, _arg14, _arg29);
                reply.writeNoException();
                reply.writeInt(_result9);
                reply.writeInt(1);
                _arg29.writeToParcel(reply, 1);
                break;
            case 12:
                data.enforceInterface(DESCRIPTOR);
                int _arg014 = data.readInt();
                int _arg112 = data.readInt();
                // Case 12 reads two ints and then a byte array. The array can be null when the
                // sender passed null.
                byte[] _arg210 = data.createByteArray();
                int _result10 = PedWriteKeyVar(_arg014, _arg112, _arg210);
                reply.writeNoException();
                reply.writeInt(_result10);
                break;
            case 13:
                data.enforceInterface(DESCRIPTOR);
                int _arg015 = data.readInt();
                int _arg113 = data.readInt();
                int _result11 = PedSetIntervalTime(_arg015, _arg113);
                reply.writeNoException();
                reply.writeInt(_result11);
                break;
            case 14:
                data.enforceInterface(DESCRIPTOR);
                // The only argument is read inline. It is a byte array and may be null.
                int _result12 = PedSetKeyTag(data.createByteArray());
                reply.writeNoException();
                reply.writeInt(_result12);
                break;
            case 15:
                data.enforceInterface(DESCRIPTOR);
                // Case 15 takes no arguments, yet it still checks the token, so a sender that
                // leaves out the token is rejected even for this call.
                int _result13 = PedErase();
                reply.writeNoException();
                reply.writeInt(_result13);
                break;
            case 16:
                data.enforceInterface(DESCRIPTOR);
                int _arg016 = data.readInt();
                // Case 16 reads an int and then two byte arrays, which are passed in the order
                // they were read.
                byte[] _arg114 = data.createByteArray();
                byte[] _arg211 = data.createByteArray();
                int _result14 = PedWriteRsaKey(_arg016, _arg114, _arg211);
                reply.writeNoException();
                reply.writeInt(_result14);
                break;
            case 17:
                data.enforceInterface(DESCRIPTOR);
                int _arg017 = data.readInt();
                byte[] _arg115 = data.createByteArray();
                // The RSA recovery output travels back after the int result, in the standard
                // out-parameter layout.
                com.pos.sdk.utils.PosByteArray _arg212 = new com.pos.sdk.utils.PosByteArray();
                int _result15 = PedRsaRecover(_arg017, _arg115, _arg212);
                reply.writeNoException();
                reply.writeInt(_result15);
                reply.writeInt(1);
                _arg212.writeToParcel(reply, 1);
                break;
            case 18:
                data.enforceInterface(DESCRIPTOR);
                int _arg018 = data.readInt();
                int _arg116 = data.readInt();
                byte[] _arg29B = data.createByteArray();
                // In case 18 an int sits between the two byte arrays. The sender must write array,
                // int, array in that sequence or each of the three reads picks up the wrong value.
                int _arg32B = data.readInt();
                byte[] _arg43A = data.createByteArray();
                // Two out holders are created for the DUKPT call and returned in argument order:
                // _arg5B first, then _arg6.
                com.pos.sdk.utils.PosByteArray _arg5B = new com.pos.sdk.utils.PosByteArray();
                com.pos.sdk.utils.PosByteArray _arg6 = new com.pos.sdk.utils.PosByteArray();
                int _result16 = PedDukptDes(_arg018, _arg116, _arg29B, _arg32B, _arg43A, _arg5B, _arg6);
                reply.writeNoException();
                reply.writeInt(_result16);
                reply.writeInt(1);
                _arg5B.writeToParcel(reply, 1);
                reply.writeInt(1);
                _arg6.writeToParcel(reply, 1);
                break;
            case 19:
                data.enforceInterface(DESCRIPTOR);
                int _arg019 = data.readInt();
                // The KSN holder starts empty and reaches the caller only through the reply after
                // the result int.
                com.pos.sdk.utils.PosByteArray _arg117 = new com.pos.sdk.utils.PosByteArray();
                int _result17 = PedGetDukptKsn(_arg019, _arg117);
                reply.writeNoException();
                reply.writeInt(_result17);
                reply.writeInt(1);
                _arg117.writeToParcel(reply, 1);
                break;
            case 20:
                data.enforceInterface(DESCRIPTOR);
                // The single int argument is read inline. Only the int result is written back.
                int _result18 = PedDukptIncreaseKsn(data.readInt());
                reply.writeNoException();
                reply.writeInt(_result18);
                break;
            case 21:
                data.enforceInterface(DESCRIPTOR);
                int _arg020 = data.readInt();
                // Case 21 passes the int it read together with an empty holder, and the holder's
                // contents come back after the result.
                com.pos.sdk.utils.PosByteArray _arg118 = new com.pos.sdk.utils.PosByteArray();
                int _result19 = PedGetRandom(_arg020, _arg118);
                reply.writeNoException();
                reply.writeInt(_result19);
                reply.writeInt(1);
                _arg118.writeToParcel(reply, 1);
                break;
            case 22:
                data.enforceInterface(DESCRIPTOR);
                int _arg021 = data.readInt();
                int _arg119 = data.readInt();
                int _arg213 = data.readInt();
                byte[] _arg36 = data.createByteArray();
                String _arg44 = data.readString();
                // Case 22 reads the trailing byte array and the binder inline, left to right, so
                // the array is read after the string and before the binder. The full order is
                // three ints, array, string, array, binder.
                int _result20 = PedGetPsamPinBlock(_arg021, _arg119, _arg213, _arg36, _arg44, data.createByteArray(), data.readStrongBinder());
                reply.writeNoException();
                reply.writeInt(_result20);
                break;
            case 23:
                data.enforceInterface(DESCRIPTOR);
                int _result21 = PedKeyManage(data.readInt());
                reply.writeNoException();
                reply.writeInt(_result21);
                break;
            case 24:
                data.enforceInterface(DESCRIPTOR);
                // The only argument is a binder, read inline and passed straight through. It may
                // be null.
                int _result22 = PedCancelPinBlock(data.readStrongBinder());
                reply.writeNoException();
                reply.writeInt(_result22);
                break;
            case 25:
                data.enforceInterface(DESCRIPTOR);
                // The byte array is read before the int because Java evaluates arguments left to
                // right, so the sender must write the array first.
                int _result23 = PedSetKeyLayout(data.createByteArray(), data.readInt());
                reply.writeNoException();
                reply.writeInt(_result23);
                break;
            case 26:
                data.enforceInterface(DESCRIPTOR);
                byte[] _arg022 = data.createByteArray();
                // The sensor result holder follows the same out-parameter pattern as the crypto
                // calls.
                com.pos.sdk.utils.PosByteArray _arg120 = new com.pos.sdk.utils.PosByteArray();
                int _result24 = SysSensorCheck(_arg022, _arg120);
                reply.writeNoException();
                reply.writeInt(_result24);
                reply.writeInt(1);
                _arg120.writeToParcel(reply, 1);
                break;
            case 27:
                data.enforceInterface(DESCRIPTOR);
                byte[] _arg023 = data.createByteArray();
                com.pos.sdk.utils.PosByteArray _arg121 = new com.pos.sdk.utils.PosByteArray();
                // Case 27 reads a byte array as input and returns both the int result and the
                // filled holder.
                int _result25 = SysActSecurityFun(_arg023, _arg121);
                reply.writeNoException();
                reply.writeInt(_result25);
                reply.writeInt(1);
                _arg121.writeToParcel(reply, 1);
                break;
            case 28:
                data.enforceInterface(DESCRIPTOR);
                int _arg024 = data.readInt();
                // The int is stored first and the binder is read afterwards as the second
                // argument, which matches a sender that writes int then binder.
                int _result26 = SysHwSelfCheck(_arg024, data.readStrongBinder());
                reply.writeNoException();
                reply.writeInt(_result26);
                break;
            case 29:
                data.enforceInterface(DESCRIPTOR);
                // The boolean is true only when the int is exactly 1, so a sender writing 2 gets
                // false. This differs from the parcelable markers, which treat any nonzero value
                // as present.
                boolean _arg035 = data.readInt() == 1;
                // SysSetAppServiceState returns nothing, so the reply holds only the no-exception
                // header.
                SysSetAppServiceState(_arg035, data.readStrongBinder());
                reply.writeNoException();
                break;
            case 30:
                data.enforceInterface(DESCRIPTOR);
                boolean _result27 = SysGetAppServiceState();
                reply.writeNoException();
                // The boolean is encoded as 1 or 0 so that a reader comparing against 1 gets the
                // same value back.
                reply.writeInt(_result27 ? 1 : 0);
                break;
            case 31:
                data.enforceInterface(DESCRIPTOR);
                // This is a void call with one int argument, and the reply carries no value after
                // the header.
                SysSetWriteKeyResult(data.readInt());
                reply.writeNoException();
                break;
            case 32:
                data.enforceInterface(DESCRIPTOR);
                // Case 32 takes no arguments and returns a single int after the header.
                int _result28 = SysGetWriteKeyResult();
                reply.writeNoException();
                reply.writeInt(_result28);
                break;
            case 33:
                data.enforceInterface(DESCRIPTOR);
                byte[] _arg025 = data.createByteArray();
                // Case 33 passes a byte array in and sends an output holder back with the int
                // result.
                com.pos.sdk.utils.PosByteArray _arg122 = new com.pos.sdk.utils.PosByteArray();
                int _result29 = GmTransmitData(_arg025, _arg122);
                reply.writeNoException();
                reply.writeInt(_result29);
                reply.writeInt(1);
                _arg122.writeToParcel(reply, 1);
                break;
            case 34:
                data.enforceInterface(DESCRIPTOR);
                byte[] _arg026 = data.createByteArray();
                // Case 34 passes two input arrays in the order they were read, followed by the
                // output holder.
                byte[] _arg123 = data.createByteArray();
                com.pos.sdk.utils.PosByteArray _arg214 = new com.pos.sdk.utils.PosByteArray();
                int _result30 = GmSM2Encrypt(_arg026, _arg123, _arg214);
                reply.writeNoException();
                reply.writeInt(_result30);
                reply.writeInt(1);
                _arg214.writeToParcel(reply, 1);
                break;
            case 35:
                data.enforceInterface(DESCRIPTOR);
                byte[] _arg027 = data.createByteArray();
                // Case 35 uses the same layout as case 34: two arrays in, an int result and one
                // holder out.
                byte[] _arg124 = data.createByteArray();
                com.pos.sdk.utils.PosByteArray _arg215 = new com.pos.sdk.utils.PosByteArray();
                int _result31 = GmSM2Decrypt(_arg027, _arg124, _arg215);
                reply.writeNoException();
                reply.writeInt(_result31);
                reply.writeInt(1);
                _arg215.writeToParcel(reply, 1);
                break;
            case 36:
                data.enforceInterface(DESCRIPTOR);
                byte[] _arg028 = data.createByteArray();
                // Case 36 also reads two arrays and returns one holder.
                byte[] _arg125 = data.createByteArray();
                com.pos.sdk.utils.PosByteArray _arg216 = new com.pos.sdk.utils.PosByteArray();
                int _result32 = GmSM2Sign(_arg028, _arg125, _arg216);
                reply.writeNoException();
                reply.writeInt(_result32);
                reply.writeInt(1);
                _arg216.writeToParcel(reply, 1);
                break;
            case 37:
                data.enforceInterface(DESCRIPTOR);
                // The three byte arrays are read inline and left to right, so the first one
                // written by the sender becomes the first argument. Only the int result is
                // returned, with no holder.
                int _result33 = GmSM2Verify(data.createByteArray(), data.createByteArray(), data.createByteArray());
                reply.writeNoException();
                reply.writeInt(_result33);
                break;
            case 38:
                data.enforceInterface(DESCRIPTOR);
                byte[] _arg029 = data.createByteArray();
                // Case 38 reads three byte arrays before the method runs, and the digest output
                // comes back in _arg37.
                byte[] _arg126 = data.createByteArray();
                byte[] _arg217 = data.createByteArray();
                com.pos.sdk.utils.PosByteArray _arg37 = new com.pos.sdk.utils.PosByteArray();
                int _result34 = GmSM2Digest(_arg029, _arg126, _arg217, _arg37);
                reply.writeNoException();
                reply.writeInt(_result34);
                reply.writeInt(1);
                _arg37.writeToParcel(reply, 1);
                break;
            case 39:
                data.enforceInterface(DESCRIPTOR);
                byte[] _arg030 = data.createByteArray();
                // Case 39 takes a single input array and returns one output holder.
                com.pos.sdk.utils.PosByteArray _arg127 = new com.pos.sdk.utils.PosByteArray();
                int _result35 = GmSM3Digest(_arg030, _arg127);
                reply.writeNoException();
                reply.writeInt(_result35);
                reply.writeInt(1);
                _arg127.writeToParcel(reply, 1);
                break;
            case 40:
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _result36 = GmGetVersion();
                reply.writeNoException();
                // writeString accepts null, so a null version string reaches the caller as null
                // rather than causing a failure here.
                reply.writeString(_result36);
                break;
            case 41:
                data.enforceInterface(DESCRIPTOR);
                // The string is read before the byte array. Either one may be null.
                int _result37 = PedSetKeyEntry(data.readString(), data.createByteArray());
                reply.writeNoException();
                reply.writeInt(_result37);
                break;
            case 42:
                data.enforceInterface(DESCRIPTOR);
                String _arg031 = data.readString();
                // The holder for the entry contents is filled by the implementation and returned
                // after the int result.
                com.pos.sdk.utils.PosByteArray _arg128 = new com.pos.sdk.utils.PosByteArray();
                int _result38 = PedGetKeyEntry(_arg031, _arg128);
                reply.writeNoException();
                reply.writeInt(_result38);
                reply.writeInt(1);
                _arg128.writeToParcel(reply, 1);
                break;
            case 43:
                data.enforceInterface(DESCRIPTOR);
                int _arg032 = data.readInt();
                // The int argument is read first, and the request data comes back through the
                // holder.
                com.pos.sdk.utils.PosByteArray _arg129 = new com.pos.sdk.utils.PosByteArray();
                int _result39 = SysRemoteUnlockReq(_arg032, _arg129);
                reply.writeNoException();
                reply.writeInt(_result39);
                reply.writeInt(1);
                _arg129.writeToParcel(reply, 1);
                break;
            case 44:
                data.enforceInterface(DESCRIPTOR);
                int _arg033 = data.readInt();
                // The int is stored first and the byte array is read inline after it, which
                // matches a sender writing int then array.
                int _result40 = SysRemoteUnlockRsp(_arg033, data.createByteArray());
                reply.writeNoException();
                reply.writeInt(_result40);
                break;
            case 45:
                data.enforceInterface(DESCRIPTOR);
                // The single string argument may be null. Only the int result is returned.
                int _result41 = PedDeleteKeyEntry(data.readString());
                reply.writeNoException();
                reply.writeInt(_result41);
                break;
            case 46:
                data.enforceInterface(DESCRIPTOR);
                String[] _result42 = PedListKeyEntry(data.readString());
                reply.writeNoException();
                // writeStringArray handles a null array by writing a negative length, so a null
                // result comes back to the reader as null.
                reply.writeStringArray(_result42);
                break;
            case 47:
                data.enforceInterface(DESCRIPTOR);
                // The size is returned as a long and written with writeLong, which takes 8 bytes.
                // The reader must call readLong here, not readInt.
                long _result43 = PedGetKeyEntrySize(data.readString());
                reply.writeNoException();
                reply.writeLong(_result43);
                break;
            case 48:
                data.enforceInterface(DESCRIPTOR);
                byte[] _arg034 = data.createByteArray();
                // Case 48 takes a byte array as input and returns the info holder after the int
                // result.
                com.pos.sdk.utils.PosByteArray _arg130 = new com.pos.sdk.utils.PosByteArray();
                int _result44 = GmGetInfo(_arg034, _arg130);
                reply.writeNoException();
                reply.writeInt(_result44);
                reply.writeInt(1);
                _arg130.writeToParcel(reply, 1);
                break;
            case 49:
                data.enforceInterface(DESCRIPTOR);
                // Both ints are read inline, left to right, and the call returns nothing. The
                // reply holds only the header.
                PedSetWriteKeyResult(data.readInt(), data.readInt());
                reply.writeNoException();
                break;
            case 50:
                data.enforceInterface(DESCRIPTOR);
                // One int goes in and one int comes back.
                int _result45 = PedGetWriteKeyResult(data.readInt());
                reply.writeNoException();
                reply.writeInt(_result45);
                break;
            // This is the framework's reserved interface query code. The sender writes no token
            // for it, so there is no enforceInterface call, and the reply carries the bare
            // descriptor string with no exception header.
            case 1598968902:
                // interface descriptor query
                reply.writeString(DESCRIPTOR);
                break;
            default:
                // Any code not listed above is handed to Binder.onTransact. That method handles
                // the framework's own codes and returns false for the rest, and the false is
                // passed back as this method's result.
                result = super.onTransact(code, data, reply, flags);
                break;
        }
        // True means the transaction was handled and the reply is complete. False comes only from
        // the default branch.
        return result;
    }
}
