package galnorio.photocallerscreen.Callermodel;

/**
 * One contact row: name, phone number, contact id (kept as email) and photo thumbnail URI.
 */
public class SelectUser {
    private String name, phone, email, imagepath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }
}
