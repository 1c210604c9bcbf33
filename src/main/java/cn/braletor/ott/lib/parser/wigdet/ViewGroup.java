package cn.braletor.ott.lib.parser.wigdet;

import java.util.ArrayList;
import java.util.List;

/**
 * A container widget: its children are placed at their x/y inside it. The root of every parsed
 * layout is one.
 */
public class ViewGroup extends Wigdet {
    public final List<Wigdet> children = new ArrayList<>();

    public ViewGroup() {
        type = GROUP;
    }
}
