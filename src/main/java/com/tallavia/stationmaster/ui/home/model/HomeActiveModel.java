/*
 * Mutable holder for one home entry that pairs an int picture value with a display name. Both are
 * set together in the constructor and can be changed later through the setters.
 */
package com.tallavia.stationmaster.ui.home.model;

public class HomeActiveModel {
    private int activePic;
    private String activeName;

    public HomeActiveModel(int activePic, String activeName) {
        this.activePic = activePic;
        this.activeName = activeName;
    }

    public int getActivePic() {
        return activePic;
    }

    public void setActivePic(int activePic) {
        this.activePic = activePic;
    }

    public String getActiveName() {
        return activeName;
    }

    public void setActiveName(String activeName) {
        this.activeName = activeName;
    }
}
