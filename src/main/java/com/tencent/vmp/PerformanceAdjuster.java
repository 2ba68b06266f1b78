/*
 * Connects a game's performance hooks to whichever device-maker performance service answers at
 * runtime, and reports what was found. The six-argument registerCallBack does the setup on a
 * worker thread: it reads the config through ReportBuilder, probes the maker's proxy into the
 * static mSdkType, copies the feature flags the config allows, and then registers the game
 * callback, a battery broadcast receiver and optional FPS and battery strategies. The caller waits
 * for that thread and gives up after about 5 s if probing has not finished. After setup, the
 * public setDataReport, setFpsDataReport, notifyGameSceneToSystem and related methods hand each
 * value to BatteryReporter or VmpReporter, then switch on mSdkType to pick the one proxy field
 * that matches, mostly gated by sceneFuncSupported. mSdkType and the report thread are static and
 * shared by every instance; the proxy fields, flags and receiver belong to each instance.
 */
package com.tencent.vmp;

import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.vmp.gamedata.GameDataKey;
import com.tencent.vmp.gamedata.GameDataSender;
import com.tencent.vmp.json.ReportBuilder;
import com.tencent.vmp.report.BatteryReporter;
import com.tencent.vmp.report.BeaconReporter;
import com.tencent.vmp.report.ReportKey;
import com.tencent.vmp.report.ReportResult;
import com.tencent.vmp.report.ReportThread;
import com.tencent.vmp.report.VmpReporter;
import com.tencent.vmp.sdkproxy.Huawei2Sdk;
import com.tencent.vmp.sdkproxy.HuaweiSdk;
import com.tencent.vmp.sdkproxy.OppoSdk;
import com.tencent.vmp.sdkproxy.SamsungSdk;
import com.tencent.vmp.sdkproxy.SdkProxy;
import com.tencent.vmp.sdkproxy.Vivo2Sdk;
import com.tencent.vmp.sdkproxy.VivoSdk;
import com.tencent.vmp.sdkproxy.XiaomiSdk;
import com.tencent.vmp.strategy.BatteryStrategy;
import com.tencent.vmp.strategy.StrategyType;
import com.tencent.vmp.utils.ArrayUtils;
import com.tencent.vmp.utils.DeviceInfo;
import com.tencent.vmp.utils.FileUtils;
import com.tencent.vmp.utils.LogUtils;
import com.pelralor.jni.TestJNI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PerformanceAdjuster
{
    private final static String logTag = PerformanceAdjuster.class.getSimpleName();
    /**
     * Starts as UNKOWN and changes only when initSdkByManufacturer gets a successful probe. It is
     * reset to UNKOWN on timeout, on any worker exception or on a failed connect. Every dispatcher
     * switches on it, so it decides which proxy field is used. Because it is static, a second
     * instance that registers overwrites it for the first.
     */
    public static SdkType mSdkType = SdkType.UNKOWN;
    /**
     * Proxy references filled from each proxy's getInstance() inside the matching maker branch of
     * initSdkByManufacturer. A field stays null unless its branch ran, so it should only be
     * dereferenced when mSdkType names its type.
     */
    private HuaweiSdk huaweiSdk = null;
    private Huawei2Sdk huawei2Sdk = null;
    private SamsungSdk samsungSdk = null;
    private VivoSdk vivoSdk = null;
    private Vivo2Sdk vivo2Sdk = null;
    private XiaomiSdk xiaomiSdk = null;
    private OppoSdk oppoSdk = null;

    /**
     * Holds the anonymous callback built by the five-argument registerCallBack; the six-argument
     * overload uses its own parameter, which shadows this field inside it.
     */
    private GCallBack gCallBack = null;

    /**
     * Copied from ReportBuilder in checkSdkSupport only when the config check returns VMP_SUCCESS;
     * otherwise they keep these defaults. sceneFuncSupported gates most of the send helpers,
     * func1Supported gates callback registration, func3Supported gates the FPS strategy, and
     * startBatteryStrategy overwrites func4Supported with whether the battery strategy really
     * started.
     */
    private boolean func1Supported = false;
    private boolean sceneFuncSupported = false;
    private boolean func3Supported = false;
    private boolean func4Supported = false;
    private boolean func5Supported = false;
    /**
     * Unlike the other flags this defaults to true, so a failed config check still reports func0
     * as "true" in the init data built by initReport.
     */
    private boolean func0Supported = true;

    /**
     * Created and registered by the worker thread. receiverContext keeps the context it was
     * registered on so that both re-registration and unRegisterCallBack unregister it from that
     * same context.
     */
    BatteryInfoReceiver batteryReceiver = null;
    private Context receiverContext = null;
    /**
     * 0 while the worker is reading config and probing, set to 1 under the instance lock once that
     * phase is over. The waiting loop in registerCallBack reads it under the same lock to decide
     * whether it may still time out.
     */
    private int registerStatus = 0;

    /**
     * Static, so all instances share one report thread and executor; startReportThread replaces
     * both, and the pause and resume helpers act on whichever thread is current.
     */
    private static ReportThread reportThread;
    private static ExecutorService reportExecutor;

    static {
        // Runs once when the class is initialised; nativeChangeSpecialEffects is a native method
        // of this class and is bound from a loaded library. If loading fails, UnsatisfiedLinkError
        // makes class initialisation fail and no instance can be created.
        System.loadLibrary("hwthread");
    }

    /**
     * Builds a ReportBuilder from the game name, the fixed version code, the map id, the device
     * model, the beacon version and whether a file named after the package exists, then runs
     * checkConfig. Maker probing and the copying of feature flags happen only when that result is
     * VMP_SUCCESS; the config result is returned either way.
     */
    private ReportResult checkSdkSupport(Context appContext, GCallBack gCallBack)
    {
        LogUtils.log(logTag, "checkSdkIsClosed: ");
        String packageName = appContext.getPackageName();
        // For package "a.b" this checks <external files dir>/a.b for the file flag and <external
        // files dir>/a.b.log for the log. getExternalFilesDir can return null when storage is
        // unavailable; getPath then throws, and the worker's catch sets mSdkType to UNKOWN.
        String sdCardPath = appContext.getExternalFilesDir("").getPath();
        String filePath = sdCardPath + "/" + packageName;

        // The log file's presence is only logged and does not affect the result.
        boolean logExist = LogUtils.logFileExists(sdCardPath + "/" + packageName+".log");
        if (!logExist) {
            LogUtils.log(logTag, "Perf_init: not found "+packageName+".log file.");
        }
        boolean isClosed = FileUtils.exists(filePath);
        if (!isClosed) {
            LogUtils.log(logTag, "Perf_init: not find "+filePath+" file. ");
        }


        ReportBuilder builder = new ReportBuilder();
        builder.setGameName(BatteryReporter.getGameName()).
                setVersionCode(getVersionCode()).
                setMapId(BatteryReporter.getMapId()).
                setModel(DeviceInfo.getModel()).
                setBeaconVersion(BeaconReporter.getVersion()).
                setFileExists(isClosed)
                .checkConfig();

        ReportResult errorCode = builder.getResult();
        // When the config check fails no probe runs, so mSdkType keeps its current value, which is
        // UNKOWN on a first registration.
        if (ReportResult.VMP_SUCCESS == errorCode)
            initSdkByManufacturer(appContext, gCallBack, builder);

        LogUtils.log(logTag, "checkWhichSdkFuncIsSupport: sdk is: "+mSdkType.getName());
        // The type chosen by probing is given to the builder before checkFuncSupport runs, so the
        // feature flags are computed together with that type.
        builder.setSdkType(mSdkType.getName());
        if (ReportResult.VMP_SUCCESS == errorCode) {
            builder.checkFuncSupport();
            func1Supported = builder.isFunc1Supported();
            func5Supported = builder.isFunc5Supported();
            sceneFuncSupported = builder.isSceneFuncSupported();
            func3Supported = builder.isFunc3Supported();
            func4Supported = builder.isFunc4Supported();
            func0Supported = builder.isFunc0Supported();
            // Pushes the scene and func0 flags into the static reporters so that code outside this
            // class sees the same values.
            VmpReporter.setSceneFuncSupported(sceneFuncSupported);
            BatteryReporter.setFunc0Supported(func0Supported);
        }
        else {
            LogUtils.log(logTag,"checkWhichSdkFuncIsSupport: error_code : "+errorCode.getCode());
        }
        return errorCode;
    }

    /**
     * Only one SDK type forwards the data, with the int tag turned into its decimal string. Types
     * listed here and types not listed both send nothing. Unlike sendGameInfo, this is not gated
     * by sceneFuncSupported.
     */
    private void sendVivoGameData(int tag, String value) {
        switch (mSdkType) {
            case VIVO2:
                GameDataSender.sendGameInfo(String.valueOf(tag), value, vivo2Sdk);
                break;
            case VIVO:
            case UNKOWN:
            case XIAOMI:
            case HUAWEI2:
                break;
        }
    }

    /**
     * Chooses at most one proxy. It lowercases the manufacturer and compares it exactly with each
     * maker string. A maker is skipped when its SDK name is in the closed-SDK list from the
     * config, and every maker is skipped when the lowercased model is in the closed-model list.
     * mSdkType is set only when a probe returns VMP_SUCCESS; a failed probe leaves it unchanged.
     */
    private void initSdkByManufacturer(Context appContext, GCallBack gCallBack, ReportBuilder reportBuilder) {
        String[] sdkList = reportBuilder.getClosedSdks();
        String[] closeSdkList = reportBuilder.getClosedModels();
        String maker = DeviceInfo.getManufacturer().toLowerCase();
        // A listed model makes every branch false, so it ends in the final else and logs that no
        // SDK is supported, even on a known maker. Example: a model "ABC-1" is lowercased to
        // "abc-1" before the lookup.
        boolean isClose = ArrayUtils.contains(closeSdkList, DeviceInfo.getModel().toLowerCase());

        // compareTo(...) == 0 means exact equality, so only the lowercased manufacturer string
        // matches; any other spelling falls through to the next maker.
        if (!isClose && maker.compareTo("huawei") == 0) {
            if (!ArrayUtils.contains(sdkList, "huawei2")) {
                huawei2Sdk = Huawei2Sdk.getInstance();
                huawei2Sdk.setPackageName(appContext.getPackageName());
                // This proxy gets the package name and the game callback at probe time, before
                // registerSdkCallBack runs.
                ReportResult result = huawei2Sdk.checkAvailable(gCallBack);
                if (ReportResult.VMP_SUCCESS == result) {
                    mSdkType = SdkType.HUAWEI2;
                    LogUtils.log(logTag, "huawei2 sdk is available");
                }
                else {
                    LogUtils.log(logTag,"huawei2 sdk is not available");
                }
            } else {
                LogUtils.log(logTag, "checkWhichSdkIsAvailable: all huawei sdk is close.");
            }
        } else if (!isClose && maker.compareTo("vivo") == 0) {
            if (!ArrayUtils.contains(sdkList,"vivo2")) {
                vivo2Sdk = Vivo2Sdk.getInstance();
                // The proxy without the 2 suffix is also fetched when only the other one is
                // probed. registerSdkCallBack, for the 2-suffixed type, probes and registers on
                // this proxy too, so it must not be null there.
                vivoSdk = VivoSdk.getInstance();
                ReportResult result = vivo2Sdk.checkAvailable();
                if (ReportResult.VMP_SUCCESS == result) {
                    mSdkType = SdkType.VIVO2;
                    LogUtils.log(logTag,"vivo2 sdk is available.");
                } else if (!ArrayUtils.contains(sdkList,"vivo")) {
                    vivoSdk = VivoSdk.getInstance();
                    result = vivoSdk.checkAvailable();
                    if (ReportResult.VMP_SUCCESS == result) {
                        mSdkType = SdkType.VIVO;
                        LogUtils.log(logTag,"vivo2 not ok, vivo sdk is available.");
                    } else {
                        LogUtils.log(logTag,"vivo2 not ok, vivo sdk is not available.");
                    }
                }

            } else if (!ArrayUtils.contains(sdkList,"vivo")) {
                vivoSdk = VivoSdk.getInstance();
                ReportResult result = vivoSdk.checkAvailable();
                if (ReportResult.VMP_SUCCESS == result) {
                    mSdkType = SdkType.VIVO;
                    LogUtils.log(logTag,"vivo sdk is available.");
                } else {
                    LogUtils.log(logTag,"vivo sdk is not available.");
                }

            } else {
                LogUtils.log(logTag, "checkWhichSdkIsAvailable: all vivo sdk is close.");
            }
        } else if (!isClose && maker.compareTo("samsung") == 0) {
            if (!ArrayUtils.contains(sdkList,"samsung")) {
                samsungSdk = SamsungSdk.getInstance();
                ReportResult result = samsungSdk.checkAvailable();
                if (ReportResult.VMP_SUCCESS == result) {
                    mSdkType = SdkType.SAMSUNG;
                    LogUtils.log(logTag,"samsung sdk is available.");
                } else {
                    LogUtils.log(logTag,"samsung sdk is not available.");
                }
            } else {
                LogUtils.log(logTag, "checkWhichSdkIsAvailable: samsung sdk is close.");
            }
        } else if (!isClose && maker.compareTo("xiaomi") == 0) {
            // This maker branch does not check the closed-SDK list; only the closed-model list can
            // keep it from probing.
            xiaomiSdk = XiaomiSdk.getInstance();
            ReportResult result = xiaomiSdk.checkAvailable();
            if (ReportResult.VMP_SUCCESS == result) {
                mSdkType = SdkType.XIAOMI;
                LogUtils.log(logTag,"xiaomi sdk is available.");
            } else {
                LogUtils.log(logTag,"xiaomi sdk is not available.");
            }
        } else if (!isClose && maker.compareTo("oppo") == 0) {
            // When this maker's SDK is closed by the config, nothing is logged and mSdkType is
            // left unchanged.
            if (!ArrayUtils.contains(sdkList,"oppo")) {
                oppoSdk = OppoSdk.getInstance();
                ReportResult result = oppoSdk.checkAvailable();
                if (ReportResult.VMP_SUCCESS == result) {
                    mSdkType = SdkType.OPPO;
                    LogUtils.log(logTag,"checkWhichSdkIsAvailable: oppo sdk is available.");
                } else {
                    LogUtils.log(logTag,"checkWhichSdkIsAvailable: no oppo sdk is available.");
                }
            }
        }
        else {
            // Reached for any manufacturer not matched above, and for every manufacturer when the
            // model is closed.
            LogUtils.log(logTag, "None sdk is support. manufacture: "+maker);
        }

    }

    /**
     * Runs only when callback registration failed and func4Supported was true. It builds a
     * BatteryStrategy for the current game and always records its result code. The receiver gets
     * its thresholds and callback only when a receiver exists and the strategy is open;
     * func4Supported then records whether that happened.
     */
    private void startBatteryStrategy(GCallBack gCallBack1)
    {
        BatteryStrategy batteryStrategy = new BatteryStrategy(BatteryReporter.getGameName());
        boolean isStart = batteryStrategy.isOpen();

        BatteryReporter.setBatteryStrategyCode(batteryStrategy.getResult().getCode());

        if (batteryReceiver != null && isStart) {
            batteryReceiver.setEnabled(isStart);
            batteryReceiver.setThresholds(batteryStrategy.getLowThreshold(), batteryStrategy.getHighThreshold());
            batteryReceiver.setCallBack(gCallBack1);
            func4Supported = true;
        } else {
            func4Supported = false;
        }
    }

    private void sendFpsData(String fps)
    {
        // Forwarding of every kind of game data in the send helpers below depends on this flag,
        // which is false unless the config check passed.
        if (!sceneFuncSupported) {
            LogUtils.log(logTag, "scene func support is false.: Fps do not need send.");
            return;
        }
        switch (mSdkType) {
            case HUAWEI2:
                GameDataSender.sendFps(fps, huawei2Sdk);
                break;
            case VIVO2:
                // One type gets a one-key JSON object built by hand. Example: fps "59.5" becomes
                // {"<FPS key>": "59.5"}, with the value inserted as-is between quotes. Types
                // without a case send nothing.
                String data = "{\"" + GameDataKey.FPS.getKey() + "\": \"" + fps + "\"}";
                vivo2Sdk.sendData(data);
                break;
            case XIAOMI:
                GameDataSender.sendFps(fps, xiaomiSdk);
                break;
            case OPPO:
                GameDataSender.sendFps(fps, oppoSdk);
                break;
            default:
                break;

        }
    }

    /**
     * Reached from the default case of setDataReport(String, String), so any unrecognised tag is
     * forwarded here. Only three types pass it on to their proxy; the rest drop it.
     */
    private void sendGameInfo(String tag, String value)
    {
        if (!sceneFuncSupported) {
            LogUtils.log(logTag, "scene func support is false.: GameInfo do not need send.");
            return;
        }

        switch (mSdkType) {
            case VIVO2:
                GameDataSender.sendGameInfo(tag, value, vivo2Sdk);
                break;
            case VIVO:
            case UNKOWN:
            case HUAWEI:
            case HUAWEI2:
            case SAMSUNG:
                break;
            case OPPO:
                GameDataSender.sendGameInfo(tag, value, oppoSdk);
                break;
            case XIAOMI:
                GameDataSender.sendGameInfo(tag, value, xiaomiSdk);
                break;

        }
    }

    private SdkProxy getCurrentSdk()
    {
        // Maps the current type to its proxy field and returns null for UNKOWN. initReport hands
        // this to VmpReporter, so VmpReporter keeps whatever proxy was chosen at that moment.
        return (SdkType.HUAWEI == mSdkType)? huaweiSdk :
                (SdkType.HUAWEI2 == mSdkType)? huawei2Sdk :
                (SdkType.SAMSUNG == mSdkType)? samsungSdk :
                (SdkType.VIVO == mSdkType)? vivoSdk :
                (SdkType.VIVO2 == mSdkType)? vivo2Sdk : (SdkType.XIAOMI == mSdkType)? xiaomiSdk :
                        (SdkType.OPPO == mSdkType)? oppoSdk : null;
    }

    /**
     * BatteryReporter.init must run before checkSdkSupport, which reads the game name and map id
     * from it. The init report sends the config result code, the type name and the six flags as
     * "true"/"false" strings, with sceneFuncSupported under the key "func2". func4 here is the
     * config's value, before startBatteryStrategy can change it.
     */
    private void initReport(Context appContext, GCallBack gCallBack)
    {
        BatteryReporter.init();
        ReportResult resultAll = checkSdkSupport(appContext, gCallBack);
        HashMap<String, String> data = new HashMap<>();
        data.put("result", String.valueOf(resultAll.getCode()));
        data.put("sdk_type", mSdkType.getName());
        data.put("func0",String.valueOf(func0Supported));
        data.put("func1",String.valueOf(func1Supported));
        data.put("func2",String.valueOf(sceneFuncSupported));
        data.put("func3",String.valueOf(func3Supported));
        data.put("func4",String.valueOf(func4Supported));
        data.put("func5",String.valueOf(func5Supported));

        VmpReporter.setSdkProxy(
                getCurrentSdk());
        BatteryReporter.reportInit(data);
    }


    /**
     * Gated by sceneFuncSupported; only three types forward the count and the others fall out of
     * the switch.
     */
    private void sendUserCount(String usersCount)
    {
        if (!sceneFuncSupported) {
            LogUtils.log(logTag, "scene func support is false.: UserCount do not need send.");
            return;
        }

        switch (mSdkType) {
            case VIVO2:
                GameDataSender.sendUserCount(usersCount, vivo2Sdk);
                break;
            case XIAOMI:
                GameDataSender.sendUserCount(usersCount, xiaomiSdk);
                break;
            case OPPO:
                GameDataSender.sendUserCount(usersCount, oppoSdk);
                break;

        }
    }

    /**
     * With func1Supported false it returns ERROR_GAME_CALLBACK_ALL_NOT_AVAILABL and sends no
     * register report. Otherwise it registers on the current type's proxy, reports the result code
     * and returns it.
     */
    private ReportResult registerSdkCallBack(Context appContext, GCallBack gCallBack)
    {
        ReportResult result;
        HashMap<String, String> data = new HashMap<>();
        if (!func1Supported) {
            result = ReportResult.ERROR_GAME_CALLBACK_ALL_NOT_AVAILABL;
        } else {
            // This value is kept for UNKOWN, which has no case, so the report then carries the
            // not-supported code.
            result = ReportResult.ERROR_MOBILE_NOT_SUPPORT_SDK;
            switch (mSdkType) {
                case SAMSUNG:
                    LogUtils.log(logTag, "start to register samsung sdk callback.");
                    result = samsungSdk.registerCallBack(gCallBack);
                    break;
                case HUAWEI:
                    LogUtils.log(logTag, "start to register huawei sdk callback.");
                    result = huaweiSdk.registerCallBack(gCallBack);
                    break;
                case HUAWEI2:
                    LogUtils.log(logTag, "start to register huawei2 sdk callback.");
                    result = huawei2Sdk.registerCallBack(gCallBack);
                    break;
                case XIAOMI:
                    LogUtils.log(logTag, "start to register xiaomi sdk callback.");
                    result = xiaomiSdk.registerCallBack(appContext, gCallBack);
                    break;
                case OPPO:
                    LogUtils.log(logTag, "start to register oppo sdk callback. ");
                    result = oppoSdk.registerCallBack(gCallBack);
                    break;
                case VIVO:
                    LogUtils.log(logTag, "start to register vivo sdk callback.");
                    result = vivoSdk.registerCallBack(gCallBack);
                    // The temperature is read only to be logged; it does not affect the result.
                    int temp = vivoSdk.getTemperature();
                    LogUtils.log(logTag, "vivo temp is : "+temp);
                    break;
                case VIVO2:
                    LogUtils.log(logTag, "start to register vivo2 sdk callback.");
                    result = vivo2Sdk.registerCallBack(gCallBack);
                    // When the fallback proxy also probes successfully, its registration result
                    // replaces that of the 2-suffixed proxy, so the returned code is the
                    // fallback's.
                    if (vivoSdk.checkAvailable() == ReportResult.VMP_SUCCESS) {
                        result = vivoSdk.registerCallBack(gCallBack);
                    }
                    break;
            }

            data.put("result", String.valueOf(result.getCode()));
            BatteryReporter.reportRegister(data);
        }

        return result;
    }

    /**
     * Runs only when func3Supported is true. It parses the FPS strategy for the current game; when
     * it is open, BatteryReporter gets either the low and high FPS values or the sixteen FPS2
     * parameters. The strategy result code is stored whether or not it is open.
     */
    private void checkFpsStrategy()
    {
        LogUtils.log(logTag, "checkAndSetFpsStratety: start");
        ReportBuilder reportBuilder = new ReportBuilder();
        reportBuilder.setGameName(BatteryReporter.getGameName()).parseFpsStrategy();
        if (reportBuilder.isFpsStrategyOpen()) {
            BatteryReporter.setFpsStrategyEnabled(true);
            // A strategy that is open but of neither type is still marked enabled, with no type or
            // parameters set.
            if (reportBuilder.getFpsStrategyType() == StrategyType.FPS) {
                BatteryReporter.setFpsStrategyType(StrategyType.FPS.toString());
                BatteryReporter.setFpsLow(reportBuilder.getFpsLow());
                BatteryReporter.setFpsHigh(reportBuilder.getFpsHigh());
            } else if (reportBuilder.getFpsStrategyType() == StrategyType.FPS2) {
                BatteryReporter.setFpsStrategyType(StrategyType.FPS2.toString());
                BatteryReporter.setFps2Strategy(reportBuilder.fps2Param0,reportBuilder.fps2Param1,reportBuilder.fps2Param2,
                        reportBuilder.fps2Param3,reportBuilder.fps2Param4,reportBuilder.fps2Param5,
                        reportBuilder.fps2Param6,reportBuilder.fps2Param7,reportBuilder.fps2Param8,reportBuilder.fps2Param9,
                        reportBuilder.fps2Param10,reportBuilder.fps2Param11,reportBuilder.fps2Param12,reportBuilder.fps2Param13,
                        reportBuilder.fps2Param14,reportBuilder.fps2Param15);
            }
        } else {
            LogUtils.log(logTag, "checkAndSetFpsStratety: error_code: " + reportBuilder.getFpsStrategyResult().getCode());
        }
        BatteryReporter.setFpsStrategyResult(reportBuilder.getFpsStrategyResult().getCode());
    }

    private void sendOtherInfo(String otherInfo)
    {
        // Only one type forwards this, and it is not gated by sceneFuncSupported.
        switch (mSdkType) {
            case VIVO2:
                GameDataSender.sendOtherInfo(otherInfo, vivo2Sdk);
                break;
            case VIVO:
            case UNKOWN:
            case HUAWEI:
            case HUAWEI2:
            case SAMSUNG:
            case XIAOMI:
            case OPPO:
                break;
        }
    }

    /**
     * Gated by sceneFuncSupported. It sends BatteryReporter.fpsDirty, which
     * setDataReport("FpsDirty", ...) sets just before calling this, and only one type forwards it.
     */
    private void sendGamePowerMode()
    {
        if (!sceneFuncSupported) {
            LogUtils.log(logTag, "scene func support is false.: game powermode do not need send.");
            return;
        }
        switch (mSdkType) {
            case HUAWEI2:
                GameDataSender.sendPowerMode(String.valueOf(BatteryReporter.fpsDirty),huawei2Sdk);
                break;
            case VIVO:
            case UNKOWN:
            case HUAWEI:
            case SAMSUNG:
            case XIAOMI:
            case OPPO:
            case VIVO2:
                break;
        }
    }

    /**
     * "go" starts a match in BatteryReporter and resumes the report thread; "end" pauses it; any
     * other value does nothing. Both calls are no-ops while no report thread exists.
     */
    private void dispatchMatchState(String matchState)
    {
        switch (matchState) {
            case "go":
                BatteryReporter.startMatch();
                resumeReportThread();
                break;
            case "end":
                suspendReportThread();
                break;
            default:
                break;
        }
    }

    /**
     * Gated by sceneFuncSupported. For the single forwarding type, the game name and the picture
     * quality already stored in VmpReporter are packed into one int by buildPicQualityData, so
     * VmpReporter.setPicQuality must run first.
     */
    private void sendPicQuality()
    {
        if (!sceneFuncSupported) {
            LogUtils.log(logTag, "scene func support is false.: GamePicQuality do not need send.");
            return;
        }
        switch (mSdkType) {
            case VIVO2:
                int picAndTmp = GameDataSender.buildPicQualityData(BatteryReporter.getGameName(),
                        VmpReporter.getPicQuality());
                GameDataSender.sendPicQuality(picAndTmp,vivo2Sdk);
                break;
            case VIVO:
            case XIAOMI:
            case OPPO:
            case UNKOWN:
            case HUAWEI:
            case HUAWEI2:
            case SAMSUNG:
                break;
        }

    }

    /**
     * Acts only for the one game package name in the case label. For that game a match state is
     * both sent as a scene and used to drive the report thread; for other games nothing happens.
     */
    private void dispatchMapState(String tag)
    {
        switch (BatteryReporter.getGameName()) {
            case "com.tencent.tmgp.nssGame":
                notifySceneByName(String.valueOf(tag));
                dispatchMatchState(tag);
                break;
            default:
                break;
        }
    }

    private void checkBeaconAvailable()
    {
        // Beacon reporting is switched on only when it can be resolved; otherwise it keeps its
        // current state and the failure is only logged.
        if (BeaconReporter.isAvailable()) {
            BeaconReporter.setEnabled(true);
        } else {
            LogUtils.log(logTag, "checkBeaconIsAvailable: can not resolve beacon.");
        }
    }

    /**
     * Turns a tag into a fixed (action, label, scene) triple with an empty tag string. Example:
     * "go" gives (101, 3, 1); "lobbyload" and "sceneload" share (5, 3, 1); any tag not listed gets
     * the same (7, 1, 0) as "end".
     */
    private void notifySceneByName(String tag)
    {
        switch (tag) {
            case "loginload":
                notifyGameSceneToSystem(3, 3, 1, "");
                break;
            case "lobbyload":
                notifyGameSceneToSystem(5, 3, 1, "");
                break;
            case "sceneload":
                notifyGameSceneToSystem(5, 3, 1, "");
                break;
            case "go":
                notifyGameSceneToSystem(101, 3, 1, "");
                break;
            case "end":
                notifyGameSceneToSystem(7, 1, 0, "");
                break;
            case "999":
                notifyGameSceneToSystem(4, 1, 0, "");
                break;
            default:
                notifyGameSceneToSystem(7, 1, 0, "");
                break;
        }
    }

    private void startReportThread()
    {
        // Each call creates a new thread and a new single-thread executor and replaces the static
        // references; the earlier executor is shut down first.
        if (reportExecutor != null) {
            // shutdownNow interrupts the old executor's running task and does not wait for it to
            // stop.
            reportExecutor.shutdownNow();
        }
        reportThread = new ReportThread();
        reportExecutor = Executors.newSingleThreadExecutor();
        // The executor only runs the thread object; pausing and resuming go through reportThread
        // directly.
        reportExecutor.execute(reportThread);
    }

    private void handleMapId(String newMapId)
    {
        // For the one game named here, the map id is used as a scene tag, so map ids that are not
        // in notifySceneByName's list send (7, 1, 0).
        switch (BatteryReporter.getGameName()) {
            case "com.tencent.tmgp.nssGame":
                notifySceneByName(newMapId);
                break;
            default:
                break;
        }
    }

    private void suspendReportThread()
    {
        if (reportThread != null)
            reportThread.pause();
    }

    private void resumeReportThread()
    {
        if (reportThread != null) {
            reportThread.resume();
        }
    }

    private boolean isReportThreadIdle() {
        // With no report thread this counts as idle, so setFpsDataReport then has nothing to
        // suspend.
        return (reportThread != null)? reportThread.isPaused() : true;
    }

    public String getVmpNumber()
    {
        return VmpReporter.getVmpNumber();
    }

    public int getVersionCode()
    {
        // Fixed version code, passed into the config request through ReportBuilder.setVersionCode
        // in checkSdkSupport.
        return 14;
    }

    public String getVersionName()
    {
        return "1.1.4_149";
    }

    public static void setLogAble(boolean enableLog)
    {
        if (enableLog) {
            // The two LogUtils levels used here are fixed values; enableLog picks the first.
            LogUtils.setLogLevel(7);
        } else {
            LogUtils.setLogLevel(1);
        }
    }

    /**
     * Acts only when the lowercased manufacturer equals the maker string tested here and the
     * Android API level is above 22. Status 0 calls nativeHuaweiCancelBigCore and status 1 calls
     * nativeHuaweiSetBigCore; any other status does nothing. setThreadStatus calls it for every
     * type except one.
     */
    public void checkHuaweiMate8(int threadId, int statusCode)
    {
        LogUtils.log(logTag, "checkHuaweiMate8: ");
        String maker = DeviceInfo.getManufacturer().toLowerCase();
        if (maker.compareTo("huawei") == 0) {
            if (DeviceInfo.getSdkVersion() > 22) {
                LogUtils.log(logTag, "checkHuawei: android sdk > 22.");
                if (statusCode == 0)
                    nativeHuaweiCancelBigCore(threadId);

                if (statusCode == 1)
                    nativeHuaweiSetBigCore(threadId);
            }
        }
    }

    /**
     * Returns the proxy's result code for the four types that support it, and the not-supported
     * code for the rest. Any Throwable, including a null proxy field, gives -1.
     */
    public int notifyGameScene(GScene gScene, int sceneAction, int sceneLabel)
    {
        ReportResult result;
        try {
            switch (mSdkType) {
                case VIVO:
                    LogUtils.log(logTag, "start to notifyGameScene in vivo sdk.");
                    result = vivoSdk.notifyGameScene(gScene, sceneAction, sceneLabel);
                    break;
                case SAMSUNG:
                    LogUtils.log(logTag, "start to notifyGameScene in samsung sdk.");
                    result = samsungSdk.notifyGameScene(gScene, sceneAction, sceneLabel);
                    break;
                case HUAWEI:
                    LogUtils.log(logTag, "start to notifyGameScene in huawei sdk.");
                    result = huaweiSdk.notifyGameScene(gScene, sceneAction, sceneLabel);
                    break;
                case VIVO2:
                    result = ReportResult.ERROR_MOBILE_NOT_SUPPORT_SDK;
                    break;
                case XIAOMI:
                    LogUtils.log(logTag, "start to notifyGameScene in xiaomi sdk.");
                    result = xiaomiSdk.notifyGameScene(gScene, sceneAction, sceneLabel);
                    break;
                case HUAWEI2:
                case UNKOWN:
                case OPPO:
                default:
                    result = ReportResult.ERROR_MOBILE_NOT_SUPPORT_SDK;
                    break;
            }
        } catch (Throwable t) {
            LogUtils.log(logTag,"notifyGameScene: exception.");
            return -1;
        }

        return result.getCode();
    }

    /**
     * For four types the scene is always recorded in BatteryReporter with the current flag, and is
     * forwarded to the proxy only when sceneFuncSupported is true. The remaining types neither
     * record nor send. Exceptions are printed and logged, never rethrown.
     */
    public void notifyGameSceneToSystem(int action, int label, int scene, String tag)
    {
        try {
            switch (mSdkType) {
                case XIAOMI:
                    BatteryReporter.reportScene(action, label, scene, sceneFuncSupported);
                    if (sceneFuncSupported) {
                        LogUtils.log(logTag,"XIAOMI dealSceneForXiaomi");
                        GameDataSender.sendScene(action, label, scene, tag, xiaomiSdk);
                    }
                    break;
                case VIVO2:
                    BatteryReporter.reportScene(action, label, scene, sceneFuncSupported);
                    if (sceneFuncSupported) {
                        GameDataSender.sendScene(action, label, scene, tag, vivo2Sdk);
                    }
                    break;
                case OPPO:
                    BatteryReporter.reportScene(action, label, scene, sceneFuncSupported);
                    if (sceneFuncSupported) {
                        GameDataSender.sendScene(action, label, scene, tag, oppoSdk);
                    }
                    break;
                case HUAWEI2:
                    BatteryReporter.reportScene(action, label, scene, sceneFuncSupported);
                    if (sceneFuncSupported) {
                        GameDataSender.sendScene(action, label, scene, tag, huawei2Sdk);
                    }
                    break;
                case SAMSUNG:
                case VIVO:
                case HUAWEI:
                case UNKOWN:
                    break;
            }

        } catch (Throwable t) {
            t.printStackTrace();
            LogUtils.log(logTag, "notifyGameSceneToSystem: exception.");
        }
    }

    public native void nativeChangeSpecialEffects(int value);

    public void nativeHuaweiCancelBigCore(int threadId)
    {
        // A new TestJNI is created on every call, and the native result is not used.
        TestJNI tj = new TestJNI();
        tj.cancelBigCore(threadId);
        return;
    }

    public void nativeHuaweiSetBigCore(int threadId)
    {
        TestJNI tj = new TestJNI();
        int ret = tj.setBigCore(threadId);
        // The native return value is logged through android.util.Log directly rather than
        // LogUtils, so setLogAble does not control this line.
        Log.d(logTag, "nativeHuaweiSetBigCore: "+ ret);
    }



    public void sendAllFpsDataInMatch(ArrayList<Float> list)
    {
        // The list is saved before it is reported. A failure in either step is swallowed, so the
        // caller gets no signal.
        try {
            LogUtils.log(logTag, "sendAllFpsDataInMatch: ");
            BatteryReporter.saveMatchFps(list);
            BatteryReporter.reportMatchFps(list);
        } catch (Throwable t) {
            LogUtils.log(logTag, "sendAllFpsDataInMatch: exception.");
        }

    }

    public void setDataReport(int tag, String value)
    {
        try {
            // Stores the value under the tag's decimal string; a null value is stored as the text
            // "null", as String.valueOf(Object) returns it.
            BatteryReporter.putData(String.valueOf(tag), String.valueOf(value));
            sendVivoGameData(tag, value);
        } catch (Throwable t) {
            LogUtils.log(logTag,"setDataReport(int , String): exception. ");
        }

    }

    public boolean registerCallBack(final Context appContext, String gameName, String openId,
                                    String mapId, String homePackageName)
    {
        // The callback maps "HIGH", "MIDDLE" and "LOW" to 0, 1 and 2 for the native effects setter
        // and anything else to -1. The comparison is exact, so "high" gives -1.
        gCallBack = new GCallBack() {
            @Override
            public void changeSpecialEffects(String level)
            {
                if (level.compareTo("HIGH") == 0) {
                    nativeChangeSpecialEffects(0);
                } else if (level.compareTo("MIDDLE") == 0) {
                    nativeChangeSpecialEffects(1);
                } else if (level.compareTo("LOW") == 0) {
                    nativeChangeSpecialEffects(2);
                } else {
                    nativeChangeSpecialEffects(-1);
                }
            }
        };
        return registerCallBack(appContext, gameName, openId, mapId, homePackageName, gCallBack);
    }

    public int getPhoneTemperature()
    {
        // Stays -1 unless the type is one of the two that read a temperature and its proxy field
        // is non-null.
        int temp = -1;
        switch (mSdkType) {
            case VIVO2:
                if (vivo2Sdk!= null)
                    temp = vivo2Sdk.getTemperature();
                break;
            case VIVO:
                if (vivoSdk!= null)
                   temp = vivoSdk.getTemperature();
                break;
            case UNKOWN:
            case HUAWEI:
            case HUAWEI2:
            case SAMSUNG:
            case XIAOMI:
            case OPPO:
                break;
        }
        return temp;
    }

    public String getPhoneInfo()
    {
        try {
            // Only one type returns real phone info; every other type, and any exception, returns
            // "None".
            switch (mSdkType) {
                case HUAWEI2:
                    return huawei2Sdk.getPhoneInfo();
                case VIVO:
                case VIVO2:
                case UNKOWN:
                case HUAWEI:
                case SAMSUNG:
                case XIAOMI:
                case OPPO:
                    break;
            }
        }
        catch (Throwable t) {
            LogUtils.log(logTag,"getPhoneInfo: exception.");
        }

        return "None";
    }

    public String getSdkType()
    {
        return mSdkType.getName();
    }

    public String getBatteryTemperature()
    {
        // Returns "-1" as a string when no receiver exists, that is before registration or after
        // unRegisterCallBack.
        return (batteryReceiver != null)? batteryReceiver.getTemperature() : "-1";
    }

    /**
     * Unregisters the callback for the four types that support it; any other type gets the
     * not-supported code, so the method returns false. The battery receiver is unregistered from
     * its saved context for every type, and the result code is reported. True is returned only for
     * VMP_SUCCESS; an exception gives false.
     */
    public boolean unRegisterCallBack()
    {
        boolean isClose = false;
        ReportResult result;
        HashMap<String, String> map = new HashMap<>();
        try {
            switch (mSdkType) {
                case VIVO:
                    LogUtils.log(logTag, "unRegisterCallBack: vivo.");
                    result = vivoSdk.unregisterCallBack();
                    break;
                case SAMSUNG:
                    LogUtils.log(logTag, "unRegisterCallBack: samsung.");
                    result = samsungSdk.unregisterCallBack();
                    break;
                case HUAWEI:
                    LogUtils.log(logTag, "unRegisterCallBack: huawei.");
                    huaweiSdk.unregisterCallBack();
                    // This proxy's unregister result is not read and is always treated as success.
                    result = ReportResult.VMP_SUCCESS;
                    break;
                case XIAOMI:
                    LogUtils.log(logTag,"unRegisterCallBack: xiaomi.");
                    result = xiaomiSdk.unregisterCallBack();
                    break;
                case UNKOWN:
                default:
                    result = ReportResult.ERROR_MOBILE_NOT_SUPPORT_SDK;
                    break;
            }
            if (batteryReceiver != null) {
                receiverContext.unregisterReceiver(batteryReceiver);
                batteryReceiver = null;
            }
            map.put("result", String.valueOf(result.getCode()));
            BatteryReporter.reportUnregister(map);
            if (ReportResult.VMP_SUCCESS == result) isClose = true;
        }
        catch (Throwable t) {
            LogUtils.log(logTag, "unRegisterCallBack: exception.");
        }

        return isClose;
    }

    public void setFpsDataReport(float fps)
    {
        LogUtils.log(logTag, "setFpsDataReport: fps: "+fps);
        try {
            // Any FPS sample that arrives while the report thread is running pauses it; a
            // MatchState of "go" resumes it.
            if (!isReportThreadIdle()) {
                LogUtils.log(logTag, "setFpsDataReport: ReportThread is running, suspend it.");
                suspendReportThread();
            }

            BatteryReporter.addFps(fps);
            sendFpsData(String.valueOf(fps));
            return;
        }
        catch (Throwable t) {
            t.printStackTrace();
            LogUtils.log(logTag, "setFpsDataReport: fps exception.");
        }



    }

    public void setFpsDataReport(float fps, int value)
    {
        // Unlike the one-argument overload, this neither pauses the report thread nor catches
        // exceptions, so failures reach the caller.
        BatteryReporter.addFps(fps, value);
        sendFpsData(String.valueOf(fps));
    }

    public void setDataReport(String tag, float value)
    {

        // Only the "FPS" tag is forwarded, and the value is not stored in BatteryReporter.
        switch (tag) {
            case "FPS":
                sendFpsData(String.valueOf(value));
                break;
            default:
                break;
        }
    }

    /**
     * Each known tag updates its own reporter field and, for some tags, a proxy. Unknown tags are
     * stored raw and forwarded through sendGameInfo. Example: ("MatchState", "go") stores
     * "matchState" = "go", sets the match state, and for the one handled game sends scene (101, 3,
     * 1), starts the match and resumes the report thread. A null tag throws inside the switch and
     * is logged.
     */
    public void setDataReport(String tag, String value)
    {
        try {
            // String.valueOf turns a null value into "null", so data is never null below.
            String data = String.valueOf(value);
            switch (tag) {
                case "MapID":
                    handleMapId(data);
                    VmpReporter.setMapId(data);
                    break;
                case "MatchState":
                    BatteryReporter.putData("matchState", String.valueOf(data));
                    BatteryReporter.setMatchState(data);
                    dispatchMapState(String.valueOf(data));
                    break;
                case "UserCount":
                    BatteryReporter.putData(ReportKey.USERS_COUNT.getValue(), String.valueOf(data));
                    sendUserCount(data);
                    break;
                case "HighFrameMode":
                    BatteryReporter.putData(ReportKey.FPS_TARGET.getValue(), String.valueOf(data));
                    VmpReporter.setHighFrameMode(data);
                    break;
                case "PicQuality":
                    BatteryReporter.putData(ReportKey.MODEL_LEVEL.getValue(), String.valueOf(data));
                    // setPicQuality must come before sendPicQuality, which reads the quality back
                    // from VmpReporter.
                    VmpReporter.setPicQuality(data);
                    sendPicQuality();
                    break;
                case "FpsDirty":
                    // setFpsDirty must come before sendGamePowerMode, which sends
                    // BatteryReporter.fpsDirty.
                    BatteryReporter.setFpsDirty(data);
                    sendGamePowerMode();
                    break;
                case "Resolution":
                    BatteryReporter.putData(ReportKey.HD_MODEL.getValue(), String.valueOf(data));
                    VmpReporter.setResolution(data);
                    break;
                case "DynamicSetting":
                    BatteryReporter.setDynamicSetting(data);
                    break;
                case "OpenID":
                    VmpReporter.setOpenId(String.valueOf(data));
                    break;
                case "OtherInfo":
                    BatteryReporter.putData("OtherInfo", String.valueOf(data));
                    sendOtherInfo(data);
                    break;
                default:
                    BatteryReporter.putData(tag, String.valueOf(data));
                    sendGameInfo(tag, data);
                    break;
            }
        } catch (Throwable t) {
            LogUtils.log(logTag, "setDataReport: exception.");
        }

    }

    public void setThreadStatus(int threadId, int status)
    {
        try {
            // -1 stands for the calling thread; its Linux thread id from Process.myTid() is used
            // instead.
            if (threadId == -1) threadId = android.os.Process.myTid();
            LogUtils.log(logTag, "threadid: "+threadId);
            // One type sends the status to its proxy. All other types go through checkHuaweiMate8,
            // which may pin or unpin the thread natively, and every type reports the status.
            switch (mSdkType) {
                case VIVO2:
                    GameDataSender.sendThreadStatus(threadId, status, vivo2Sdk);
                    BatteryReporter.reportThreadStatus(threadId, status);
                    break;
                default:
                    checkHuaweiMate8(threadId, status);
                    BatteryReporter.reportThreadStatus(threadId,status);
                    break;
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
            LogUtils.log(logTag,"setThreadStatus: exception.");
        }
    }


    public void setFpsReportFrequency(int reportFrequency) {
        // Passed straight to VmpReporter; no range check is done here.
        VmpReporter.setFpsReportFrequency(reportFrequency);
    }

    /**
     * Runs the whole registration on a new thread and blocks the caller, polling every 100 ms. It
     * returns false as soon as the timeout fires during config and probing. Once registerStatus is
     * 1 there is no time limit, and it returns true when the worker ends, whatever the
     * registration result was.
     */
    public boolean registerCallBack(final Context appContext, String gameName, String openId,
                                    String mapId, String homePackageName, final GCallBack gCallBack)
    {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.log(logTag, "run: registerCallBack");
                    // The game name and map id are stored before initReport because
                    // checkSdkSupport reads them back from BatteryReporter when it builds the
                    // config request.
                    checkBeaconAvailable();
                    BatteryReporter.setGameName(gameName);
                    BatteryReporter.setMapId(mapId);
                    BatteryReporter.setHomePackageName(homePackageName);
                    VmpReporter.setOpenId(openId);
                    initReport(appContext, gCallBack);

                    // Setting this flag is what turns off the 5 s timeout in the waiting loop
                    // below. It must stay directly after initReport, so that only the config and
                    // SDK probing phase can be abandoned. A worker that was abandoned stops here
                    // and leaves the type unsupported.
                    synchronized (PerformanceAdjuster.this) {
                        if (Thread.currentThread().isInterrupted()) {
                            mSdkType = SdkType.UNKOWN;
                            return;
                        }
                        registerStatus = 1;
                    }
                    // The FPS strategy is parsed and the callback is handed to BatteryReporter
                    // only when the config allows func3.
                    if (func3Supported) {
                        checkFpsStrategy();
                        BatteryReporter.setCallBack(gCallBack);
                    }

                    if (appContext != null) {
                        // When the connection for this one type fails, the type drops to UNKOWN,
                        // so later dispatchers stop using that proxy; VmpReporter still holds the
                        // proxy that initReport gave it.
                        if (sceneFuncSupported && SdkType.VIVO2 == mSdkType) {
                            if (!vivo2Sdk.connect(appContext)) {
                                mSdkType = SdkType.UNKOWN;
                            }
                        }
                        // A receiver left from an earlier registration is released first.
                        if (batteryReceiver != null) {
                            receiverContext.unregisterReceiver(batteryReceiver);
                        }
                        batteryReceiver = new BatteryInfoReceiver();
                        receiverContext = appContext;
                        appContext.registerReceiver(batteryReceiver,
                                new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                        VmpReporter.setBatteryReceiver(batteryReceiver);
                    }

                    // Recorded after the possible drop to UNKOWN above, so BatteryReporter sees
                    // the final type.
                    BatteryReporter.setSdkType(mSdkType);
                    ReportResult result = registerSdkCallBack(appContext, gCallBack);
                    if (ReportResult.VMP_SUCCESS == result
                            && SdkType.VIVO2 == mSdkType && sceneFuncSupported) {
                        GameDataSender.sendHomePackageName(BatteryReporter.getHomePackageName(),vivo2Sdk);
                    }

                    // The battery strategy is a fallback: it starts only when callback
                    // registration did not succeed and the config allowed func4.
                    if (ReportResult.VMP_SUCCESS != result && func4Supported) {
                        LogUtils.log(logTag,"registerCallBack: failed. battery strategy is open.");
                        startBatteryStrategy(gCallBack);
                    }

                    // Only for this one game, a report thread is started and paused at once, and
                    // reporting is turned off; a MatchState of "go" later resumes the thread.
                    if (BatteryReporter.getGameName().compareTo("com.tencent.tmgp.nssGame") == 0) {
                        startReportThread();
                        suspendReportThread();
                        BatteryReporter.setReportEnabled(false);
                    }
                }
                catch (Throwable t) {
                    // Any failure during registration leaves the type unsupported, so later
                    // dispatchers send nothing to a proxy.
                    mSdkType = SdkType.UNKOWN;
                    t.printStackTrace();
                    LogUtils.log(logTag, "run: registerCallback exception.");
                }
            }
        });

        thread.start();

        // Wait for the worker; give up after 5 s if it has not got past the init report yet.
        int running = 0;
        int threshold = 5000;
        // The loop ends as soon as the worker finishes, whether it succeeded or not.
        while (thread.isAlive()) {
            LogUtils.log(logTag, "registerCallBack: running time is "+running);
            SystemClock.sleep(100);
            running += 100;
            synchronized (this) {
                // The check follows each sleep, and running must exceed 5000, so the earliest
                // timeout is after 51 sleeps, about 5.1 s. Example: a worker still probing at that
                // point makes the call return false.
                if (running > threshold && registerStatus == 0) {
                    LogUtils.log(logTag, "registerCallBack: running too long, interrupt.");
                    // interrupt() sets the worker's interrupt flag: the worker stops as soon as
                    // the probing returns, before it registers anything.
                    thread.interrupt();
                    // The caller sets the type to UNKOWN right away, because the interrupted
                    // worker may still be inside probing and only sees the flag once probing
                    // returns.
                    mSdkType = SdkType.UNKOWN;
                    return false;
                }
            }
        }

        LogUtils.log(logTag, "registerCallBack: run over. ");
        // True only means the worker thread has ended; the registration result is not passed back.
        return true;
    }
}
