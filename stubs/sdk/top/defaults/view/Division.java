// Stand-in for PickerView's Division (com.github.duanhong169:picker-view), which no registry here serves:
// one node of a province / city / district tree.
package top.defaults.view;

import java.util.List;

public interface Division {
    String getText();

    String getName();

    List<? extends Division> getChildren();

    Division getParent();
}
