/*
 * Numbers the sales channels 1 to 7. getValue returns the stored code rather than the ordinal,
 * which here is the code minus one.
 */
package qualador.aijihui.constant;

public enum ChannelType {


    RENRENJI(1),
    AIJIHUI_OFFICE(2),
    AIJIHUI_UNICOM(3),
    AIJIHUI_LENOVO(4),
    AIJIHUI_GUOMEI(5),
    AIJIHUI_APPLE(6),
    AIJIHUI_GUANGXI_MOBILE(7);


    private ChannelType(int value) {
        this.value = value;
    }

    private int value = 0;



    public int getValue() {
        return value;
    }


}
