/*
 * Ranks VenderSettlementItem objects by item status against SettlementProgress codes; ascending
 * order is unlisted statuses, then DAI_JIE_SUAN, JIE_SUAN_ZHONG and YI_JIE_SUAN, with null items
 * last.
 */
package qualador.aijihui.model;

import qualador.aijihui.settlement.SettlementProgress;
import qualador.aijihui.extendmodel.venderorder.VenderSettlementItem;

import java.util.Comparator;

public class VenderSettlementItemComparator implements Comparator {
    @Override
    public int compare(Object o, Object o1) {
        int result=0;
        VenderSettlementItem venderSettlementItem=(VenderSettlementItem)o;
        VenderSettlementItem venderSettlementItem2=(VenderSettlementItem)o1;
        if(venderSettlementItem==null&&venderSettlementItem2==null){
            return result;
        }
        // A null item sorts after any non-null one.
        if(venderSettlementItem==null){
            result=1;
        }else if(venderSettlementItem2==null){
            result=-1;
        }else if (!venderSettlementItem.getSettlementItemStatus().equals(venderSettlementItem2.getSettlementItemStatus())) {
            // The first matching code decides, tested from the latest-sorting one down; example:
            // JIE_SUAN_ZHONG against DAI_JIE_SUAN skips the YI_JIE_SUAN tests and returns 1 at the
            // JIE_SUAN_ZHONG test.
            if (venderSettlementItem.getSettlementItemStatus().equals(SettlementProgress.YI_JIE_SUAN.getCode())) {
                result=1;
            }else if (venderSettlementItem2.getSettlementItemStatus().equals(SettlementProgress.YI_JIE_SUAN.getCode())) {
                result=-1;
            }else if (venderSettlementItem.getSettlementItemStatus().equals(SettlementProgress.JIE_SUAN_ZHONG.getCode())) {
                result=1;
            }else if (venderSettlementItem2.getSettlementItemStatus().equals(SettlementProgress.JIE_SUAN_ZHONG.getCode())) {
                result=-1;
            }else if (venderSettlementItem.getSettlementItemStatus().equals(SettlementProgress.DAI_JIE_SUAN.getCode())) {
                result=1;
            }else if (venderSettlementItem2.getSettlementItemStatus().equals(SettlementProgress.DAI_JIE_SUAN.getCode())) {
                result=-1;
            }
        }
        return result;
    }
}
