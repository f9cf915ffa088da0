/*
 * Serializable holder of a delivery address with a logistics company id and logistics number,
 * exposed through getters and setters.
 */
package qualador.aijihui.requestmodel.common;

import java.io.Serializable;

public class DeliverAddress implements Serializable{
    /**
     * The fields are package-private, so classes in this package can read them without the
     * accessors. RecycleTradeCreate declares its own nested DeliverAddress, which uses a primitive
     * idRegion instead.
     */
    Integer logisticsCompanyId;
    String logisticsNo;
    String address;
    Integer idRegion;

    public Integer getLogisticsCompanyId() {
        return logisticsCompanyId;
    }

    public void setLogisticsCompanyId(Integer logisticsCompanyId) {
        this.logisticsCompanyId = logisticsCompanyId;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }

    public Integer getIdRegion() {
        return idRegion;
    }

    public void setIdRegion(Integer idRegion) {
        this.idRegion = idRegion;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
