/*
 * Stand-in for the JSON library of the server test programs (not in the tree), written from its
 * caller JSONTest: parse(text) on org.json's tokenizer.
 */
package json;

import org.json.JSONException;
import org.json.JSONTokener;

public class JsonTool {

    /** The JSONObject, JSONArray, string, number, boolean or null the text holds. */
    public static Object parse(String text) {
        try {
            return new JSONTokener(text).nextValue();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
