/*
 * Base for requests that first look up a per-API endpoint and then call it with device details.
 * fetchUrl asks a fixed lookup address for the endpoint registered under index and stores the url
 * element of the XML reply. buildUrl then adds identification parameters, screen size, an optional
 * system version and the subclass's package parameter to that endpoint. Subclasses set index and
 * call fetchUrl before buildUrl, because buildUrl returns null while url is unset.
 */
package com.baidu.push.update.request;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.push.update.net.ReportSender;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public abstract class ApiRequest {
    
    /**
     * Endpoint taken from the lookup reply; null until fetchUrl succeeds, and null again if the
     * reply has no url element.
     */
    protected String url = null;
    /**
     * Chooses which API endpoint the lookup returns; subclasses set it before calling fetchUrl.
     */
    protected int index;
    
    /**
     * Returns an extra "name=value" query fragment; null or an empty string adds nothing.
     */
    protected abstract String getPackageParam(final Context context);
    
    /**
     * Assumes url already holds a query string, since each parameter is joined with a leading "&".
     * For example, a 1080 by 1920 display gives "dpi=1080_1920".
     */
    protected final String buildUrl(final Context context) {
        if (url == null) {
            return null;
        }
        
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        ContentResolver cr = context.getContentResolver();
        // When this settings key is absent the apilevel parameter is left out.
        String apilevel = Settings.System.getString(cr, "sys.settings_system_version");
        
        StringBuffer sb = new StringBuffer(url);
        sb.append("&");
        sb.append("from=YOUR_FROM_ID");
        sb.append("&");
        sb.append("token=YOUR_TOKEN");
        sb.append("&");
        sb.append("type=app");
        sb.append("&");
        sb.append("dpi");
        sb.append("=");
        sb.append(displayMetrics.widthPixels);
        sb.append("_");
        sb.append(displayMetrics.heightPixels);
        if (apilevel != null) {
            sb.append("&");
            sb.append("apilevel");
            sb.append("=");
            sb.append(apilevel);
        }
        
        String packageParam = getPackageParam(context);
        if (packageParam != null && packageParam.length() > 0) {
            sb.append("&");
            sb.append(getPackageParam(context));
        }
        return sb.toString();
    }
    
    /**
     * Returns false when the lookup gives no body or the body is not well-formed XML. A reply
     * without a url child still returns true but leaves url null.
     */
    protected final boolean fetchUrl() {
        StringBuffer urlSb = new StringBuffer();
        urlSb.append("http://api.example/api?");
        urlSb.append("from=YOUR_FROM_ID");
        urlSb.append("&");
        urlSb.append("token=YOUR_TOKEN");
        urlSb.append("&");
        urlSb.append("type=app");
        urlSb.append("&");
        urlSb.append("index");
        urlSb.append("=");
        urlSb.append(index);
        String result = ReportSender.get(urlSb.toString());
        if (result == null) {
            return false;
        }
        
        SAXBuilder sax = new SAXBuilder();
        try {
            InputStream is = new ByteArrayInputStream(result.getBytes());
            url = sax.build(is).getRootElement().getChildText("url");
            is = new ByteArrayInputStream(result.getBytes());
            sax.build(is);
        } catch (JDOMException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
