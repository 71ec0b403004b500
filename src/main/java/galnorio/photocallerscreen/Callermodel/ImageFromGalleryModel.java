package galnorio.photocallerscreen.Callermodel;

/**
 * A cropped photo, by its absolute path.
 */
public class ImageFromGalleryModel {
    private String ipath;

    public ImageFromGalleryModel(String ipath) {
        this.ipath = ipath;
    }

    public String getIpath() {
        return ipath;
    }
}
