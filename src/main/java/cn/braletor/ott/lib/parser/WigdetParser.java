/*
 * Turns a layout JSON string into a tree of Wigdet objects. parse checks the text and its root,
 * then parseWigdet walks the object tree depth first. It builds a ViewGroup for each "group" and a
 * plain Wigdet for each of the four leaf types. Children keep their array order, and unknown types
 * are dropped with a warning. Any exception raised anywhere in the tree makes parse return null
 * for the whole layout.
 */
package cn.braletor.ott.lib.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.braletor.ott.lib.parser.wigdet.ViewGroup;
import cn.braletor.ott.lib.parser.wigdet.Wigdet;
import cn.braletor.ott.lib.utils.Lg;

/**
 * Reads the layout of a pushed message. The layout is a JSON object tree, e.g.
 * <pre>
 * {"type":"group","width":1920,"height":1080,"background":"#B3000000","children":[
 *   {"type":"image","x":560,"y":200,"width":800,"height":450,"bind":"0,img"},
 *   {"type":"text","x":560,"y":680,"width":800,"height":60,"textSize":36,"bind":"0,name"},
 *   {"type":"button","x":760,"y":780,"width":180,"height":70,"text":"查看","action":"click","params":["0"],"focus":true},
 *   {"type":"countdown","x":1700,"y":60,"width":120,"height":60,"time":10,"action":"exit"}]}
 * </pre>
 * Keys are the fields of {@link Wigdet}; "children" holds the widgets of a "group".
 */
public class WigdetParser {
    private static final String TAG = "WigdetParser";

    /**
     * The root group of the layout; null when the text is not such a layout.
     */
    public static ViewGroup parse(String layoutJson) {
        if (TextUtils.isEmpty(layoutJson)) {
            return null;
        }
        try {
            JSONObject root = JSON.parseObject(layoutJson);
            // Only a "group" root is accepted, which is what makes the cast below hold:
            // parseWigdet returns a ViewGroup for that type.
            if (root == null || !Wigdet.GROUP.equals(root.getString("type"))) {
                Lg.e(TAG, "layout root is not a group");
                return null;
            }
            return (ViewGroup) parseWigdet(root);
        } catch (Exception e) {
            Lg.e(TAG, "invalid layout : " + e);
            return null;
        }
    }

    private static Wigdet parseWigdet(JSONObject json) {
        String type = json.getString("type");
        Wigdet wigdet;
        // Groups recurse into "children". A child of unknown type comes back null and is left out,
        // so a group of three children with one unknown type ends up with two.
        if (Wigdet.GROUP.equals(type)) {
            ViewGroup group = new ViewGroup();
            JSONArray children = json.getJSONArray("children");
            if (children != null) {
                for (int i = 0; i < children.size(); i++) {
                    Wigdet child = parseWigdet(children.getJSONObject(i));
                    if (child != null) {
                        group.children.add(child);
                    }
                }
            }
            wigdet = group;
        } else if (Wigdet.TEXT.equals(type) || Wigdet.IMAGE.equals(type) || Wigdet.BUTTON.equals(type)
                || Wigdet.COUNTDOWN.equals(type)) {
            wigdet = new Wigdet();
            wigdet.type = type;
        } else {
            Lg.w(TAG, "unknown widget type " + type + ", skipped");
            return null;
        }
        // Groups and leaves both read the fields below; missing x, y, focus and time read as 0 or
        // false.
        wigdet.x = json.getIntValue("x");
        wigdet.y = json.getIntValue("y");
        // Size and text size are copied only when present, so absent keys keep the Wigdet defaults
        // of -2 (wrap content) and 30.
        if (json.containsKey("width")) {
            wigdet.width = json.getIntValue("width");
        }
        if (json.containsKey("height")) {
            wigdet.height = json.getIntValue("height");
        }
        if (json.containsKey("textSize")) {
            wigdet.textSize = json.getIntValue("textSize");
        }
        wigdet.background = json.getString("background");
        wigdet.text = json.getString("text");
        wigdet.textColor = json.getString("textColor");
        wigdet.gravity = json.getString("gravity");
        wigdet.src = json.getString("src");
        wigdet.bind = json.getString("bind");
        wigdet.action = json.getString("action");
        // Without "params" the widget keeps its empty array; each element is read as a string.
        JSONArray params = json.getJSONArray("params");
        if (params != null) {
            wigdet.params = new String[params.size()];
            for (int i = 0; i < params.size(); i++) {
                wigdet.params[i] = params.getString(i);
            }
        }
        wigdet.focus = json.getBooleanValue("focus");
        wigdet.time = json.getIntValue("time");
        return wigdet;
    }
}
