package qualador.aijihui.model;

import qualador.aijihui.account.AccountAuditStatus;
import qualador.aijihui.extendmodel.vender.SimpleVender;

import java.util.Comparator;

/**
 * Ascending order is other statuses, then QI_YONG_ZHONG, then YI_TING_YONG, with nulls last.
 */
public class SimpleVenderComparator implements Comparator {

    @Override
    public int compare(Object o, Object t1) {
        int result=0;
        SimpleVender simplevender=(SimpleVender)o;
        SimpleVender simplevender2=(SimpleVender)t1;
        if(simplevender==null&&simplevender2==null){
            return result;
        }
        if(simplevender==null){
            result=1;
        }else if(simplevender2==null){
            result=-1;
        }else
        if(!simplevender.getVenderStatus().equals(simplevender2.getVenderStatus())){
            if (simplevender.getVenderStatus().equals(AccountAuditStatus.YI_TING_YONG.getCode())) {
                result=1;
            } else if (simplevender2.getVenderStatus().equals(AccountAuditStatus.YI_TING_YONG.getCode())) {
                result=-1;
            } else if (simplevender.getVenderStatus().equals(AccountAuditStatus.QI_YONG_ZHONG.getCode())) {
                result=1;
            }else
            if (simplevender2.getVenderStatus().equals(AccountAuditStatus.QI_YONG_ZHONG.getCode())) {
                result=-1;
            }
        }
        return result;
    }
}
