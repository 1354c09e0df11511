/*
 * Reads device identity values from Android system properties and android.os.Build fields and
 * returns them as strings. A private reflective helper calls SystemProperties.get(String) for each
 * property key and maps empty or failed reads to "unknown". Most Build-based getters pass the
 * field through StringUtils.change. Nothing is cached, so every call reads again. getInstance
 * keeps one lazily built instance, whose Context is used only by serial() for a permission check.
 */
package com.meituan.android.common.dfingerprint.collection.workers;

import android.content.Context;
import android.os.Build;

import com.meituan.android.common.dfingerprint.collection.utils.StringUtils;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;
import com.meituan.android.common.utils.mtguard.Permissions;

import java.lang.reflect.Method;

public class SystemProperWorker {

    private Context mContext;
    /**
     * A null context leaves mContext null.
     */
    private SystemProperWorker(Context context) {

        if (context != null) {
            mContext = context;
        }
    }

    private static SystemProperWorker instance;

    /**
     * The second null check inside the lock keeps racing first calls from building two instances;
     * only the first Context is kept.
     */
    public static SystemProperWorker getInstance(Context context) {

        if(instance == null) {
            synchronized(SystemProperWorker.class) {
                if(instance == null) {
                    instance = new SystemProperWorker(context);
                }
            }
        }
        return instance;

    }


//1.系统属性 #start
    /**
     * 系统配置属性使用
     */
    private String SystemProperties(String path) {

        // The static get(String) is looked up by reflection on every call; invoke gets the Class
        // object as its target, which a static method ignores. Any failure, including a null
        // result that makes equals throw, ends in "unknown", so callers never see "" or an
        // exception.
        String result = "";
        try {
            //android.os.SystemProperties.get(key)
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            Class<?>[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Method method = SystemProperties.getDeclaredMethod("get", typeArgs);

            //参数值
            Object[] valueArgs = new Object[1];
            valueArgs[0] = path;
            result = (String) method.invoke(SystemProperties, valueArgs);
            //空值视为unknown
            if (result.equals("")) {
                result = "unknown";
            }
        } catch (Throwable e) {
            MTGuardLog.error(e);
            result = "unknown";
        }
        return result;

    }

    /***
     * ro.secure 属性
     * @return
     */
    public String secure(){

        String secure = SystemProperties("ro.secure");

        return secure;
    }

    /***
     * ro.debuggable 属性
     * @return
     */
    public String debuggable(){

        String debuggable = SystemProperties("ro.debuggable");

        return debuggable;
    }

    /***
     * persist.sys.usb.config 属性
     * @return
     */
    public String psuc(){

        String psuc = SystemProperties("persist.sys.usb.config");

        return psuc;
    }

    /***
     * sys.usb.config 属性
     * @return
     */
    public String suc(){

        String suc = SystemProperties("sys.usb.config");

        return suc;
    }

    /***
     * sys.usb.state 属性
     * @return
     */
    public String sus(){

        String sus = SystemProperties("sys.usb.state");

        return sus;
    }

    /***
     * wifi.interface 属性
     * @return
     */
    public String wi(){

        String wi = SystemProperties("wifi.interface");

        return wi;
    }

    /***
     *信息的SIM card 1
     * @return
     */
    public String sim1(){

        String sim1 = SystemProperties("gsm.sim.state");

        return sim1;
    }

    /***
     *信息的SIM card 2
     * @return
     */
    public String sim2(){

        // When gsm.sim.state holds a comma-separated list, "READY,ABSENT" gives "ABSENT" here.
        // Only without a second element, "unknown" included, is gsm.sim.state.2 read.
        String[] strArray = sim1().split(",");

        if (strArray.length > 1) {
            return strArray[1];
        }

        String sim2 = SystemProperties("gsm.sim.state.2");

        return sim2;
    }

    /***
     * Baseband version
     * @return
     */
    public String gvb(){

        String gvb = SystemProperties("gsm.version.baseband");

        return gvb;
    }

    /***
     * RIL Impl version
     * @return
     */
    public String gvri(){

        String gvri = SystemProperties("gsm.version.ril-impl");

        return gvri;
    }

    /***
     * bootloader系统引导程序的名称
     * @return
     */
    public String bootloader(){
        String bootloader  = Build.BOOTLOADER;

        bootloader = StringUtils.change(bootloader);

        return bootloader ;
    }


//1.系统属性 #end

    /***
     * 设备名称
     * @return
     */
    public String device(){
        // Returned raw, unlike most getters here, without StringUtils.change.
        String device = Build.DEVICE;

        return device;
    }

    /***
     *设备型号
     * @return
     */
    public String model(){
        String model = Build.MODEL;

        model = StringUtils.change(model);

        return model ;
    }

    /***
     * 基带版本号
     * @return
     */
    public String radio(){

        String radio  = Build.RADIO;

        radio = StringUtils.change(radio);

        return radio;
    }

    /***
     * 操作系统版本号
     * @return
     */
    public String version(){

        String version = Build.VERSION.RELEASE;

        // Only '=' and '&' are removed rather than applying StringUtils.change, so a release
        // string such as "9" stays "9".
        String temp = version.replace("=","").replace("&","");

        return temp;
    }

    /***
     * 主板
     * @return
     */
    public String board(){

        String board  = Build.BOARD;

        board = StringUtils.change(board);

        return board;
    }


    /***
     * 品牌
     * @return
     */
    public String brand(){
        String brand  = Build.BRAND;

        brand = StringUtils.change(brand);

        return brand;
    }

    /***
     * CPU的ABI(abi)
     * @return
     */
    public String cpuABI(){
        String abi = "";

        // From API 21 the full SUPPORTED_ABIS list is used; older levels use the two legacy
        // fields.
        if (Build.VERSION.SDK_INT >= 21) {
            String[] supported_abis = Build.SUPPORTED_ABIS;

            for (String u : supported_abis) {
                abi += u + ",";
            }

        } else {
            String cpuAbi = Build.CPU_ABI;
            String cpuAbi2 = Build.CPU_ABI2;

            abi += cpuAbi + ",";
            abi += cpuAbi2 + ",";
        }

        // Only the last comma is trimmed: arm64-v8a and armeabi-v7a give "arm64-v8a,armeabi-v7a",
        // but an empty CPU_ABI2 turns "armeabi-v7a,," into "armeabi-v7a,".
        if (abi.endsWith(",")) {
            abi = abi.substring(0, abi.lastIndexOf(","));
        }

        abi = StringUtils.change(abi);

        return abi;
    }

    /***
     *用户可见的内部版本字符串
     * @return
     */
    public String displayRom(){
        String displayRom = Build.DISPLAY;

        displayRom = StringUtils.change(displayRom);

        return displayRom;
    }

    /***
     * 构建的唯一标识码
     * @return
     */
    public String fingerprint(){
        String fingerprint = Build.FINGERPRINT;

        fingerprint = StringUtils.change(fingerprint);

        return fingerprint;
    }

    /***
     * 硬件名称
     * @return
     */
    public String hardware(){
        String hardware = Build.HARDWARE;

        hardware = StringUtils.change(hardware);

        return hardware;
    }

    /***
     * 设备上的Builder的主机名
     * @return
     */
    public String host(){
        String host = Build.HOST;

        host = StringUtils.change(host);

        return host;
    }

    /**
     * 构建ID
     *
     * @return
     */
    public String id() {
        String id = Build.ID;

        id = StringUtils.change(id);

        return id;
    }

    /***
     *制造商名称
     * @return
     */
    public String manufacturer(){
        String manufacturer = Build.MANUFACTURER;

        manufacturer = StringUtils.change(manufacturer);

        return manufacturer;
    }

    /***
     *产品名称
     * @return
     */
    public String product(){
        String product = Build.PRODUCT;

        product = StringUtils.change(product);

        return product;
    }

    /**
     * 序列号（SN）
     * @return String
     */
    public String serial(){
    	// Below API 26 Build.SERIAL is read with no permission check. From 26, Build.getSerial()
    	// is called only when READ_PHONE_STATE is granted. Without the permission, or on any
    	// Exception, the result stays "unknown".
    	String devicesID = "unknown";
        try {
            if (Build.VERSION.SDK_INT < 26) {
                return StringUtils.change(Build.SERIAL);
            }else {
                if (Permissions.isPermissionGranted("android.permission.READ_PHONE_STATE", mContext)) {
                    devicesID = StringUtils.change(Build.getSerial());
                }
            }
        } catch (Exception e) {

        }
    	return devicesID;
    }
    
    /***
     * 被签署的标签
     * @return
     */
    public String tags(){
        String tags = Build.TAGS;

        tags = StringUtils.change(tags);

        return tags;
    }

    /***
     *构建类型
     * @return
     */
    public String type(){
        // Build.TYPE is the build variant, such as "user" or "userdebug", read fresh on each call.
        String type = Build.TYPE;

        type = StringUtils.change(type);

        return type;
    }

    /***
     * 编译者
     * @return
     */
    public String user(){
        String user = Build.USER;

        user = StringUtils.change(user);

        return user;
    }

}
