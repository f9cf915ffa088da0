/*
 * Pairs each certificate kind used for verification, a business licence or an identity card, with
 * a code and a label.
 */
package qualador.aijihui.account;

/**
 * 认证证件类型
 */
public enum CertificateType {
    YIN_YE_ZHI_ZHAO(1, "营业执照"),
    SHEN_FEN_ZHENG(2, "身份证");
    private String label = null;
    private int code=0;

    private CertificateType(int code, String label){
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }
}
