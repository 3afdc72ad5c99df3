/*
 * Checks for updates by posting a JSON array that describes installed packages to the API at index
 * 3, then reads back an XML list of available updates. Each package entry holds the package name,
 * version code, signature MD5 and APK file MD5. When autoStart is set, every installed package is
 * described and the entries are cached in the "app_md5" preferences keyed by package name, so
 * unchanged packages skip rehashing. getUpdates turns the reply into AppInfo objects, puts the
 * host app's own update first, and returns null when the host app has no update.
 */
package com.baidu.push.update.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;

import com.baidu.patcher.util.UpdatePromptDialog;
import com.baidu.push.update.AppInfo;
import com.baidu.push.update.UpdateConfig;
import com.baidu.push.update.net.ReportSender;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCheckRequest extends ApiRequest {
    
    /**
     * Blocking lookup; on failure url stays null and getUpdates returns null.
     */
    public UpdateCheckRequest() {
        index = 3; // api index whose url is fetched
        fetchUrl();
    }
    
    @Override
    protected final String getPackageParam(Context context) {
        // No package query parameter is added; the package list travels in the POST body instead.
        return "";
    }

    /**
     * If the signature lookup throws, the object is returned with only package and versioncode
     * set, so a non-null result may still lack the MD5 fields.
     */
    private static JSONObject buildPackageJson(Context context, PackageInfo packageInfo) {
        JSONObject packageJson = null;
        
        try {
            packageJson = new JSONObject();
            packageJson.put("package", packageInfo.packageName);
            packageJson.put("versioncode", packageInfo.versionCode);
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfoForSign = pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_SIGNATURES);
            String signmd5 = UpdatePromptDialog.signatureMd5(packageInfoForSign);
            packageJson.put("signmd5", signmd5);
            // Hashes the whole installed APK read from the application's source directory.
            File srcApkFile = new File(packageInfo.applicationInfo.sourceDir);
            String md5 = UpdatePromptDialog.fileMd5(srcApkFile);
            packageJson.put("md5", md5);
        } catch (JSONException e) {
        } catch (NameNotFoundException e){}
        
        return packageJson;
    }
    
    private String buildInstalledPackagesJson(Context context) {
        JSONArray jsonArray = new JSONArray();
        // In demo mode a fixed sample entry replaces the host app, so the server answers as if
        // that package were installed.
        if (UpdateConfig.showDemo) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("package", "bdmobile.android.app");
                obj.put("versioncode", "16783100");
                obj.put("signmd5", "345345");
                jsonArray.put(obj);
            } catch (JSONException e) {}
        } else {
            try {
                jsonArray.put(buildPackageJson(
                        context,
                        context.getPackageManager().getPackageInfo(context.getPackageName(), 0)));
            }catch(NameNotFoundException e) {}
        }
        
        // Without autoStart only the host app entry, or the demo entry, is sent.
        if (!UpdateConfig.autoStart) {
            return jsonArray.toString();
        }
        
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        
        SharedPreferences pref = context.getSharedPreferences("app_md5", 0);
        SharedPreferences.Editor edit = pref.edit();
        for (PackageInfo packageInfo : packages) {
            // A cached entry is reused only when its version code matches and its stored signature
            // MD5 equals the current one. A version change rebuilds the entry and re-caches it.
            String md5Json = pref.getString(packageInfo.packageName, null);
            if (md5Json == null) {
                JSONObject packageJson = buildPackageJson(context, packageInfo);
                if (packageJson != null) {
                    jsonArray.put(packageJson);
                    edit.putString(packageInfo.packageName, packageJson.toString());
                }
                continue;
            }
            
            try {
                JSONObject packageJson = new JSONObject(md5Json);
                if (packageJson.getInt("versioncode") == packageInfo.versionCode) {
                    String signmd5 = packageJson.getString("signmd5");
                    PackageInfo packageInfoForSign = pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_SIGNATURES);
                    String targetsignmd5 = UpdatePromptDialog.signatureMd5(packageInfoForSign);
                    // When the signatures differ the package is left out of the array and its
                    // cache entry stays as it was.
                    if (signmd5.equals(targetsignmd5)) {
                        jsonArray.put(packageJson);
                    }
                } else {
                    JSONObject newPackageJson = buildPackageJson(context, packageInfo);
                    if (newPackageJson != null) {
                        jsonArray.put(newPackageJson);
                        edit.putString(packageInfo.packageName, newPackageJson.toString());
                    }
                }
            } catch (Exception e) {
                JSONObject packageJson = buildPackageJson(context, packageInfo);
                if (packageJson != null) {
                    jsonArray.put(packageJson);
                    edit.putString(packageInfo.packageName, packageJson.toString());
                }
            }
        }
        // All new cache entries are written together in one synchronous commit after the loop.
        edit.commit();
        
        return jsonArray.toString();
    }
    
    public final ArrayList getUpdates(Context context) {
        if (url == null) {
            return null;
        }
        
        String installedPackagesJson = buildInstalledPackagesJson(context);
        String result = ReportSender.post(buildUrl(context), installedPackagesJson);
        // Leading whitespace is removed because an XML declaration must come first in the document
        // for the parser.
        result = result.trim();
        
        ArrayList updatelist = null;
        SAXBuilder sax = new SAXBuilder();
        AppInfo selfUpdateApp = null;
        try {
            InputStream is = new ByteArrayInputStream(result.getBytes());
            List apps = sax.build(is).getRootElement().getChild("result").getChild("apps").getChildren("app");
            updatelist = new ArrayList(apps.size());
            for (Element curApp: (List<Element>)apps) {
                try {
                    // An app counts as a patch only when patch_size parses as an integer;
                    // otherwise isPatch stays false and patch and patchsize keep their empty and
                    // zero values.
                    boolean isPatch = false;
                    String patch = "";
                    int patchsize = 0;
                    try{
                        patchsize = Integer.parseInt(curApp.getChildText("patch_size"));
                        patch = curApp.getChildText("patch");
                        isPatch = true;
                    } catch (Exception e) {}
                    String updateDetail = "";
                    try {
                        updateDetail = curApp.getChildText("changelog");
                    } catch (Exception e) {}
                    AppInfo application = new AppInfo(
                            Integer.parseInt(curApp.getChildText("size")),
                            curApp.getChildText("versionname"),
                            Integer.parseInt(curApp.getChildText("versioncode")),
                            curApp.getChildText("sname"),
                            curApp.getChildText("updatetime"),
                            curApp.getChildText("download_url"),
                            Drawable.createFromStream(new URL(curApp.getChildText("iconhdpi")).openStream(), "icon.png"),
                            curApp.getChildText("package"),
                            isPatch, patch, patchsize, updateDetail);
                    // The host app's own entry is held aside rather than listed; in demo mode the
                    // sample package plays that role.
                    String pkg = UpdateConfig.showDemo ? "bdmobile.android.app" : context.getPackageName();
                    if (application.getPackageName().equals(pkg)) {
                        selfUpdateApp = application;
                    } else {
                        updatelist.add(application);
                    }
                } catch (Exception e) {
                    // An entry with a non-numeric size or version code, or an icon that cannot be
                    // fetched, is dropped.
                    continue;
                }
            }
        }catch (JDOMException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
        
        if (selfUpdateApp == null) {
            // With no self update the whole result is discarded, even when other apps have
            // updates.
            return null;
        } else {
            // the app's own update always goes first
            if (updatelist.size() > 0) {
                // For example, the list [A, B] becomes [self, B, A]: the former first item moves
                // to the end rather than the others shifting down.
                AppInfo app1 = (AppInfo) updatelist.get(0);
                updatelist.set(0, selfUpdateApp);
                updatelist.add(app1);
            } else {
                updatelist.add(selfUpdateApp);
            }
        }
        return updatelist;
    }
}
