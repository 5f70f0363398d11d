package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Stand-in for the split pane divider of the JDK's Windows look and feel, which JDKs for other
 * systems do not hold. ContainmentHierarchy only tests components against this type.
 */
public class WindowsSplitPaneDivider extends BasicSplitPaneDivider {

    public WindowsSplitPaneDivider(BasicSplitPaneUI ui) {
        super(ui);
    }
}
