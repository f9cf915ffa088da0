/*
 * One product's inspection report as Gson parses it: the product, a list of per-property items and
 * a list of images, all read-only.
 */
package qualador.aijihui.extendmodel.inquiry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 验货报告（GetInspectionReportRequest）：每个属性的原值与复检值，以及验货图片。
 */
public class InspectionReport implements Serializable {

    @Expose
    @SerializedName("productId")
    private Integer productId;

    @Expose
    @SerializedName("productName")
    private String productName;

    @Expose
    @SerializedName("reportItems")
    private List<InspectionReportItem> reportItems;

    // Matched to items by propertyId.
    @Expose
    @SerializedName("inspectionImgs")
    private List<InspectionImg> inspectionImgs;

    public Integer getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Null rather than empty when the JSON omits reportItems, so check before iterating.
     */
    public List<InspectionReportItem> getReportItems() {
        return reportItems;
    }

    /**
     * Also null when omitted; images and items are separate lists joined only through propertyId.
     */
    public List<InspectionImg> getInspectionImgs() {
        return inspectionImgs;
    }
}
