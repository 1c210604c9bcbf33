package cn.braletor.ott.lib.parser.wigdet;

/**
 * One widget of a server-sent layout. Positions and sizes are pixels of the 1920x1080 design
 * (width/height -1 = match parent, -2 = wrap content).
 */
public class Wigdet {
    public static final String TEXT = "text";
    public static final String IMAGE = "image";
    public static final String BUTTON = "button";
    public static final String COUNTDOWN = "countdown";
    public static final String GROUP = "group";

    /** One of TEXT, IMAGE, BUTTON, COUNTDOWN, GROUP. */
    public String type;
    public int x, y;
    public int width = -2, height = -2;
    /** Background colour, "#RRGGBB" or "#AARRGGBB". */
    public String background;
    public String text;
    public int textSize = 30;
    public String textColor;
    /** "left", "center" or "right". */
    public String gravity;
    /** Image URL of an image widget. */
    public String src;
    /** "index,field": the content item and its field whose value this widget shows. */
    public String bind;
    /** Method run on click (buttons) or at the end (countdown). */
    public String action;
    public String[] params = new String[0];
    /** Whether the widget takes the focus first. */
    public boolean focus;
    /** Seconds of a countdown. */
    public int time;
}
