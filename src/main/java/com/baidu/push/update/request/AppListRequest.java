/*
 * Fetches a list of apps for one package from the API selected by index 5. Each XML app element
 * becomes an AppInfo, and its icon is downloaded while the list is built. The constructor already
 * performs network I/O through fetchUrl. getAppList returns null when there is no endpoint, no
 * reply, or no parsable app entries.
 */
package com.baidu.push.update.request;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.push.update.AppInfo;
import com.baidu.push.update.UpdateConfig;
import com.baidu.push.update.net.ReportSender;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public final class AppListRequest extends ApiRequest {
    
    /**
     * Runs the blocking lookup at once; if it fails, url stays null and getAppList returns null.
     */
    public AppListRequest() {
        index = 5; // api index whose url is fetched
        fetchUrl();
    }
    
    @Override
    protected final String getPackageParam(Context context) {
        // In demo mode a fixed package is named instead of the host app, giving
        // "package=com.baidu.appsearch".
        StringBuffer sb = new StringBuffer("package=");
        if (UpdateConfig.showDemo) {
            sb.append("com.baidu.appsearch");
        } else {
            sb.append(context.getPackageName());
        }
        return sb.toString();
    }
    
    public final ArrayList getAppList(Context context) {
        if (url == null) {
            return null;
        }
        String result = ReportSender.get(buildUrl(context));
        if (result == null) {
            return null;
        }
        
        ArrayList applist = null;
        SAXBuilder sax = new SAXBuilder();
        try {
            InputStream is = new ByteArrayInputStream(result.getBytes());
            // A missing result or apps element makes the chained call throw NullPointerException,
            // which the generic catch below absorbs, so null is returned.
            List apps = sax.build(is).getRootElement().getChild("result").getChild("apps").getChildren("app");
            if (apps == null || apps.size() <= 0) {
                return null;
            }
            
            applist = new ArrayList(apps.size());
            for (int i = 0; i < apps.size(); i++) {
                try {
                    // This list carries no version code or patch data, so -1, false, null, 0 and
                    // an empty string fill those arguments.
                    AppInfo application = new AppInfo(
                            Integer.parseInt(((Element)apps.get(i)).getChildText("size")),
                            ((Element)apps.get(i)).getChildText("versionname"),
                            -1,
                            ((Element)apps.get(i)).getChildText("sname"),
                            ((Element)apps.get(i)).getChildText("updatetime"),
                            ((Element)apps.get(i)).getChildText("download_url"),
                            Drawable.createFromStream(new URL(((Element)apps.get(i)).getChildText("icon")).openStream(), "icon.png"),
                            null,
                            false, null, 0, "");
                    applist.add(application);
                }catch(Exception e) {
                    // An entry with a non-numeric size or an icon that cannot be fetched is
                    // skipped, and the remaining entries are still collected.
                    continue;
                }
            }
        }catch (JDOMException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the reply could not be parsed or had no app entries; empty when every entry
        // was skipped.
        return applist;
    }
}
