/*
 * Names the two exchange kinds, trade-in and old-device recycling. Each has a string key, a
 * numeric code and a label, and fromCode turns a stored code back into a constant.
 */
package qualador.aijihui.constant.state;

/**
 * 换货类型
 */
public enum ExchangeType {
    OLD_TO_NEW("OLD_TO_NEW", 1, "以旧换新"),
    RECYCLE_OLD("RECYCLE_OLD", 2, "旧机回收");

    private String key;
    private Integer code;
    private String label;

    ExchangeType(String key, Integer code, String label) {
        this.key = key;
        this.code = code;
        this.label = label;
    }

    public Integer getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Codes 1 and 2 map to their constants. Any other value, such as 0 or 3, falls back to
     * OLD_TO_NEW instead of failing.
     */
    public static ExchangeType fromCode(int code) {
        ExchangeType exchangeType = OLD_TO_NEW;
        switch (code) {
            case 1:
                exchangeType = OLD_TO_NEW;
                break;
            case 2:
                exchangeType = RECYCLE_OLD;
                break;
            default:
                exchangeType = OLD_TO_NEW;
                break;
        }
        return exchangeType;
    }
}
