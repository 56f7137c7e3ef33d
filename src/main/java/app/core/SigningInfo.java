package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import org.json.JSONObject;

import java.security.MessageDigest;

/**
 * The installed app's signing certificate (SHA-256, hex) and version code.
 */
public class SigningInfo {
    public static JSONObject read(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            JSONObject json = new JSONObject();
            json.put("pkg", context.getPackageName());
            json.put("vc", info.getLongVersionCode());
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length != 0) {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) hex.append(String.format("%02x", b));
                json.put("cert", hex.toString());
            }
            return json;
        } catch (Exception e) {
            Log.e("3c.app", "Failed to read signing info", e);
            return null;
        }
    }
}
