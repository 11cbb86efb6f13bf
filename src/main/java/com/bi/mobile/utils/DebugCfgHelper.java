/*
 * Holds optional overrides for the update flag, the URLs and the version file, loaded once as JSON
 * from dsfm.cfg through fastjson. getInstance builds the shared instance lazily. It marks that
 * instance hasCfg only when the file was non-blank and parsed. Each getter returns the file's
 * value when hasCfg is set, and the caller's fallback otherwise.
 */
package com.bi.mobile.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class DebugCfgHelper {

    private boolean hasCfg = false;
    private boolean noUpdate = false;
    private String baseUrl = "";
    private String versionServerFile = "";
    private String mainUrl = "";

    public boolean isHasCfg() {
        return hasCfg;
    }

    public void setHasCfg(boolean hasCfg) {
        this.hasCfg = hasCfg;
    }

    public boolean isNoUpdate(boolean mNoUpdate) {
        // With hasCfg set, a key missing from the file yields the field's initial value rather
        // than the fallback. For example, a file holding only baseUrl makes getMainUrl("x") return
        // the initial mainUrl, not "x".
        return isHasCfg() ? noUpdate : mNoUpdate;
    }

    public void setNoUpdate(boolean noUpdate) {
        this.noUpdate = noUpdate;
    }

    public String getBaseUrl(String mBaseUrl) {
        return isHasCfg() ? baseUrl : mBaseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getVersionServerFile(String mVersionFile) {
        return isHasCfg() ? versionServerFile : mVersionFile;
    }

    public void setVersionServerFile(String versionServerFile) {
        this.versionServerFile = versionServerFile;
    }

    public String getMainUrl(String mMainUrl) {
        return isHasCfg() ? mainUrl : mMainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    private static DebugCfgHelper cfgHelper;

    public static DebugCfgHelper getInstance() {
        if (cfgHelper == null) {
            cfgHelper = new DebugCfgHelper();
            try {
                String cfgStr = FileHelper.readFile("dsfm.cfg");
                if (StringUtils.isNotBlank(cfgStr)) {
                    cfgHelper = JSON.toJavaObject(JSONObject.parseObject(cfgStr), DebugCfgHelper.class);
                    if (cfgHelper != null) {
                        cfgHelper.setHasCfg(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cfgHelper;
    }
}
