package galnorio.photocallerscreen.Callermodel;

/**
 * A keypad button style, shown by its preview drawable.
 */
public class ButtonStyleSelection {
    private int image;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
