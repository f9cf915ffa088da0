/*
 * Holds the input gathered while an order is being created, as one process-wide instance that
 * getInstance builds lazily. On first access it tries to restore that instance from the
 * DeviceHelper cache under the key "DataManagerOfCreateOrder". If nothing is cached there, it
 * creates an empty instance and stores it under that key. Screens read and write fields through
 * the accessors, and saveToCache writes the shared instance back. resetInstanceInCache drops the
 * cache entry and clears the fields of the same object in place, so references held elsewhere see
 * the cleared state.
 */
package qualador.aijihui.activity.createorder;

import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.extendmodel.inquiry.AjhInquiry;

import android.util.Log;

import com.qualador.ajhlib.model.JRROrderCar;
import com.qualador.ajhlib.model.Manufactor;
import com.qualador.ajhlib.model.ProductProperty;
import com.qualador.ajhlib.util.DeviceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 生成订单过程中 用于存放输入的数据
 */
public class CreateOrderDataManager implements Serializable {

    /**
     * Shared instance; once set, nothing here puts it back to null, so a reset clears its fields
     * rather than replacing it.
     */
    private static CreateOrderDataManager instance = null;

    private String orderSource;
    private String remark;
    private String channel;
    private int categoryId;
    //客户姓名
    private String customerName;
    //客户联系电话
    private String contactPhone;
    private String modelName;
    private Integer statusCode;
    //生产商
    private Manufactor manufactor;
    private String storageSize;
    private JRROrderCar orderCar;

    /**
     * The property list and the three id lists start as empty lists, not null, so callers can add
     * to them without a check unless a setter has stored null.
     */
    private List<ProductProperty> productProperties;
    private ArrayList<Integer> deductionIds;
    private ArrayList<Integer> optionIds;
    private ArrayList<Integer> itemIds;

    private String tradeNo;
    private String inquiryId;
    /**
     * The constructor leaves this at the int default 0, but resetInstanceInCache sets it to -1.
     */
    private int status;
    private String source;
    private AjhInquiry inquiry;
    private String appReportJson;

    private CreateOrderDataManager() {
        modelName = null;
        productProperties = new ArrayList<ProductProperty>();
        orderSource = null;
        channel = null;
        categoryId = 0;
        customerName = null;
        contactPhone = null;
        remark = null;
        statusCode = null;
        manufactor = null;
        storageSize = null;
        orderCar = null;
        deductionIds = new ArrayList<>();
        optionIds = new ArrayList<>();
        itemIds = new ArrayList<>();
    }

    public static CreateOrderDataManager getInstance() {
        // Only the first call does any work; later calls return the same object without consulting
        // the cache again.
        if (instance == null) {
            DeviceHelper helper = GlobalApplication.getDeviceHelper();
            if (helper != null) {
                Object object = helper.getCache("DataManagerOfCreateOrder");
                if (object != null) {
                    Log.d("DataManagerCreateOrder", "Restore DataManagerOfCreateOrder from data cache");
                    // Whatever was stored under the key becomes the shared instance, together with
                    // the field values it held when it was cached.
                    instance = (CreateOrderDataManager) object;
                } else {
                    instance = new CreateOrderDataManager();
                    Log.d("DataManagerCreateOrder", "Create DataManagerOfCreateOrder");
                    // A fresh instance is cached right away, so a later lookup under the same key
                    // finds this very object.
                    helper.putCache("DataManagerOfCreateOrder", instance);
                }
            } else {
                // 无缓存可用时只创建实例
                instance = new CreateOrderDataManager();
                Log.d("DataManagerCreateOrder", "Create DataManagerOfCreateOrder");
            }
        }
        return instance;
    }

    public void saveToCache() {
        DeviceHelper helper = GlobalApplication.getDeviceHelper();
        if (helper != null) {
            // Writes the static instance rather than this, so calling it through any reference
            // updates the one cached entry; with no DeviceHelper nothing is stored.
            helper.putCache("DataManagerOfCreateOrder", instance);
        }
    }

    public void resetInstanceInCache() {
        Log.d("DataManagerCreateOrder", "resetInstanceInCache");
        DeviceHelper helper = GlobalApplication.getDeviceHelper();
        if (helper != null) {
            // Only the cache entry is removed; instance still points at this object, so the next
            // getInstance returns it without re-caching it until saveToCache is called.
            helper.removeCache("DataManagerOfCreateOrder");
        }

        modelName = null;
        // New empty lists replace the old ones instead of clearing them, so a list a caller
        // obtained earlier keeps its contents and is detached from this object.
        productProperties = new ArrayList<ProductProperty>();
        orderSource = null;
        channel = null;
        categoryId = 0;
        customerName = null;
        contactPhone = null;
        remark = null;
        statusCode = null;
        manufactor = null;
        storageSize = null;
        orderCar = null;
        deductionIds = new ArrayList<>();
        optionIds = new ArrayList<>();
        itemIds = new ArrayList<>();
        tradeNo = null;
        inquiryId = null;
        status = -1;
        source = null;
        inquiry = null;
        appReportJson = null;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String name) {
        modelName = name;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String phone) {
        contactPhone = phone;
    }

    public List<ProductProperty> getProductProperties() {
        return productProperties;
    }

    public void setProductProperties(List<ProductProperty> properties) {
        // Stores the caller's list itself rather than a copy, so later changes through either
        // reference are shared; the three id-list setters behave the same way.
        productProperties = properties;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String source) {
        orderSource = source;
    }


    public ArrayList<Integer> getItemIds() {
        return itemIds;
    }

    public void setItemIds(ArrayList<Integer> itemIds) {
        this.itemIds = itemIds;
    }


    public ArrayList<Integer> getDeductionIds() {
        return deductionIds;
    }

    public void setDeductionIds(ArrayList<Integer> deductionIds) {
        this.deductionIds = deductionIds;
    }

    public ArrayList<Integer> getOptionIds() {
        return optionIds;
    }

    public void setOptionIds(ArrayList<Integer> optionIds) {
        this.optionIds = optionIds;
    }


    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStorageSize() {
        return storageSize;
    }

    public void setStorageSize(String storageSize) {
        this.storageSize = storageSize;
    }

    public Manufactor getManufactor() {
        return manufactor;
    }

    public void setManufactor(Manufactor manufactor) {
        this.manufactor = manufactor;
    }

    public void setInquiry(AjhInquiry inquiry) {
        this.inquiry = inquiry;
    }

    public String getAppReportJson() {
        return appReportJson;
    }

    public void setAppReportJson(String appReportJson) {
        this.appReportJson = appReportJson;
    }
}
