/*
 * Holds the merchant app's in-memory data in one shared instance. This covers order lists by
 * state, invoices, settlement records, messages, withdrawals, vendor groups, reference lists such
 * as banks, regions, categories and logistics companies, and a temporary shopping cart.
 * getInstance creates the instance once, first trying to restore it from the DeviceHelper cache
 * under the key "DataManager". saveToCache writes it back, and resetCache clears the cache entry
 * and most fields. Callers read the live collections through getters, replace them through
 * setters, or fold new batches into them with merge methods that replace entries by key and append
 * new ones.
 */
package qualador.aijihui.util;

import qualador.aijihui.activity.GlobalApplication;
import qualador.aijihui.extendmodel.breakegg.SmashGoldenEgg;
import qualador.aijihui.extendmodel.common.Bank;
import qualador.aijihui.extendmodel.common.Category;
import qualador.aijihui.extendmodel.common.LogisticsCompany;
import qualador.aijihui.extendmodel.common.Manufacturer;
import qualador.aijihui.extendmodel.common.Region;
import qualador.aijihui.extendmodel.message.VenderMessageInfo;
import qualador.aijihui.extendmodel.settlemodel.VenderSettleTransaction;
import qualador.aijihui.extendmodel.settlemodel.VenderWithdrawRecord;
import qualador.aijihui.extendmodel.vender.Vender;
import qualador.aijihui.extendmodel.vendergroup.VenderGroup;
import qualador.aijihui.extendmodel.venderorder.VenderInvoice;
import qualador.aijihui.extendmodel.venderorder.VenderOrder;
import qualador.aijihui.extendmodel.venderorder.VenderSettlementInvoice;
import qualador.aijihui.extendmodel.venderorder.VenderSettlementItem;
import qualador.aijihui.model.OrderCarItem;
import qualador.aijihui.model.OrderItem;
import qualador.aijihui.model.ProductPropertyRecord;
import qualador.aijihui.model.VenderOrderCancelReason;

import android.util.Log;

import com.qualador.ajhlib.model.AppProperty;
import com.qualador.ajhlib.util.DeviceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DataManager
        implements Serializable, Cloneable {
    private static Logger log = Logger.getLogger(DataManager.class);
    /**
     * The single shared instance. It is null until the first getInstance call, which either
     * restores it from the DeviceHelper cache or creates it.
     */
    private static DataManager instance = null;
    /**
     * This field and each collection field below, except appProperties, starts empty rather than
     * null, so getters return usable containers before any data arrives; resetCache puts fresh
     * empty ones back.
     */
    private List<VenderOrderCancelReason> cancelReasons = new ArrayList();
    /**
     * Exposed only through getPendingTokens, so the returned list is the only handle on it outside
     * this class.
     */
    private List<String> pendingTokens = new ArrayList();
    private List<OrderCarItem> orderCarItems = new ArrayList();
    private List<VenderInvoice> venderInvoices = new ArrayList();
    private List<VenderInvoice> settledInvoices = new ArrayList();
    private List<VenderOrder> venderOrders = new ArrayList();
    private List<VenderOrder> activeOrders = new ArrayList();
    private List<VenderOrder> pendingOrders = new ArrayList();
    private List<VenderOrder> shippedOrders = new ArrayList();
    private List<VenderOrder> returnedOrders = new ArrayList();
    private List<VenderOrder> cancelledOrders = new ArrayList();
    private List<VenderOrder> closedOrders = new ArrayList();
    private Map<String, List<VenderOrder>> orderMap = new HashMap();
    private Map<String, List<VenderOrder>> pendingOrderMap = new HashMap();
    private Map<String, List<VenderOrder>> shippedOrderMap = new HashMap();
    private Map<String, List<VenderOrder>> returnedOrderMap = new HashMap();
    private Map<String, List<VenderOrder>> cancelledOrderMap = new HashMap();
    private List<VenderSettlementInvoice> settlementInvoices = new ArrayList();
    private List<VenderSettlementItem> settlementItems = new ArrayList();
    /**
     * Both region maps hold lists of Region keyed by Integer, and each is replaced as a whole
     * through its setter.
     */
    private Map<Integer, List<Region>> regionsByParent = new HashMap();
    private Map<Integer, List<Region>> regionsById = new HashMap();
    private List<Bank> banks = new ArrayList();
    private List<VenderOrder> settlementOrders = new ArrayList();
    private List<VenderMessageInfo> venderMessages = new ArrayList();
    private List<LogisticsCompany> logisticsCompanies = new ArrayList();
    /**
     * vender and currentVender start as two distinct empty Vender objects and are reset the same
     * way; neither setter links them.
     */
    private Vender vender = new Vender();
    private Vender currentVender = new Vender();
    private VenderGroup venderGroup = new VenderGroup();
    private List<Category> categories = new ArrayList();
    private Map<String, List<Manufacturer>> manufacturersByKey = new HashMap();
    private List<VenderGroup> venderGroups = new ArrayList();
    private List<VenderSettleTransaction> settleTransactions = new ArrayList();
    private List<VenderWithdrawRecord> withdrawRecords = new ArrayList();
    private List<SmashGoldenEgg> smashGoldenEggs = new ArrayList();
    /**
     * Starts as null, unlike the other fields, and resetCache leaves it as it is.
     */
    private List<AppProperty> appProperties = null;
    /**
     * Also left untouched by resetCache, so its records survive a reset of the other data.
     */
    private HashMap<Integer, List<ProductPropertyRecord>> productPropertyRecords = new HashMap();

    private DataManager() {
    }

    /**
     * Getters return the stored list itself, not a copy, so a change made by one caller is seen by
     * every other reader of the shared instance.
     */
    public List<VenderWithdrawRecord> getWithdrawRecords() {
        return this.withdrawRecords;
    }

    /**
     * Stores the reference as given. If it is null, mergeWithdrawRecords does nothing until a list
     * is set again.
     */
    public void setWithdrawRecords(List<VenderWithdrawRecord> withdrawRecords) {
        this.withdrawRecords = withdrawRecords;
    }

    public List<VenderSettleTransaction> getSettleTransactions() {
        return this.settleTransactions;
    }

    public void setSettleTransactions(List<VenderSettleTransaction> settleTransactions) {
        this.settleTransactions = settleTransactions;
    }

    public VenderGroup getVenderGroup() {
        return this.venderGroup;
    }

    public void setVenderGroup(VenderGroup venderGroup) {
        this.venderGroup = venderGroup;
    }

    public List<VenderGroup> getVenderGroups() {
        return this.venderGroups;
    }

    public void setVenderGroups(List<VenderGroup> venderGroups) {
        this.venderGroups = venderGroups;
    }

    public List<SmashGoldenEgg> getSmashGoldenEggs() {
        return this.smashGoldenEggs;
    }

    public void setSmashGoldenEggs(List<SmashGoldenEgg> smashGoldenEggs) {
        this.smashGoldenEggs = smashGoldenEggs;
    }

    /**
     * Folds a batch into withdrawRecords, keyed by withdraw serial number. Each incoming record
     * replaces, in place, every stored record with the same serial; if none matches, it is
     * appended. For example, stored [A1, B2] merged with [B2', C3] gives [A1, B2', C3]. A stored
     * record with a null serial never matches, so an incoming record with a null serial is always
     * appended. The cost grows with the product of the two list sizes.
     */
    public void mergeWithdrawRecords(List<VenderWithdrawRecord> vorlist) {
        if (this.withdrawRecords != null) {
            for (VenderWithdrawRecord vor : vorlist) {
                boolean existed = false;
                for (VenderWithdrawRecord ovor : this.withdrawRecords) {
                    // The stored key is null-checked first, so equals is never called on null.
                    if ((ovor.getWithdrawSerialNumber() != null) && (ovor.getWithdrawSerialNumber().equals(vor.getWithdrawSerialNumber()))) {
                        // set replaces an element without changing the list's size, so it can run
                        // while this for-each loop is still iterating.
                        int idx = this.withdrawRecords.indexOf(ovor);
                        this.withdrawRecords.set(idx, vor);
                        existed = true;
                    }
                }
                // The append waits until the inner loop has finished, because adding to the list
                // while iterating over it would throw ConcurrentModificationException.
                if (!existed) {
                    this.withdrawRecords.add(vor);
                }
            }
        }
    }

    /**
     * The same replace-or-append merge as mergeWithdrawRecords, keyed by transaction serial
     * number.
     */
    public void mergeSettleTransactions(List<VenderSettleTransaction> vstlist) {
        if (this.settleTransactions != null) {
            for (VenderSettleTransaction vor : vstlist) {
                boolean existed = false;
                for (VenderSettleTransaction ovor : this.settleTransactions) {
                    if ((ovor.getTransactionSerialNumber() != null) && (ovor.getTransactionSerialNumber().equals(vor.getTransactionSerialNumber()))) {
                        int idx = this.settleTransactions.indexOf(ovor);
                        this.settleTransactions.set(idx, vor);
                        existed = true;
                    }
                }
                if (!existed) {
                    this.settleTransactions.add(vor);
                }
            }
        }
    }

    /**
     * The same merge, keyed by vendor group id.
     */
    public void mergeVenderGroups(List<VenderGroup> venderGroups) {
        if (this.venderGroups != null) {
            for (VenderGroup vor : venderGroups) {
                boolean existed = false;
                for (VenderGroup ovor : this.venderGroups) {
                    if ((ovor.getVenderGroupId() != null) && (ovor.getVenderGroupId().equals(vor.getVenderGroupId()))) {
                        int idx = this.venderGroups.indexOf(ovor);
                        this.venderGroups.set(idx, vor);
                        existed = true;
                    }
                }
                if (!existed) {
                    this.venderGroups.add(vor);
                }
            }
        }
    }

    /**
     * The same merge over smashGoldenEggs, keyed by getId.
     */
    public void mergeSmashGoldenEggs(List<SmashGoldenEgg> eggs) {
        if (this.smashGoldenEggs != null) {
            for (SmashGoldenEgg vor : eggs) {
                boolean existed = false;
                for (SmashGoldenEgg ovor : this.smashGoldenEggs) {
                    if ((ovor.getId() != null) && (ovor.getId().equals(vor.getId()))) {
                        int idx = this.smashGoldenEggs.indexOf(ovor);
                        this.smashGoldenEggs.set(idx, vor);
                        existed = true;
                    }
                }
                if (!existed) {
                    this.smashGoldenEggs.add(vor);
                }
            }
        }
    }

    public List<LogisticsCompany> getLogisticsCompanies() {
        return this.logisticsCompanies;
    }

    public void setLogisticsCompanies(List<LogisticsCompany> logisticsCompanies) {
        this.logisticsCompanies = logisticsCompanies;
    }

    public List<Category> getCategories() {
        return this.categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    /**
     * Returns the live manufacturer map keyed by String. There is no setter, so this reference is
     * the only way to change the map from outside the class.
     */
    public Map<String, List<Manufacturer>> getBrandCache() {
        return this.manufacturersByKey;
    }

    public Vender getCurrentVender() {
        return this.currentVender;
    }

    public void setCurrentVender(Vender currentVender) {
        this.currentVender = currentVender;
    }

    public Vender getVender() {
        return this.vender;
    }

    public void setVender(Vender vender) {
        this.vender = vender;
    }

    public List<VenderMessageInfo> getVenderMessages() {
        return this.venderMessages;
    }

    public void setVenderMessages(List<VenderMessageInfo> z) {
        this.venderMessages = z;
    }

    public List<VenderOrder> getSettlementOrders() {
        return this.settlementOrders;
    }

    public void setSettlementOrders(List<VenderOrder> y) {
        this.settlementOrders = y;
    }

    /**
     * The same merge over venderMessages, keyed by getId.
     */
    public void mergeVenderMessages(List<VenderMessageInfo> vmlist) {
        if (this.venderMessages != null) {
            for (VenderMessageInfo vor : vmlist) {
                boolean existed = false;
                for (VenderMessageInfo ovor : this.venderMessages) {
                    if ((ovor.getId() != null) && (ovor.getId().equals(vor.getId()))) {
                        int idx = this.venderMessages.indexOf(ovor);
                        this.venderMessages.set(idx, vor);
                        existed = true;
                    }
                }
                if (!existed) {
                    this.venderMessages.add(vor);
                }
            }
        }
    }

    /**
     * The same merge over settlementOrders, keyed by vendor order number.
     */
    public void mergeSettlementOrders(List<VenderOrder> orders) {
        if (this.settlementOrders != null) {
            for (VenderOrder vor : orders) {
                boolean existed = false;
                for (VenderOrder ovor : this.settlementOrders) {
                    if ((ovor.getVenderOrderNo() != null) && (ovor.getVenderOrderNo().equals(vor.getVenderOrderNo()))) {
                        int idx = this.settlementOrders.indexOf(ovor);
                        this.settlementOrders.set(idx, vor);
                        existed = true;
                    }
                }
                if (!existed) {
                    this.settlementOrders.add(vor);
                }
            }
        }
    }

    public List<Bank> getBanks() {
        return this.banks;
    }

    public void setBanks(List<Bank> x) {
        this.banks = x;
    }

    public Map<Integer, List<Region>> getRegionsByParent() {
        return this.regionsByParent;
    }

    public void setRegionsByParent(Map<Integer, List<Region>> v) {
        this.regionsByParent = v;
    }

    public void setRegionsById(Map<Integer, List<Region>> w) {
        this.regionsById = w;
    }

    public List<VenderSettlementItem> getSettlementItems() {
        return this.settlementItems;
    }

    public void setSettlementItems(List<VenderSettlementItem> u) {
        this.settlementItems = u;
    }

    public List<VenderSettlementInvoice> getSettlementInvoices() {
        return this.settlementInvoices;
    }

    public void setSettlementInvoices(List<VenderSettlementInvoice> t) {
        this.settlementInvoices = t;
    }

    /**
     * The same merge, keyed by vendor order number, so two settlement items that share an order
     * number are treated as one entry.
     */
    public void mergeSettlementItems(List<VenderSettlementItem> items) {
        if (this.settlementItems != null) {
            for (VenderSettlementItem vor : items) {
                boolean existed = false;
                for (VenderSettlementItem ovor : this.settlementItems) {
                    if ((ovor.getVenderOrderNo() != null) && (ovor.getVenderOrderNo().equals(vor.getVenderOrderNo()))) {
                        int idx = this.settlementItems.indexOf(ovor);
                        this.settlementItems.set(idx, vor);
                        existed = true;
                    }
                }
                if (!existed) {
                    this.settlementItems.add(vor);
                }
            }
        }
    }

    /**
     * The same merge, keyed by settlement invoice number.
     */
    public void mergeSettlementInvoices(List<VenderSettlementInvoice> invoices) {
        if (this.settlementInvoices != null) {
            for (VenderSettlementInvoice vsi : invoices) {
                boolean existed = false;
                for (VenderSettlementInvoice ovsi : this.settlementInvoices) {
                    if ((ovsi.getSettlementInvoiceNo() != null) && (ovsi.getSettlementInvoiceNo().equals(vsi.getSettlementInvoiceNo()))) {
                        int idx = this.settlementInvoices.indexOf(ovsi);
                        this.settlementInvoices.set(idx, vsi);
                        existed = true;
                    }
                }
                if (!existed) {
                    this.settlementInvoices.add(vsi);
                }
            }
        }
    }

    /**
     * Drops every cart entry marked temporary, such as the one addToCart creates. It does nothing
     * when the list is null or empty.
     */
    public void removeTempCartItems() {
        if ((this.orderCarItems != null) && (this.orderCarItems.size() > 0)) {
            // Matches are collected first and removed afterwards, because removing them inside the
            // for-each loop would throw ConcurrentModificationException.
            List<OrderCarItem> removes = new ArrayList();
            for (OrderCarItem oci : this.orderCarItems) {
                if (oci.isTemp()) {
                    removes.add(oci);
                }
            }
            // removeAll drops every element equal to one that was collected, so duplicates of a
            // temporary entry are removed as well.
            this.orderCarItems.removeAll(removes);
        }
    }

    /**
     * The same merge over activeOrders, keyed by vendor order number.
     */
    public void mergeActiveOrders(List<VenderOrder> orders) {
        if (this.activeOrders != null) {
            for (VenderOrder vor : orders) {
                boolean existed = false;
                for (VenderOrder ovor : this.activeOrders) {
                    if ((ovor.getVenderOrderNo() != null) && (ovor.getVenderOrderNo().equals(vor.getVenderOrderNo()))) {
                        int idx = this.activeOrders.indexOf(ovor);
                        this.activeOrders.set(idx, vor);
                        existed = true;
                    }
                }
                if (!existed) {
                    this.activeOrders.add(vor);
                }
            }
        }
    }

    /**
     * The same merge over venderInvoices, keyed by vendor invoice number.
     */
    public void mergeVenderInvoices(List<VenderInvoice> invoices) {
        if (this.venderInvoices != null) {
            for (VenderInvoice vor : invoices) {
                boolean existed = false;
                for (VenderInvoice ovor : this.venderInvoices) {
                    if ((ovor.getVenderInvoiceNo() != null) && (ovor.getVenderInvoiceNo().equals(vor.getVenderInvoiceNo()))) {
                        int idx = this.venderInvoices.indexOf(ovor);
                        this.venderInvoices.set(idx, vor);
                        existed = true;
                    }
                }
                if (!existed) {
                    this.venderInvoices.add(vor);
                }
            }
        }
    }

    /**
     * Scans all of activeOrders without stopping early, so if two orders share the number, the
     * later one is returned. Returns null when none matches.
     */
    public VenderOrder findActiveOrder(String orderNo) {
        VenderOrder order = null;
        for (VenderOrder o : this.activeOrders) {
            if (o.getVenderOrderNo().equals(orderNo)) {
                order = o;
            }
        }
        return order;
    }

    public VenderOrder removeActiveOrder(String orderNO) {
        VenderOrder order = null;
        // Iterating over a copy lets matching orders be removed from activeOrders inside the loop.
        // Every match is removed and the last one is returned, or null when none matched.
        List<VenderOrder> tempOrders = new ArrayList();
        tempOrders.addAll(this.activeOrders);
        for (VenderOrder o : tempOrders) {
            if (o.getVenderOrderNo().equals(orderNO)) {
                order = o;
                this.activeOrders.remove(o);
            }
        }
        return order;
    }

    /**
     * Works like removeActiveOrder, but over closedOrders.
     */
    public VenderOrder removeClosedOrder(String orderNO) {
        VenderOrder order = null;
        List<VenderOrder> tempOrders = new ArrayList();
        tempOrders.addAll(this.closedOrders);
        for (VenderOrder o : tempOrders) {
            if (o.getVenderOrderNo().equals(orderNO)) {
                order = o;
                this.closedOrders.remove(o);
            }
        }
        return order;
    }

    /**
     * Adds one product line to the cart entry whose id is OrderCarItem.FAKE_ORDER_CAR_ID and
     * returns that entry. Each new line gets status 8 and an id from ToastUtil.generateId.
     */
    public OrderCarItem addToCart(int idProduct, int idCategory, String productName, String imageUrl) {
        OrderCarItem oc = findCartItem(OrderCarItem.FAKE_ORDER_CAR_ID.intValue());
        if (oc == null) {
            // A newly created temporary entry is only returned, not stored in orderCarItems. Until
            // the caller passes it to addCartItem, the next addToCart call again finds nothing and
            // starts another entry.
            oc = new OrderCarItem();
            oc.setTemp(true);
            oc.setId(OrderCarItem.FAKE_ORDER_CAR_ID);
            List<OrderItem> trades = new ArrayList();

            OrderItem oi = new OrderItem();
            oi.setIdProduct(idProduct);
            oi.setIdCategory(idCategory);
            oi.setName(productName);
            oi.setImageUrl(imageUrl);
            // Each product line gets its own id, even when the same product is added twice.
            oi.setId(ToastUtil.generateId());
            log.debug("添加购物车的物品ID oi.getId() " + oi.getId());
            oi.setStatus(Integer.valueOf(8));
            trades.add(oi);
            oc.setTrades(trades);
        } else {
            List<OrderItem> trades = oc.getTrades();

            OrderItem oi = new OrderItem();
            oi.setIdProduct(idProduct);
            oi.setIdCategory(idCategory);
            oi.setName(productName);
            oi.setImageUrl(imageUrl);
            oi.setId(ToastUtil.generateId());
            log.debug("添加购物车的物品ID oi.getId() " + oi.getId());
            oi.setStatus(Integer.valueOf(8));
            trades.add(oi);
            oc.setTrades(trades);
        }
        return oc;
    }

    /**
     * Ignored when orderCarItems is null. Duplicates are not checked, so adding the same entry
     * twice stores it twice.
     */
    public void addCartItem(OrderCarItem item) {
        if (this.orderCarItems != null) {
            this.orderCarItems.add(item);
        }
    }

    /**
     * Returns the first entry whose unboxed id equals the given int, or null if none does.
     */
    public OrderCarItem findCartItem(int id) {
        for (int i = 0; i < this.orderCarItems.size(); i++) {
            if (((OrderCarItem) this.orderCarItems.get(i)).getId().intValue() == id) {
                return (OrderCarItem) this.orderCarItems.get(i);
            }
        }
        return null;
    }

    public List<String> getPendingTokens() {
        return this.pendingTokens;
    }

    public List<VenderOrder> getVenderOrders() {
        return this.venderOrders;
    }

    public List<VenderInvoice> getVenderInvoices() {
        return this.venderInvoices;
    }

    public void setVenderInvoices(List<VenderInvoice> f) {
        this.venderInvoices = f;
    }

    public List<VenderOrder> getClosedOrders() {
        return this.closedOrders;
    }

    public List<VenderOrder> getActiveOrders() {
        return this.activeOrders;
    }

    public void setActiveOrders(List<VenderOrder> i) {
        this.activeOrders = i;
    }

    public List<VenderOrderCancelReason> getCancelReasons() {
        return this.cancelReasons;
    }

    public void setCancelReasons(List<VenderOrderCancelReason> c) {
        this.cancelReasons = c;
    }

    /**
     * Builds the shared instance lazily on first use. With a DeviceHelper available, it reuses the
     * object cached under "DataManager", or creates one and caches it at once; without a
     * DeviceHelper, it creates an uncached instance. Later calls return the same object without
     * looking at the cache.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            DeviceHelper deviceHelper = GlobalApplication.getDeviceHelper();
            if (deviceHelper != null) {
                Object obj = deviceHelper.get("DataManager");
                // A non-null cached object is cast to DataManager, so the cache entry under this
                // key must hold one.
                if (obj != null) {
                    Log.d("DataManager", "Restore DataManager from data cache");
                    instance = (DataManager) obj;
                } else {
                    instance = new DataManager();
                    Log.d("DataManager", "Create DataManager");
                    // The new instance is cached immediately, so the cache holds it before any
                    // data is added.
                    deviceHelper.put("DataManager", instance);
                }
            } else {
                instance = new DataManager();
                Log.d("DataManager", "Create DataManager");
            }
        }
        return instance;
    }

    /**
     * Writes the static instance, which is not necessarily this object, back under the
     * "DataManager" key. Nothing is saved when there is no DeviceHelper.
     */
    public void saveToCache() {
        Log.d("DataManager", "saveInstanceInCache");
        DeviceHelper deviceHelper = GlobalApplication.getDeviceHelper();
        if (deviceHelper != null) {
            deviceHelper.put("DataManager", instance);
        }
    }

    /**
     * Gives each collection and vendor object on this object a fresh empty value, while
     * appProperties and productPropertyRecords keep their contents. A later saveToCache stores the
     * emptied instance again.
     */
    public void resetCache() {
        Log.d("DataManager", "resetInstanceInCache");
        DeviceHelper deviceHelper = GlobalApplication.getDeviceHelper();
        if (deviceHelper != null) {
            // The cache entry is removed before the fields are replaced. The in-memory instance is
            // not discarded, so getInstance keeps returning it.
            deviceHelper.remove("DataManager");
        }
        this.cancelReasons = new ArrayList();
        this.pendingTokens = new ArrayList();
        this.orderCarItems = new ArrayList();
        this.venderInvoices = new ArrayList();
        this.settledInvoices = new ArrayList();
        this.venderOrders = new ArrayList();
        this.activeOrders = new ArrayList();
        this.pendingOrders = new ArrayList();
        this.shippedOrders = new ArrayList();
        this.returnedOrders = new ArrayList();
        this.cancelledOrders = new ArrayList();
        this.closedOrders = new ArrayList();
        this.orderMap = new HashMap();
        this.pendingOrderMap = new HashMap();
        this.shippedOrderMap = new HashMap();
        this.returnedOrderMap = new HashMap();
        this.cancelledOrderMap = new HashMap();
        this.settlementInvoices = new ArrayList();
        this.settlementItems = new ArrayList();
        this.regionsByParent = new HashMap();
        this.regionsById = new HashMap();
        this.banks = new ArrayList();
        this.settlementOrders = new ArrayList();
        this.venderMessages = new ArrayList();
        this.logisticsCompanies = new ArrayList();
        this.vender = new Vender();
        this.currentVender = new Vender();
        this.venderGroup = new VenderGroup();
        this.categories = new ArrayList();
        this.manufacturersByKey = new HashMap();
        this.venderGroups = new ArrayList();
        this.smashGoldenEggs = new ArrayList();
        this.settleTransactions = new ArrayList();
        this.withdrawRecords = new ArrayList();
    }
}
