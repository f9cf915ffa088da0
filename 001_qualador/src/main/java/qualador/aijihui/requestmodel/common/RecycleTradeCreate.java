/*
 * Serializable tree describing a recycle trade. The top-level fields hold merchant, operator,
 * contact and payment values, and static nested classes carry pick-up, bank, shop, merchant and
 * per-item details as public fields. The top-level fields are private and no accessors are
 * declared, so only code inside the class or reflection can reach them.
 */
package qualador.aijihui.requestmodel.common;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RecycleTradeCreate implements Serializable {
    private java.lang.Integer merchantId;
    private java.lang.Integer operatorId;

    private java.lang.Integer pickUpType;
    private java.lang.String mobile;
    private java.lang.String contact;
    private java.lang.String acode;
    private OnDoorInfo ondoorInfo;
    private MetroInfo metroInfo;
    private BankInfo bankInfo;
    private java.util.List<RecycleTradeCreate.Item> items;
    private java.lang.Integer regionId;
    private Integer handlerType;
    private RecycleTradeCreate.ShopInfo shopInfo;
    private RecycleTradeCreate.MerchantInfo merchantInfo;
    private java.lang.Integer paymentType;
    private Integer serviceUserId;
    /**
     * Java serialization of an instance succeeds only if every value put in this map is itself
     * serializable.
     */
    private Map<String, Object> extraParam;

    public static class ShopInfo implements Serializable {
        public java.lang.Integer id;

    }

    public static class MerchantInfo implements Serializable {
        public String userId;

    }

    public static class OnDoorInfo implements Serializable {
        public java.lang.String pickUpDate;
        public java.lang.String address;
    }

    public static class BankInfo implements Serializable {
        public java.lang.Integer id;
        public java.lang.String account;
        public java.lang.String accountName;
    }

    public static class MetroInfo implements Serializable {
        public java.lang.Integer siteId;
        public java.lang.Integer lineId;
        public java.lang.String pickUpDate;
    }


    /**
     * One entry of items, whose boxed fields stay null unless filled.
     */
    public static class Item implements Serializable {

        public Integer merchantOrderStatus;
        public String inquiryKey;
        public String imei;
        public String merchantOrderNo;
        public Integer voucherType;
        public String merchantExtra;
        public Long merchantOrderId;
    }

    /**
     * This is separate from the package's top-level DeliverAddress. Here idRegion is a primitive,
     * so it reads as 0 rather than null when unset.
     */
    public static class DeliverAddress implements Serializable {
        public String address;
        public int idRegion;
        public Integer logisticsCompanyId;
        public String logisticsNo;
    }

}
