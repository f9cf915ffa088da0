/*
 * Request holder that groups a list of order numbers with the sender's name, mobile and address,
 * passed through getters and setters without validation.
 */
package qualador.aijihui.requestmodel.invoice;

import java.util.List;

public class NxCreateModel {
    /**
     * The setter stores the given list reference, so the caller and this model share one list, and
     * null is kept as null.
     */
    private List<String> orderNos;
    private String senderName;
    /**
     * Province and city each appear twice, as a numeric id and as a display name, and nothing here
     * keeps each pair consistent. The ids are boxed and stay null until set.
     */
    private Integer senderProvince;
    private String senderProvinceName;
    private Integer senderCity;
    private String senderCityName;
    /**
     * Detail address and mobile are free strings with no format check.
     */
    private String senderDetailAddress;
    private String senderMobile;

    public List<String> getOrderNos() {
        return orderNos;
    }

    public void setOrderNos(List<String> orderNos) {
        this.orderNos = orderNos;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public Integer getSenderProvince() {
        return senderProvince;
    }

    public void setSenderProvince(Integer senderProvince) {
        this.senderProvince = senderProvince;
    }

    public String getSenderProvinceName() {
        return senderProvinceName;
    }

    public void setSenderProvinceName(String senderProvinceName) {
        this.senderProvinceName = senderProvinceName;
    }

    public Integer getSenderCity() {
        return senderCity;
    }

    public void setSenderCity(Integer senderCity) {
        this.senderCity = senderCity;
    }

    public String getSenderCityName() {
        return senderCityName;
    }

    public void setSenderCityName(String senderCityName) {
        this.senderCityName = senderCityName;
    }

    public String getSenderDetailAddress() {
        return senderDetailAddress;
    }

    public void setSenderDetailAddress(String senderDetailAddress) {
        this.senderDetailAddress = senderDetailAddress;
    }

    public String getSenderMobile() {
        return senderMobile;
    }

    public void setSenderMobile(String senderMobile) {
        this.senderMobile = senderMobile;
    }
}
