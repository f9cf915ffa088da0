/*
 * Ranks SimpleVender objects by vender status against two AccountAuditStatus codes, using
 * Objects.equals so null statuses compare without error; each argument is cast, so a
 * non-SimpleVender throws ClassCastException.
 */
package qualador.aijihui.model;

import qualador.aijihui.account.AccountAuditStatus;
import qualador.aijihui.extendmodel.vender.SimpleVender;

import java.util.Comparator;
import java.util.Objects;

/**
 * Ascending order is other statuses (a null status among them), then QI_YONG_ZHONG, then YI_TING_YONG,
 * with null venders last.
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
        if(!Objects.equals(simplevender.getVenderStatus(), simplevender2.getVenderStatus())){
            // YI_TING_YONG is tested first, so it wins over QI_YONG_ZHONG: a YI_TING_YONG vender
            // against a QI_YONG_ZHONG one returns 1.
            if (Objects.equals(simplevender.getVenderStatus(), AccountAuditStatus.YI_TING_YONG.getCode())) {
                result=1;
            } else if (Objects.equals(simplevender2.getVenderStatus(), AccountAuditStatus.YI_TING_YONG.getCode())) {
                result=-1;
            } else if (Objects.equals(simplevender.getVenderStatus(), AccountAuditStatus.QI_YONG_ZHONG.getCode())) {
                result=1;
            }else
            if (Objects.equals(simplevender2.getVenderStatus(), AccountAuditStatus.QI_YONG_ZHONG.getCode())) {
                result=-1;
            }
        }
        return result;
    }
}
