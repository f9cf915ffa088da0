/*
 * Plain serializable holder for one inquiry record: identifiers, SKU and price value strings,
 * product level, agent and agency ids, price figures and two date strings. There is no validation
 * or derived state. Each getter returns exactly what the matching setter last stored. Because
 * every field is boxed, any field never set is null. Fields are package-private, so code in this
 * package, such as AjhInquiry, could read them directly.
 */
package qualador.aijihui.extendmodel.inquiry;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so any field change alters the computed
 * stream identity and breaks reading earlier serialized instances.
 */
public class Inquiry implements Serializable {
    /**
     * id and priceSourceId are Long while the other ids are Integer, so copying values between
     * them cannot assume one width.
     */
    Long id;
    String key;
    Integer idProduct;
    Integer idSku;
    /**
     * skuValues, priceValues and propertyValuesByManual are kept as raw strings; nothing here
     * parses them into individual values.
     */
    String skuValues;
    String priceValues;
    String propertyValuesByManual;
    Integer idProductLevel;
    Integer source;
    Integer idAgent;
    Integer idAgency;
    Integer idPriceRate;
    /**
     * The Integer amounts price, skuPrice and officialPrice carry no unit or scale in this code.
     * Keep one unit across them, and convert explicitly when combining them with AjhInquiry's
     * BigDecimal amount.
     */
    Integer price;
    /**
     * Both dates are strings, not Date, so no format is checked or parsed here. Comparing
     * dtInquiry with dtExpired requires the caller to parse both with the same format.
     */
    String dtInquiry;
    String dtExpired;
    /**
     * category and inquiryCategory are separate Integer codes; nothing here keeps them consistent
     * with each other.
     */
    Integer category;
    Integer inquiryCategory;
    Integer priceSourceType;
    Integer skuPrice;
    Long priceSourceId;
    Integer officialPrice;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(Integer idProduct) {
        this.idProduct = idProduct;
    }

    public Integer getIdSku() {
        return idSku;
    }

    public void setIdSku(Integer idSku) {
        this.idSku = idSku;
    }

    public String getSkuValues() {
        return skuValues;
    }

    public void setSkuValues(String skuValues) {
        this.skuValues = skuValues;
    }

    public String getPriceValues() {
        return priceValues;
    }

    public void setPriceValues(String priceValues) {
        this.priceValues = priceValues;
    }

    public String getPropertyValuesByManual() {
        return propertyValuesByManual;
    }

    public void setPropertyValuesByManual(String propertyValuesByManual) {
        this.propertyValuesByManual = propertyValuesByManual;
    }

    public Integer getIdProductLevel() {
        return idProductLevel;
    }

    public void setIdProductLevel(Integer idProductLevel) {
        this.idProductLevel = idProductLevel;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public Integer getIdAgent() {
        return idAgent;
    }

    public void setIdAgent(Integer idAgent) {
        this.idAgent = idAgent;
    }

    public Integer getIdAgency() {
        return idAgency;
    }

    public void setIdAgency(Integer idAgency) {
        this.idAgency = idAgency;
    }

    public Integer getIdPriceRate() {
        return idPriceRate;
    }

    public void setIdPriceRate(Integer idPriceRate) {
        this.idPriceRate = idPriceRate;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getDtInquiry() {
        return dtInquiry;
    }

    public void setDtInquiry(String dtInquiry) {
        this.dtInquiry = dtInquiry;
    }

    public String getDtExpired() {
        return dtExpired;
    }

    public void setDtExpired(String dtExpired) {
        this.dtExpired = dtExpired;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public Integer getInquiryCategory() {
        return inquiryCategory;
    }

    public void setInquiryCategory(Integer inquiryCategory) {
        this.inquiryCategory = inquiryCategory;
    }

    public Integer getPriceSourceType() {
        return priceSourceType;
    }

    public void setPriceSourceType(Integer priceSourceType) {
        this.priceSourceType = priceSourceType;
    }

    public Integer getSkuPrice() {
        return skuPrice;
    }

    public void setSkuPrice(Integer skuPrice) {
        this.skuPrice = skuPrice;
    }

    public Long getPriceSourceId() {
        return priceSourceId;
    }

    public void setPriceSourceId(Long priceSourceId) {
        this.priceSourceId = priceSourceId;
    }

    public Integer getOfficialPrice() {
        return officialPrice;
    }

    public void setOfficialPrice(Integer officialPrice) {
        this.officialPrice = officialPrice;
    }
}
