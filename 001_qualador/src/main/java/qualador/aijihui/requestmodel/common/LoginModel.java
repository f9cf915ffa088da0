/*
 * Plain holder of login credentials and a category value, read and written only through its
 * accessors.
 */
package qualador.aijihui.requestmodel.common;

public class LoginModel {
    private String venderAccount;
    private String venderPwd;
    /**
     * Defaults to 2 when never set, and the setter overwrites it without checks.
     */
    private int venderCategory = 2;

    public String getVenderAccount() {
        return venderAccount;
    }

    public void setVenderAccount(String venderAccount) {
        this.venderAccount = venderAccount;
    }

    public String getVenderPwd() {
        return venderPwd;
    }

    public void setVenderPwd(String venderPwd) {
        this.venderPwd = venderPwd;
    }

    public int getVenderCategory() {
        return venderCategory;
    }

    public void setVenderCategory(int venderCategory) {
        this.venderCategory = venderCategory;
    }
}
