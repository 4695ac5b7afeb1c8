/*
 * Wraps a Base64 image in a success JSON response whose result.image is a data URI; for example,
 * suffix "image/png" gives "data:image/png;base64," followed by the payload. Returns an empty
 * string if building the JSON fails.
 */
package app.login.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageResultJson {


    public static String buildImageResult(String base64, String suffix) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("success", 0);
            jsonObject.put("code", 0);
            jsonObject.put("desc", "");
            JSONObject result = new JSONObject();
            result.put("image", "data:" + suffix + ";base64," + base64);
            jsonObject.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return jsonObject.toString();
    }
}
