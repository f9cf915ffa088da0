/*
 * Names the platform an order application came from. Each constant has a display label and an
 * integer code, and only the code is exposed, through getValue.
 */
package qualador.aijihui.constant;

/**
 * 订单的申请来源平台
 */
public enum AppPlatform {

    IOS("IOS质检APP", 11),
    ANDROID("Android质检APP", 10),
    RRJ("人人APP", 20),
    AIJIHUI("爱机汇APP", 21),
    AIJIHUI_LENOVO("爱机汇联想APP", 22),
    AIJIHUI_UNICOM("爱机汇联通APP", 23);






    private AppPlatform(String label, Integer value) {
        this.value = value;
        this.label = label;
    }

    private Integer value = 0;
    private String label = null;

    public Integer getValue() {
        return value;
    }

}
