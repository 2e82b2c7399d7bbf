/*
 * Chooses the IConstant, IUtils and IBSGameSdkAuthApi implementations that the rest of the SDK
 * reads from these static fields. It first installs the built-in classes, then copies DExt.jar
 * from assets into app storage and opens it with a DexClassLoader. Each field is then replaced by
 * the jar's class for the same role. An I/O failure or a missing class keeps whatever was set so
 * far.
 */
package com.obratix.android;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.obratix.android.api.ObraTixAuthApi;
import com.obratix.android.api.IBSGameSdkAuthApi;
import com.obratix.android.dynamic.IConstant;
import com.obratix.android.dynamic.IUtils;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.Utils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ObraTixLoader {

    private static final String DEXT_JAR = "DExt.jar";

    public static IConstant constant;
    public static IUtils utils;
    public static IBSGameSdkAuthApi authApi;

    @SuppressLint("NewApi")
    public static void loadClasses(Activity context) {

        // The fallbacks are set before any I/O, so the early return on IOException still leaves
        // usable objects in all three fields.
        constant = new Constant();
        utils = new Utils();
        authApi = new ObraTixAuthApi();

        String out = context.getFilesDir().getAbsolutePath();
        // The target is files/jars/<package>/DExt.jar; any old copy is deleted and rewritten from
        // assets on every call.
        out += "/jars/" + context.getPackageName() + "/" + DEXT_JAR;
        try (InputStream is = context.getResources().getAssets().open(DEXT_JAR)) {
            File dest = new File(out);

            if (dest.exists()) {
                dest.delete();
            }
            if (!dest.getParentFile().exists()) {
                dest.getParentFile().mkdirs();
            }
            if (dest.createNewFile()) {

                int read = 0;
                byte[] buf = new byte[1024];
                try (FileOutputStream fos = new FileOutputStream(dest)) {
                    while ((read = is.read(buf)) != -1) {
                        fos.write(buf, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            LogUtils.d("load dynamic fail, jar file not exist or other io exception");
            return;
        }

        String dexCacheDir = context.getCacheDir().getAbsolutePath() + "/sdkCache";
        File cf = new File(dexCacheDir);

        if (cf.exists()) {
            cf.delete();
        }
        cf.mkdirs();
        // Optimized output goes to sdkCache, and the app's class loader is the parent, so the
        // jar's classes resolve the shared interfaces against the app's own copies.
        DexClassLoader cl = new DexClassLoader(out, dexCacheDir, null, context.getClassLoader());

        // On failure the built-in implementations set above stay in use.
        try {
            // The fields are replaced one at a time, so a missing later class leaves a mix, e.g.
            // DConstant loaded but the built-in Utils and ObraTixAuthApi still in use.
            Class<?> constantClass = cl.loadClass("com.obratix.android.DConstant");
            constant = (IConstant) constantClass.newInstance();

            System.out.println("SDK_VER" + constant.getSDK_Version());

            Class<?> utilsClass = cl.loadClass("com.obratix.android.utils.DUtils");
            utils = (IUtils) utilsClass.newInstance();

            boolean isPhone = utils.checkPhone("13000000000");
            System.out.println("ISPHONE:" + isPhone);

            Class<?> authApiClass = cl.loadClass("com.obratix.android.api.DBSGameSdkAuthApi");
            authApi = (IBSGameSdkAuthApi) authApiClass.newInstance();

        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
    }
}
