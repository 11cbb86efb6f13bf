/*
 * Base for Cordova plugins that accept a single JavaScript action, "execute", whose arguments are
 * a function code and a JSON object. These are passed to the subclass's abstract execute. Helper
 * getters read typed values from that object and fall back to a default when the object is null or
 * the key is missing or cannot be converted.
 */
package org.apache.cordova.base;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCordovaPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean flag = false;
        // Any other action returns false, which Cordova treats as an unknown action.
        if ("execute".equals(action)){
            flag = true;
            try {
                String function = args.getString(0);
                JSONObject jsonObject = args.getJSONObject(1);
                execute(function, jsonObject, callbackContext);
            } catch (Exception e) {
                flag = false;
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
        }
        return flag;
    }

    public abstract void execute(String functionCode, JSONObject jsonObject, CallbackContext callbackContext) throws JSONException;

    public String getString(JSONObject jsonObject,String key, String defualt){
        if (jsonObject!=null){
            try {
                return jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defualt;
    }
    public String getString(JSONObject jsonObject,String key){
        return getString(jsonObject,key,null);
    }
    public int getInt(JSONObject jsonObject,String key, int defualt){
        if (jsonObject!=null){
            try {
                return jsonObject.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defualt;
    }
    /**
     * The default of 0 means a missing key cannot be told apart from a stored 0.
     */
    public int getInt(JSONObject jsonObject,String key){
        return getInt(jsonObject,key,0);
    }
}
