package galnorio.photocallerscreen.Callermodel;

/**
 * A downloaded theme file, by its absolute path.
 */
public class OfflineModel {
    private String ipath;

    public OfflineModel(String ipath) {
        this.ipath = ipath;
    }

    public String getIpath() {
        return ipath;
    }
}
