/*
 * Ranks VenderSettlementInvoice objects by invoice status against SettlementStatus codes;
 * ascending order is unlisted statuses, then DAI_JIE_SUAN, YI_JIE_SUAN and YI_QU_XIAO, with null
 * invoices last.
 */
package qualador.aijihui.model;

import qualador.aijihui.settlement.SettlementStatus;
import qualador.aijihui.extendmodel.venderorder.VenderSettlementInvoice;

import java.util.Comparator;

public class VenderSettlementInvoiceComparator implements Comparator {
    @Override
    public int compare(Object o, Object o1) {
        int result=0;
        VenderSettlementInvoice venderSettlementInvoice=(VenderSettlementInvoice)o;
        VenderSettlementInvoice venderSettlementInvoice2=(VenderSettlementInvoice)o1;
        if(venderSettlementInvoice==null&&venderSettlementInvoice2==null){
            return result;
        }
        // Null invoices sort after every non-null one.
        if(venderSettlementInvoice==null){
            result=1;
        }else if(venderSettlementInvoice2==null){
            result=-1;
        }else if (!venderSettlementInvoice.getSettlementInvoiceStatus().equals(venderSettlementInvoice2.getSettlementInvoiceStatus())) {
            // Tests go from the latest-sorting code down, so the first match decides; example:
            // YI_JIE_SUAN against DAI_JIE_SUAN passes both YI_QU_XIAO tests and returns 1.
            if (venderSettlementInvoice.getSettlementInvoiceStatus().equals(SettlementStatus.YI_QU_XIAO.getCode())) {
                result=1;
            }else if (venderSettlementInvoice2.getSettlementInvoiceStatus().equals(SettlementStatus.YI_QU_XIAO.getCode())) {
                result=-1;
            }else if (venderSettlementInvoice.getSettlementInvoiceStatus().equals(SettlementStatus.YI_JIE_SUAN.getCode())) {
                result=1;
            }else if (venderSettlementInvoice2.getSettlementInvoiceStatus().equals(SettlementStatus.YI_JIE_SUAN.getCode())) {
                result=-1;
            }else if (venderSettlementInvoice.getSettlementInvoiceStatus().equals(SettlementStatus.DAI_JIE_SUAN.getCode())) {
                result=1;
            }else if (venderSettlementInvoice2.getSettlementInvoiceStatus().equals(SettlementStatus.DAI_JIE_SUAN.getCode())) {
                result=-1;
            }
        }
        return result;
    }
}
