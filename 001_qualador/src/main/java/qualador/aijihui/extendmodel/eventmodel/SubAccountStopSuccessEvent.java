/*
 * Event object holding one venderId string; the no-argument constructor leaves it null until
 * setVenderId is called.
 */
package qualador.aijihui.extendmodel.eventmodel;

/**
 *
 *子账号停用成功事件
 */

public class SubAccountStopSuccessEvent {
    String  venderId;

    public SubAccountStopSuccessEvent(String venderId){
        this.venderId = venderId;
    }

    public String getVenderId() {
        return venderId;
    }

    public void setVenderId(String venderId) {
        this.venderId = venderId;
    }


    public SubAccountStopSuccessEvent(){}
}
