/*
 * Ranks VenderOrder objects by order status, matching getVenderOrderStatus against OrderStatus
 * labels rather than codes. Ascending order is unlisted statuses, then WAIT_FOR_USER_CONFIRMING,
 * WAIT_FOR_ADJUSTING, WAIT_FOR_PICKING, WAIT_FOR_SENDING, WAIT_FOR_RECEIVING, WAIT_FOR_CHECKING,
 * SUCCESS and FAIL, with null orders last.
 */
package qualador.aijihui.model;

import qualador.aijihui.constant.state.OrderStatus;
import qualador.aijihui.extendmodel.venderorder.VenderOrder;

import java.util.Comparator;

public class VenderOrderComparator implements Comparator {

    @Override
    public int compare(Object o, Object o1) {
        int result=0;
        VenderOrder venderorder=(VenderOrder)o;
        VenderOrder venderorder2=(VenderOrder)o1;
        if(venderorder==null&&venderorder2==null){
            return result;
        }
        // A null order sorts after any non-null one.
        if(venderorder==null){
            result=1;
        }else if(venderorder2==null){
            result=-1;
        }else if (!venderorder.getVenderOrderStatus().equals(venderorder2.getVenderOrderStatus())) {
            // Each pair of tests puts the matching side later, and earlier pairs take precedence,
            // so FAIL outranks everything and WAIT_FOR_USER_CONFIRMING outranks only unlisted
            // labels; example: SUCCESS against WAIT_FOR_SENDING passes both FAIL tests and returns
            // 1 at the first SUCCESS test.
            if (venderorder.getVenderOrderStatus().equals(OrderStatus.FAIL.getLabel())) {
                result=1;
            }else if (venderorder2.getVenderOrderStatus().equals(OrderStatus.FAIL.getLabel())) {
                result=-1;
            }else if (venderorder.getVenderOrderStatus().equals(OrderStatus.SUCCESS.getLabel())) {
                result=1;
            }else if (venderorder2.getVenderOrderStatus().equals(OrderStatus.SUCCESS.getLabel())) {
                result=-1;
            }else if (venderorder.getVenderOrderStatus().equals(OrderStatus.WAIT_FOR_CHECKING.getLabel())) {
                result=1;
            }else if (venderorder2.getVenderOrderStatus().equals(OrderStatus.WAIT_FOR_CHECKING.getLabel())) {
                result=-1;
            }else if (venderorder.getVenderOrderStatus().equals(OrderStatus.WAIT_FOR_RECEIVING.getLabel())) {
                result=1;
            }else if (venderorder2.getVenderOrderStatus().equals(OrderStatus.WAIT_FOR_RECEIVING.getLabel())) {
                result=-1;
            }else if (venderorder.getVenderOrderStatus().equals(OrderStatus.WAIT_FOR_SENDING.getLabel())) {
                result=1;
            }else if (venderorder2.getVenderOrderStatus().equals(OrderStatus.WAIT_FOR_SENDING.getLabel())) {
                result=-1;
            }else if (venderorder.getVenderOrderStatus().equals(OrderStatus.WAIT_FOR_PICKING.getLabel())) {
                result=1;
            }else if (venderorder2.getVenderOrderStatus().equals(OrderStatus.WAIT_FOR_PICKING.getLabel())) {
                result=-1;
            }else if (venderorder.getVenderOrderStatus().equals(OrderStatus.WAIT_FOR_ADJUSTING.getLabel())) {
                result=1;
            }else if (venderorder2.getVenderOrderStatus().equals(OrderStatus.WAIT_FOR_ADJUSTING.getLabel())) {
                result=-1;
            }else if (venderorder.getVenderOrderStatus().equals(OrderStatus.WAIT_FOR_USER_CONFIRMING.getLabel())) {
                result=1;
            }else if (venderorder2.getVenderOrderStatus().equals(OrderStatus.WAIT_FOR_USER_CONFIRMING.getLabel())) {
                result=-1;
            }
        }
        return result;
    }
}
