/*
 * Hands out device-access objects for a terminal. Each getter reads a version number from
 * VersionHelper and loads a matching implementation class by name through reflection. Version 1
 * picks classes in this package and builds them with their no-argument constructors. Version 2
 * picks classes in the v8 subpackage whose constructors take the Context stored by setCtx, so
 * setCtx has to run before any version-2 lookup or those constructors receive null. A switch only
 * handles 1 and 2, so any other version makes a switching getter return null. On failure a getter
 * does one of three things: wraps the error in the unchecked UnsupportInterfaceException, throws a
 * plain Exception through Lombok's SneakyThrows, or prints a trace and returns null.
 */
package com.dralero.mid.imp.socketimp;

import android.content.Context;

import com.dralero.mid.inf.AutoCheckInf;
import com.dralero.mid.inf.CashierSysInf;
import com.dralero.mid.inf.EnMagCardDevInf;
import com.dralero.mid.inf.ExternalPINPadInf;
import com.dralero.mid.inf.FelicaDevInf;
import com.dralero.mid.inf.HsM1CardInf;
import com.dralero.mid.inf.HsmDevInf;
import com.dralero.mid.inf.ICCard2DevInf;
import com.dralero.mid.inf.ICCardDevInf;
import com.dralero.mid.inf.ICCardFinancialAppCmdInf;
import com.dralero.mid.inf.ICCardFinancialKernelCmdInf;
import com.dralero.mid.inf.ICCardLoadToKernelRequstCmdInf;
import com.dralero.mid.inf.IdCardReader;
import com.dralero.mid.inf.KeyEventInf;
import com.dralero.mid.inf.LcdManager;
import com.dralero.mid.inf.MEM1608CardDevInf;
import com.dralero.mid.inf.MEMAT24C02CardDevInf;
import com.dralero.mid.inf.MEMCard2DevInf;
import com.dralero.mid.inf.MEMCardDevInf;
import com.dralero.mid.inf.MagCardDevInf;
import com.dralero.mid.inf.MifareDevInf;
import com.dralero.mid.inf.ModemInf;
import com.dralero.mid.inf.OledDevInf;
import com.dralero.mid.inf.OneCardSolutionInf;
import com.dralero.mid.inf.PINPadDevInf;
import com.dralero.mid.inf.PINPadGlobalNorKeyUtilInf;
import com.dralero.mid.inf.PINPadNorKeyDevInf;
import com.dralero.mid.inf.PSAMDevinf;
import com.dralero.mid.inf.PrinterDevInf;
import com.dralero.mid.inf.RFIDDevInf;
import com.dralero.mid.inf.ScreenTouchListener;
import com.dralero.mid.inf.SerialPort7Inf;
import com.dralero.mid.inf.SerialPortInf;
import com.dralero.mid.inf.ShellMoniter;
import com.dralero.mid.inf.SystemDevInf;
import com.dralero.mid.inf.SystemUtilInf;
import com.dralero.mid.inf.TextToSpeechInf;
import com.dralero.mid.inf.UpdateM3Inf;
import com.dralero.mid.inf.UpdateUtil;
import com.dralero.mid.inf.UsbSerialPortInf;
import com.dralero.mid.inf.VFDCustomDisplayDevInf;
import com.dralero.mid.inf.XZF10PINPadInf;
import com.dralero.mid.util.VersionHelper;

import java.lang.reflect.Method;

import lombok.SneakyThrows;

/**
 * Holds no per-instance state: every member is static, and the only shared value is ctx, so a
 * context set once serves all later version-2 lookups.
 */
public class DeviceFactory {

    /**
     * Written only by setCtx and read only by the version-2 branches as a constructor argument; it
     * stays null until setCtx runs.
     */
    private static Context ctx;


    /**
     * Called anew by each getter, so whatever VersionHelper reports at that moment picks the
     * branch; nothing is cached in this class.
     */
    private static int choseVersion() {
        return VersionHelper.getInstance().getVersion();
    }

    /**
     * Version 1 calls the public no-argument constructor of the named class, and version 2 looks
     * up a constructor taking exactly one Context and passes ctx. Everything inside the try ends
     * up in the catch: a missing class, a missing constructor, an exception thrown by the
     * constructor, or a failed cast. The catch prints the original exception, then throws a new
     * UnsupportInterfaceException with no message or cause.
     */
    public static ICCardDevInf getICCardDev() throws UnsupportInterfaceException {
        ICCardDevInf icCardDevInf = null;
        try {
            switch (choseVersion()) {
                case 1:
                    icCardDevInf = (ICCardDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.ICCardDevSocketImp").newInstance();
                    break;
                case 2:
                    icCardDevInf = (ICCardDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.v8.ICCardDevSocketImp")
                            .getConstructor(Context.class).newInstance(ctx);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The new exception carries no cause, so the printed trace above is the only record of
            // why the lookup failed.
            throw new UnsupportInterfaceException();
        }

        return icCardDevInf;
    }

    /**
     * Chooses its class the same way as getICCardDev, but prints nothing before rethrowing, so the
     * caller learns only that the device is unsupported.
     */
    public static MagCardDevInf getMagCardDev() throws UnsupportInterfaceException {
        MagCardDevInf magCardDevInf = null;
        try {
            switch (choseVersion()) {
                case 1:
                    magCardDevInf = (MagCardDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.MagCardDevSocketImp").newInstance();
                    break;
                case 2:
                    magCardDevInf = (MagCardDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.v8.MagCardDevSocketImp").getConstructor(Context.class).newInstance(ctx);
                    break;
            }

        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
        return magCardDevInf;
    }


    /**
     * Version 1 has an extra preparatory step that version 2 lacks. The one-argument Class.forName
     * initializes the class as well as loading it, and the unused result relies on that. Since the
     * call sits inside the try, a failure to load SystemDevSocketImp is also reported as
     * UnsupportInterfaceException.
     */
    public static PINPadDevInf getPINPadDev() throws UnsupportInterfaceException {
        PINPadDevInf pinPadDevInf = null;
        try {
            switch (choseVersion()) {
                case 1:
                    // the implementation depends on the system device class being loaded first
                    Class.forName("com.dralero.mid.imp.socketimp.SystemDevSocketImp");
                    pinPadDevInf = (PINPadDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.PinPadDevSocketImp").newInstance();
                    break;
                case 2:
                    pinPadDevInf = (PINPadDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.v8.PinPadDevSocketImp").getConstructor(Context.class).newInstance(ctx);
                    break;
            }

        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
        return pinPadDevInf;
    }


    /**
     * Follows the getICCardDev pattern, with an extra class-loading step on the version-1 path
     * only.
     */
    public static MifareDevInf getMifrareDev() throws UnsupportInterfaceException {
        MifareDevInf mifareDevInf = null;
        try {
            switch (choseVersion()) {
                case 1:
                    // Loads and initializes RFIDDevSocketImp and discards the Class object, so its
                    // static initialization has run before MifareDevSocketImp is constructed. A
                    // failure here aborts the lookup.
                    Class.forName("com.dralero.mid.imp.socketimp.RFIDDevSocketImp");
                    mifareDevInf = (MifareDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.MifareDevSocketImp").newInstance();
                    break;
                case 2:
                    mifareDevInf = (MifareDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.v8.MifareDevSocketImp").getConstructor(Context.class).newInstance(ctx);
                    break;
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
        return mifareDevInf;
    }


    /**
     * Follows the getICCardDev pattern, but any failure is rethrown without printing.
     */
    public static PrinterDevInf getPrinterDev() throws UnsupportInterfaceException {
        PrinterDevInf printerDevInf = null;
        try {
            switch (choseVersion()) {
                case 1:
                    // As in getPINPadDev, SystemDevSocketImp is initialized first on the version-1
                    // path, and a failure to load it also becomes UnsupportInterfaceException.
                    Class.forName("com.dralero.mid.imp.socketimp.SystemDevSocketImp");
                    printerDevInf = (PrinterDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.PrinterDevSocketImp").newInstance();
                    break;
                case 2:
                    printerDevInf = (PrinterDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.v8.PrinterDevSocketImp").getConstructor(Context.class).newInstance(ctx);
                    break;
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
        return printerDevInf;
    }


    /**
     * Chooses between the plain and v8 MEMCardDevSocketImp in the same way as getICCardDev, and
     * rethrows every failure silently as UnsupportInterfaceException.
     */
    public static MEMCardDevInf getMEMCardDev() throws UnsupportInterfaceException {
        MEMCardDevInf memCardDevInf = null;
        try {
            switch (choseVersion()) {
                case 1:
                    memCardDevInf = (MEMCardDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.MEMCardDevSocketImp").newInstance();
                    break;
                case 2:
                    memCardDevInf = (MEMCardDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.v8.MEMCardDevSocketImp").getConstructor(Context.class).newInstance(ctx);
                    break;
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
        return memCardDevInf;
    }


    /**
     * Chooses its class the same way as getICCardDev and rethrows every failure silently.
     */
    public static MEMAT24C02CardDevInf getMEMAT24C02CardDev() throws UnsupportInterfaceException {
        MEMAT24C02CardDevInf memat24C02CardDevInf = null;
        try {
            switch (choseVersion()) {
                case 1:
                    memat24C02CardDevInf = (MEMAT24C02CardDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.MEMAT24C02CardDevSocketImp").newInstance();
                    break;
                case 2:
                    memat24C02CardDevInf = (MEMAT24C02CardDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.v8.MEMAT24C02CardDevSocketImp").getConstructor(Context.class).newInstance(ctx);
                    break;
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
        return memat24C02CardDevInf;
    }


    /**
     * Chooses its class the same way as getICCardDev and rethrows every failure silently.
     */
    public static MEM1608CardDevInf getMEM1608CardDev() throws UnsupportInterfaceException {
        MEM1608CardDevInf mem1603CardDevInf = null;
        try {
            switch (choseVersion()) {
                case 1:
                    mem1603CardDevInf = (MEM1608CardDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.MEM1608CardDevSocketImp").newInstance();
                    break;
                case 2:
                    mem1603CardDevInf = (MEM1608CardDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.v8.MEM1608CardDevSocketImp").getConstructor(Context.class).newInstance(ctx);
                    break;
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
        return mem1603CardDevInf;
    }


    /**
     * Chooses between the plain and v8 RFIDDevSocketImp, building the version-2 class with ctx,
     * and rethrows every failure silently.
     */
    public static RFIDDevInf getRFIDDev() throws UnsupportInterfaceException {
        RFIDDevInf rfidDevInf = null;
        try {
            switch (choseVersion()) {
                case 1:
                    rfidDevInf = (RFIDDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.RFIDDevSocketImp").newInstance();
                    break;
                case 2:
                    rfidDevInf = (RFIDDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.v8.RFIDDevSocketImp").getConstructor(Context.class).newInstance(ctx);
                    break;
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
        return rfidDevInf;
    }


    /**
     * The slot value goes to the implementation unchanged, but the constructor signature differs
     * by version: (byte) for version 1 and (Context, byte) for version 2. The byte.class lookups
     * only match parameters declared as the primitive byte, not Byte. Reflection unboxes the
     * autoboxed slot when it calls the constructor. On failure the trace is printed before the
     * UnsupportInterfaceException is thrown.
     */
    public static PSAMDevinf getPSAMCardDev(byte slot) throws UnsupportInterfaceException {
        PSAMDevinf psamDevinf = null;
        try {
            switch (choseVersion()) {
                case 1:
                    psamDevinf = (PSAMDevinf) Class
                            .forName("com.dralero.mid.imp.socketimp.PSAMDevSocketImp").getConstructor(new Class[]{byte.class}).newInstance(slot);
                    break;
                case 2:
                    psamDevinf = (PSAMDevinf) Class
                            .forName("com.dralero.mid.imp.socketimp.v8.PSAMDevSocketImp").getConstructor(Context.class, byte.class).newInstance(ctx, slot);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new UnsupportInterfaceException();
        }
        return psamDevinf;
    }

    /**
     * Builds a fresh SystemDevSocketImp on each version-1 call, separately from the load-only
     * Class.forName calls that other getters make on the same class.
     */
    public static SystemDevInf getSystemDev() throws UnsupportInterfaceException {
        SystemDevInf systemDevInf = null;
        try {
            switch (choseVersion()) {
                case 1:
                    systemDevInf = (SystemDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.SystemDevSocketImp").newInstance();
                    break;
                case 2:
                    systemDevInf = (SystemDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.v8.SystemDevSocketImp").getConstructor(Context.class).newInstance(ctx);
                    break;
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
        return systemDevInf;
    }


    /**
     * Never throws for a failed lookup. Version 1 returns null if anything in the reflective build
     * fails, and version 2 returns null without trying at all.
     */
    public static IdCardReader getIdCardDev() {
        IdCardReader idCardDev = null;
        switch (choseVersion()) {
            case 1:
                try {
                    idCardDev = (IdCardReader) Class
                            .forName("com.dralero.mid.imp.socketimp.IdCardReaderImp").newInstance();
                } catch (Exception e) {
                    // The UnsupportInterfaceException is created only to print its stack trace,
                    // which points at this method rather than at the real cause; the caught
                    // exception itself is not printed.
                    new UnsupportInterfaceException().printStackTrace();
                }
                break;
            case 2:
                break;
        }
        return idCardDev;
    }


    /**
     * Returns null for version 2 and for any version-1 failure. Unlike getIdCardDev, it prints the
     * actual caught exception rather than a fresh UnsupportInterfaceException.
     */
    public static PINPadGlobalNorKeyUtilInf getPINPadGlobalNkeyUtil() {
        PINPadGlobalNorKeyUtilInf pinPadGlobalNorKeyUtilInf = null;
        switch (choseVersion()) {
            case 1:
                try {
                    pinPadGlobalNorKeyUtilInf = (PINPadGlobalNorKeyUtilInf) Class
                            .forName("com.dralero.mid.imp.socketimp.PINPadGlobalNorKeyUtil").newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                break;
        }
        return pinPadGlobalNorKeyUtilInf;
    }


    /**
     * Version 1 converts a failure into UnsupportInterfaceException. Version 2 throws a plain
     * checked Exception, which SneakyThrows lets escape without a throws clause. Callers that
     * catch only UnsupportInterfaceException therefore miss the version-2 case, and javac will not
     * let them name Exception's checked subtypes in a catch unless something else declares them.
     */
    @SneakyThrows
    public static PINPadNorKeyDevInf getPINPadNorKeyDev() {
        PINPadNorKeyDevInf pinPadNorKeyDevInf = null;
        switch (choseVersion()) {
            case 1:
                try {
                    pinPadNorKeyDevInf = (PINPadNorKeyDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.PINPadNorKeyDevSocketImp").newInstance();
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
                break;
            case 2:
                // Throwing here ends the method, so the case needs no break. The message is a
                // fixed escaped string.
                throw new Exception("\u672a\u5b9e\u73b0PINPadNorKeyDev\u8bbe\u5907");
        }
        return pinPadNorKeyDevInf;
    }


    /**
     * Follows the same version-1 and version-2 split as getPINPadNorKeyDev.
     */
    @SneakyThrows
    public static VFDCustomDisplayDevInf getCustomDisplayDev() {
        VFDCustomDisplayDevInf vfdCustomDisplayDevInf = null;
        switch (choseVersion()) {
            case 1:
                try {
                    // the display driver needs the serial port native class loaded first
                    Class.forName("com.dralero.dev_manager.SerialPort2Native");
                    vfdCustomDisplayDevInf = (VFDCustomDisplayDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.VFDCustomDisplayImp").newInstance();
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
                break;
            case 2:
                // Reached only under version 2; this getter has no v8 implementation to fall back
                // on.
                throw new Exception("\u672a\u5b9e\u73b0\u5ba2\u663e\u63a5\u53e3");
        }
        return vfdCustomDisplayDevInf;
    }


    /**
     * Only version 1 can return an object. That path preloads the same native serial-port class as
     * getCustomDisplayDev before building OneCardSolutionImp.
     */
    @SneakyThrows
    public static OneCardSolutionInf getOneCardSolutionDev() {
        OneCardSolutionInf oneCardSolutionInf = null;
        switch (choseVersion()) {
            case 1:
                try {
                    Class.forName("com.dralero.dev_manager.SerialPort2Native");
                    oneCardSolutionInf = (OneCardSolutionInf) Class
                            .forName("com.dralero.mid.imp.socketimp.OneCardSolutionImp").newInstance();
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
                break;
            case 2:
                throw new Exception("\u672a\u5b9e\u73b0\u4e00\u5361\u901a\u63a5\u53e3");
        }
        return oneCardSolutionInf;
    }


    /**
     * Only version 1 can return an object. A version-1 failure becomes
     * UnsupportInterfaceException, and version 2 throws a plain Exception.
     */
    @SneakyThrows
    public static EnMagCardDevInf getEnMagCardDev() {
        EnMagCardDevInf enMagCardDevInf = null;
        switch (choseVersion()) {
            case 1:
                try {
                    enMagCardDevInf = (EnMagCardDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.EnMagCardDevSocketImp").newInstance();
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
                break;
            case 2:
                throw new Exception("\u672a\u5b9e\u73b0EnMagCardDev\u8bbe\u5907");
        }
        return enMagCardDevInf;
    }


    /**
     * Unlike most getters, this one uses the context passed by the caller instead of ctx, and it
     * obtains the object from a static factory instead of a constructor. Because TextToSpeachImp
     * is reached only through reflection, this class has no compile-time dependency on it.
     */
    public static TextToSpeechInf getTextToSppechDev(Context context) {
        TextToSpeechInf textToSpeechInf = null;
        switch (choseVersion()) {
            case 1:
                try {
                    Class<?> clazz = Class
                            .forName("com.dralero.mid.imp.socketimp.TextToSpeachImp");
                    // Requires a public static getInstance(Context) on TextToSpeachImp. getMethod
                    // also finds public methods declared in superclasses.
                    Method m = clazz.getMethod("getInstance", new Class[]{Context.class});
                    // The null receiver works only because getInstance is static. An exception
                    // thrown inside getInstance reaches the catch wrapped in
                    // InvocationTargetException.
                    Object obj = m.invoke(null, context);
                    textToSpeechInf = (TextToSpeechInf) obj;
                } catch (Exception e) {
                    // Prints the real cause first and then a marker trace from a new
                    // UnsupportInterfaceException; the method still returns null.
                    e.printStackTrace();
                    new UnsupportInterfaceException().printStackTrace();
                }
                break;
            case 2:
                break;
        }
        return textToSpeechInf;
    }


    /**
     * Returns null under version 2 or when the version-1 build fails, and prints only a marker
     * trace.
     */
    public static OledDevInf getOledDev() {
        OledDevInf oledDevInf = null;
        switch (choseVersion()) {
            case 1:
                try {
                    oledDevInf = (OledDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.OledDevImp").newInstance();
                } catch (Exception e) {
                    new UnsupportInterfaceException().printStackTrace();
                }
                break;
            case 2:
                break;
        }
        return oledDevInf;
    }


    /**
     * Has no version switch, so under every version it tries the class in this package with its
     * no-argument constructor. It returns null if that fails.
     */
    public static HsmDevInf getHsmDev() {
        HsmDevInf hsmDevInf = null;
        try {
            hsmDevInf = (HsmDevInf) Class
                    .forName("com.dralero.mid.imp.socketimp.HsmDevImp").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            new UnsupportInterfaceException().printStackTrace();
        }
        return hsmDevInf;
    }


    /**
     * Only version 1 can return an object. A version-1 failure becomes
     * UnsupportInterfaceException, and version 2 throws a plain Exception.
     */
    @SneakyThrows
    public static SerialPortInf getSerialPortDev() {
        SerialPortInf serialPortInf = null;
        switch (choseVersion()) {
            case 1:
                try {
                    serialPortInf = (SerialPortInf) Class
                            .forName("com.dralero.mid.imp.socketimp.SerialPortSocketImp").newInstance();
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
                break;
            case 2:
                throw new Exception("\u672a\u5b9e\u73b0\u4e32\u53e3\u63a5\u53e3");
        }
        return serialPortInf;
    }


    /**
     * Looks up the class name exactly as written; renaming the implementation class without
     * changing this string makes every version-1 call throw UnsupportInterfaceException.
     */
    @SneakyThrows
    public static SerialPort7Inf getSerialPort7Inf() {
        SerialPort7Inf serialPort7Inf = null;
        switch (choseVersion()) {
            case 1:
                try {
                    serialPort7Inf = (SerialPort7Inf) Class
                            .forName("com.dralero.mid.imp.socketimp.SerialPoart7Imp").newInstance();
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
                break;
            case 2:
                throw new Exception("\u672a\u5b9e\u73b0\u4e32\u53e37\u6d4b\u8bd5");
        }
        return serialPort7Inf;
    }


    /**
     * Only version 1 can return an object. A version-1 failure becomes
     * UnsupportInterfaceException, and version 2 throws a plain Exception.
     */
    @SneakyThrows
    public static XZF10PINPadInf getXZF10PINPadDev() {
        XZF10PINPadInf xzf10PINPadInf = null;
        switch (choseVersion()) {
            case 1:
                try {
                    xzf10PINPadInf = (XZF10PINPadInf) Class
                            .forName("com.dralero.mid.imp.socketimp.XZF10PINPadDevSocketImp").newInstance();
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
                break;
            case 2:
                throw new Exception("\u672a\u5b9e\u73b0XZF10\u5bc6\u7801\u952e\u76d8");
        }
        return xzf10PINPadInf;
    }


    /**
     * Version 1 initializes two classes in order before building the PIN pad: the native
     * serial-port class first, then SystemDevSocketImp. If either is missing, the catch turns the
     * failure into UnsupportInterfaceException and no object is built.
     */
    @SneakyThrows
    public static ExternalPINPadInf getExternalPINPadDev() {
        ExternalPINPadInf externalPINPadInf = null;
        switch (choseVersion()) {
            case 1:
                try {
                    Class.forName("com.dralero.dev_manager.SerialPort7Native");
                    Class.forName("com.dralero.mid.imp.socketimp.SystemDevSocketImp");
                    externalPINPadInf = (ExternalPINPadInf) Class
                            .forName("com.dralero.mid.imp.socketimp.ExternalPINPadDevSocketImp").newInstance();
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
                break;
            case 2:
                throw new Exception("\u672a\u5b9e\u73b0\u5916\u7f6e\u5bc6\u7801\u952e\u76d8");
        }
        return externalPINPadInf;
    }


    /**
     * Only version 1 can return an object. A version-1 failure becomes
     * UnsupportInterfaceException, and version 2 throws a plain Exception.
     */
    @SneakyThrows
    public static UpdateM3Inf getUpdateM3Inf() {
        UpdateM3Inf updateM3Inf = null;
        switch (choseVersion()) {
            case 1:
                try {
                    updateM3Inf = (UpdateM3Inf) Class
                            .forName("com.dralero.mid.imp.socketimp.UpdateM3Imp").newInstance();
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
                break;
            case 2:
                throw new Exception("\u672a\u5b9e\u73b0UpdateM3");
        }
        return updateM3Inf;
    }


    /**
     * Never throws for a failed lookup. It returns null for version 2 and for a version-1 failure,
     * printing only a marker trace in the latter case.
     */
    public static UpdateUtil getUpdateMid2Util() {
        UpdateUtil updateUtil = null;
        switch (choseVersion()) {
            case 1:
                try {
                    updateUtil = (UpdateUtil) Class
                            .forName("com.dralero.mid.imp.socketimp.UpdateUtilImp").newInstance();
                } catch (Exception e) {
                    new UnsupportInterfaceException().printStackTrace();
                }
                break;
            case 2:
                break;
        }
        return updateUtil;
    }


    /**
     * Returns null under version 2 or on a version-1 failure. It prints both the real exception
     * and a marker trace before returning.
     */
    public static HsM1CardInf getHsM1Card() {
        HsM1CardInf hsM1CardInf = null;
        switch (choseVersion()) {
            case 1:
                try {
                    hsM1CardInf = (HsM1CardInf) Class
                            .forName("com.dralero.mid.imp.socketimp.HsM1CardImp").newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    new UnsupportInterfaceException().printStackTrace();
                }
                break;
            case 2:
                break;
        }
        return hsM1CardInf;
    }


    /**
     * Only version 1 can return an object. A version-1 failure becomes
     * UnsupportInterfaceException, and version 2 throws a plain Exception.
     */
    @SneakyThrows
    public static ShellMoniter getShellMoniter() {
        ShellMoniter shellMoniter = null;
        switch (choseVersion()) {
            case 1:
                try {
                    shellMoniter = (ShellMoniter) Class
                            .forName("com.dralero.mid.imp.socketimp.ShellmoniterImp").newInstance();
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
                break;
            case 2:
                throw new Exception("\u672a\u5b9e\u73b0shell\u6a21\u62df\u5668");
        }
        return shellMoniter;
    }


    /**
     * Only version 1 can return an object. A version-1 failure becomes
     * UnsupportInterfaceException, and version 2 throws a plain Exception.
     */
    @SneakyThrows
    public static AutoCheckInf getAutoCheck() {
        AutoCheckInf autoCheckInf = null;
        switch (choseVersion()) {
            case 1:
                try {
                    autoCheckInf = (AutoCheckInf) Class
                            .forName("com.dralero.mid.imp.socketimp.AutoCheckImp").newInstance();
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
                break;
            case 2:
                throw new Exception("\u672a\u5b9e\u73b0\u81ea\u52a8\u68c0\u6d4b");
        }
        return autoCheckInf;
    }


    /**
     * Has both version branches, like getICCardDev. The version-2 class is built with ctx, and
     * every failure is rethrown silently.
     */
    public static KeyEventInf getKeyEventInf() throws UnsupportInterfaceException {
        KeyEventInf keyEventInf = null;
        try {
            switch (choseVersion()) {
                case 1:
                    keyEventInf = (KeyEventInf) Class
                            .forName("com.dralero.mid.imp.socketimp.KeyEventSocketImp").newInstance();
                    break;
                case 2:
                    keyEventInf = (KeyEventInf) Class
                            .forName("com.dralero.mid.imp.socketimp.v8.KeyEventSocketImp").getConstructor(Context.class).newInstance(ctx);
                    break;
            }

        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
        return keyEventInf;
    }


    /**
     * Only version 1 can return an object. A version-1 failure becomes
     * UnsupportInterfaceException, and version 2 throws a plain Exception.
     */
    @SneakyThrows
    public static CashierSysInf getCashierSystem() {
        CashierSysInf cashierSysInf = null;
        switch (choseVersion()) {
            case 1:
                try {
                    cashierSysInf = (CashierSysInf) Class
                            .forName("com.dralero.mid.imp.socketimp.CashierSysImp").newInstance();
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
                break;
            case 2:
                throw new Exception("\u672a\u5b9e\u73b0\u6536\u94f6\u63a5\u53e3");
        }
        return cashierSysInf;
    }


    /**
     * Returns null under version 2 or on a version-1 failure, and prints only a marker trace.
     */
    public static ModemInf getModemDev() {
        ModemInf modemInf = null;
        switch (choseVersion()) {
            case 1:
                try {
                    modemInf = (ModemInf) Class
                            .forName("com.dralero.mid.imp.socketimp.ModemImp").newInstance();
                } catch (Exception e) {
                    new UnsupportInterfaceException().printStackTrace();
                }
                break;
            case 2:
                break;
        }
        return modemInf;
    }


    /**
     * Returns null under version 2 or on a version-1 failure, and prints only a marker trace.
     */
    public static SystemUtilInf getSystemUtil() {
        SystemUtilInf systemUtilInf = null;
        switch (choseVersion()) {
            case 1:
                try {
                    systemUtilInf = (SystemUtilInf) Class
                            .forName("com.dralero.mid.imp.socketimp.SystemUtilImp").newInstance();
                } catch (Exception e) {
                    new UnsupportInterfaceException().printStackTrace();
                }
                break;
            case 2:
                break;
        }
        return systemUtilInf;
    }


    /**
     * Initializes ShellmoniterImp and then LcdManagerImp before calling the static getInstance
     * directly. Unlike the reflective getters, this one references LcdManagerImp at compile time.
     * Exceptions thrown by getInstance also land in the catch, so the method returns null instead
     * of throwing.
     */
    public static LcdManager getLcdManager(Context context) {
        LcdManager lcdManager = null;
        switch (choseVersion()) {
            case 1:
                try {
                    Class.forName("com.dralero.mid.imp.socketimp.ShellmoniterImp");
                    Class.forName("com.dralero.mid.imp.socketimp.LcdManagerImp");
                    lcdManager = LcdManagerImp.getInstance(context);
                } catch (Exception e) {
                    new UnsupportInterfaceException().printStackTrace();
                }
                break;
            case 2:
                break;
        }
        return lcdManager;
    }


    /**
     * Has both version branches. The version-2 listener is built with ctx, and any failure is
     * rethrown silently as UnsupportInterfaceException.
     */
    public static ScreenTouchListener getScreenTouchListener() throws UnsupportInterfaceException {
        ScreenTouchListener screenTouchListener = null;
        try {
            switch (choseVersion()) {
                case 1:
                    screenTouchListener = (ScreenTouchListener) Class
                            .forName("com.dralero.mid.imp.socketimp.ScreenOnTouchListsnerSocketImp").newInstance();
                    break;
                case 2:
                    screenTouchListener = (ScreenTouchListener) Class
                            .forName("com.dralero.mid.imp.socketimp.v8.ScreenOnTouchListsnerSocketImp").getConstructor(Context.class).newInstance(ctx);
                    break;
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
        return screenTouchListener;
    }


    /**
     * Has both version branches. The version-2 class is built with ctx, and any failure is
     * rethrown silently as UnsupportInterfaceException.
     */
    public static MEMCard2DevInf getMEM2CardDev() throws UnsupportInterfaceException {
        MEMCard2DevInf memCard2DevInf = null;
        try {
            switch (choseVersion()) {
                case 1:
                    memCard2DevInf = (MEMCard2DevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.MEMCard2DevSocketImp").newInstance();
                    break;
                case 2:
                    memCard2DevInf = (MEMCard2DevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.v8.MEMCard2DevSocketImp").getConstructor(Context.class).newInstance(ctx);
                    break;
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
        return memCard2DevInf;
    }


    /**
     * Only version 1 can return an object. A version-1 failure becomes
     * UnsupportInterfaceException, and version 2 throws a plain Exception.
     */
    @SneakyThrows
    public static ICCard2DevInf getICCard2Dev() {
        ICCard2DevInf icCard2DevInf = null;
        switch (choseVersion()) {
            case 1:
                try {
                    icCard2DevInf = (ICCard2DevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.ICCard2DevSocketImp").newInstance();
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
                break;
            case 2:
                throw new Exception("\u65e0\u7acb\u5f0fIC\u5361\u8bbe\u5907");
        }
        return icCard2DevInf;
    }


    /**
     * Returns null under version 2 or on a version-1 failure. It prints the real exception and
     * then a marker trace.
     */
    public static FelicaDevInf getFelicaDev() {
        FelicaDevInf felicaDevInf = null;
        switch (choseVersion()) {
            case 1:
                try {
                    felicaDevInf = (FelicaDevInf) Class
                            .forName("com.dralero.mid.imp.socketimp.FelicaDevSocketImp").newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    new UnsupportInterfaceException().printStackTrace();
                }
                break;
            case 2:
                break;
        }
        return felicaDevInf;
    }


    /**
     * Has both version branches. The version-2 class is built with ctx, and any failure is
     * rethrown silently as UnsupportInterfaceException.
     */
    public static ICCardFinancialAppCmdInf getICCardFinancialAppDev() throws UnsupportInterfaceException {
        ICCardFinancialAppCmdInf icCardFinancialAppCmdInf = null;
        try {
            switch (choseVersion()) {
                case 1:
                    icCardFinancialAppCmdInf = (ICCardFinancialAppCmdInf) Class
                            .forName("com.dralero.mid.imp.socketimp.ICCardFinancialAppCmdImp").newInstance();
                    break;
                case 2:
                    icCardFinancialAppCmdInf = (ICCardFinancialAppCmdInf) Class
                            .forName("com.dralero.mid.imp.socketimp.v8.ICCardFinancialAppCmdImp").getConstructor(Context.class).newInstance(ctx);
                    break;
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
        return icCardFinancialAppCmdInf;
    }


    /**
     * Has both version branches. The version-2 class is built with ctx, and any failure is
     * rethrown silently as UnsupportInterfaceException.
     */
    public static ICCardFinancialKernelCmdInf getICCardFinancialKernelDev() throws UnsupportInterfaceException {
        ICCardFinancialKernelCmdInf icCardFinancialKernelCmdInf = null;
        try {
            switch (choseVersion()) {
                case 1:
                    icCardFinancialKernelCmdInf = (ICCardFinancialKernelCmdInf) Class
                            .forName("com.dralero.mid.imp.socketimp.ICCardFinancialKernelCmdImp").newInstance();
                    break;
                case 2:
                    icCardFinancialKernelCmdInf = (ICCardFinancialKernelCmdInf) Class
                            .forName("com.dralero.mid.imp.socketimp.v8.ICCardFinancialKernelCmdImp").getConstructor(Context.class).newInstance(ctx);
                    break;
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
        return icCardFinancialKernelCmdInf;
    }


    /**
     * Has both version branches. The version-2 class is built with ctx, and any failure is
     * rethrown silently as UnsupportInterfaceException.
     */
    public static ICCardLoadToKernelRequstCmdInf getICCardLoadToKernelRequstCmdInf() throws UnsupportInterfaceException {
        ICCardLoadToKernelRequstCmdInf icCardLoadToKernelRequstCmdInf = null;
        try {
            switch (choseVersion()) {
                case 1:
                    icCardLoadToKernelRequstCmdInf = (ICCardLoadToKernelRequstCmdInf) Class
                            .forName("com.dralero.mid.imp.socketimp.ICCardLoadToKernelRequstCmdImp").newInstance();
                    break;
                case 2:
                    icCardLoadToKernelRequstCmdInf = (ICCardLoadToKernelRequstCmdInf) Class
                            .forName("com.dralero.mid.imp.socketimp.v8.ICCardLoadToKernelRequstCmdImp").getConstructor(Context.class).newInstance(ctx);
                    break;
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
        return icCardLoadToKernelRequstCmdInf;
    }


    /**
     * Reverses the usual split: version 1 always throws a plain Exception, and only version 2
     * builds an object. For version 2, ctx and i go to a (Context, int) constructor. There is no
     * try here, so reflection errors reach the caller unwrapped through SneakyThrows; examples are
     * ClassNotFoundException, NoSuchMethodException, and InvocationTargetException from the
     * constructor.
     */
    @SneakyThrows
    public static UsbSerialPortInf getUsbSerialPort(int i) {
        UsbSerialPortInf usbSerialPortInf = null;
        switch (choseVersion()) {
            case 1:
                throw new Exception("\u672a\u5b9e\u73b0usb\u8bbe\u5907");
            case 2:
                usbSerialPortInf = (UsbSerialPortInf) Class
                        .forName("com.dralero.mid.imp.socketimp.v8.UsbSerialPortSocketImp").getConstructor(Context.class, int.class).newInstance(ctx, i);
                break;
        }
        return usbSerialPortInf;
    }


    /**
     * A null context throws NullPointerException before ctx changes. Storing the application
     * context instead of the argument keeps the static field from holding a shorter-lived context
     * such as an Activity. A later call replaces the value seen by all subsequent version-2
     * lookups.
     */
    public static void setCtx(Context context) {
        ctx = context.getApplicationContext();
    }


    /**
     * Unchecked, so the getters that declare it in their throws clause do not force callers to
     * catch it. Every throw site in this class creates it with no message and no cause.
     */
    public static class UnsupportInterfaceException extends RuntimeException {
        public UnsupportInterfaceException() {
        }
    }
}
