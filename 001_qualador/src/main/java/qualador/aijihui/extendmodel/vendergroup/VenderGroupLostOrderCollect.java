/*
 * Holds totals of quotes and deals, together with the quotes that did not become orders, as string
 * fields set and read through plain accessors. Every value, counts included, is text; nothing here
 * parses, sums or checks it.
 */
package qualador.aijihui.extendmodel.vendergroup;

public class VenderGroupLostOrderCollect {

	private String inquiryCount;//报价单笔数
	
	private String inquiryMoney;//报价总金额
	
	private String orderCount;//成交单量
	
	private String orderMoney;//成交金额
	
	/**
	 * diffCount and diffMoney are stored as given; no code here derives them from the inquiry and
	 * order figures.
	 */
	private String diffCount;//订单来源报价单未成交单量
	
	private String diffMoney;//订单来源报价单未成交金额
	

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
