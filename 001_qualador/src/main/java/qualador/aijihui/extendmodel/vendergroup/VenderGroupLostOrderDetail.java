/*
 * Holds one row of the same quote and deal figures as VenderGroupLostOrderCollect, tagged with the
 * vender group name and vender name it belongs to. All fields are strings set and read through
 * plain accessors, with no parsing or arithmetic.
 */
package qualador.aijihui.extendmodel.vendergroup;

public class VenderGroupLostOrderDetail {

	/**
	 * Has the same name and String type as the quote count in VenderGroupLostOrderCollect, so rows
	 * and totals share field names.
	 */
	private String inquiryCount;
	private String inquiryMoney;//报价总金额
	
	private String orderCount;//成交单量
	
	private String orderMoney;//成交金额
	
	private String diffCount;//订单来源报价单未成交单量
	
	private String diffMoney;//订单来源报价单未成交金额

	/**
	 * The row is linked to its group and vender only by name; no id field is kept, so two groups
	 * with the same name can't be told apart here.
	 */
	private String venderGroupName;
	
	private String venderName;
	
	

	public String getVenderGroupName() {
		return venderGroupName;
	}

	public void setVenderGroupName(String venderGroupName) {
		this.venderGroupName = venderGroupName;
	}

	public String getVenderName() {
		return venderName;
	}

	public void setVenderName(String venderName) {
		this.venderName = venderName;
	}

	public String getInquiryCount() {
		return inquiryCount;
	}

	public void setInquiryCount(String inquiryCount) {
		this.inquiryCount = inquiryCount;
	}

	public String getInquiryMoney() {
		return inquiryMoney;
	}

	public void setInquiryMoney(String inquiryMoney) {
		this.inquiryMoney = inquiryMoney;
	}

	public String getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}

	public String getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	public String getDiffCount() {
		return diffCount;
	}

	public void setDiffCount(String diffCount) {
		this.diffCount = diffCount;
	}

	public String getDiffMoney() {
		return diffMoney;
	}

	public void setDiffMoney(String diffMoney) {
		this.diffMoney = diffMoney;
	}
	
}
