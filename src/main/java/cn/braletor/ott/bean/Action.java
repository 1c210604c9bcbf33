package cn.braletor.ott.bean;

/**
 * The actions a tile, a record or a top button can open. An action travels as a string (a bean's
 * {@code action}, the first argument of {@code BaseActivity.startActivity}); the string of each
 * constant is the constant's own name, e.g. {@code "OPEN_AREA_HOME_PAGE"} ({@code
 * "OPEN_USRE_VIP_PAGE"} keeps its spelling). Any other string is {@link #UNKNOWN}.
 */
public class Action {

    public static final int UNKNOWN = -1;
    public static final int OPEN_USRE_VIP_PAGE = 0;
    public static final int OPEN_USER_CENTER_PAGE = 1;
    public static final int OPEN_SEARCH_LIST_PAGE = 2;
    public static final int OPEN_PLAYHISTORY_LIST_PAGE = 3;
    public static final int OPEN_AREA_HOME_PAGE = 4;
    public static final int OPEN_SYSTEM_INSTALLED_APP = 5;
    public static final int OPEN_THIRD_NEWS_PAGE = 6;

    private static final String[] NAMES = {
            "OPEN_USRE_VIP_PAGE",
            "OPEN_USER_CENTER_PAGE",
            "OPEN_SEARCH_LIST_PAGE",
            "OPEN_PLAYHISTORY_LIST_PAGE",
            "OPEN_AREA_HOME_PAGE",
            "OPEN_SYSTEM_INSTALLED_APP",
            "OPEN_THIRD_NEWS_PAGE"
    };

    /**
     * The action string of a constant; null for UNKNOWN or any other value.
     */
    public static String getActionName(int action) {
        return action >= 0 && action < NAMES.length ? NAMES[action] : null;
    }

    /**
     * The constant of an action string; UNKNOWN when the string names none.
     */
    public static int createAction(String action) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(action)) {
                return i;
            }
        }
        return UNKNOWN;
    }
}
