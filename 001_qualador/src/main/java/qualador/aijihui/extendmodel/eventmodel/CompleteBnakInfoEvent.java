/*
 * Event object carrying one venderId string, set through the one-argument constructor or the
 * setter; the no-argument constructor leaves it null.
 */
package qualador.aijihui.extendmodel.eventmodel;

/**
 *
 *完善银行卡事件事件
 */

public class CompleteBnakInfoEvent {

    String  venderId ;

    public CompleteBnakInfoEvent(String venderId){
        this.venderId = venderId;

    }
    public CompleteBnakInfoEvent(){

    }
    public String getVenderId() {
        return venderId;
    }

    public void setVenderId(String venderId) {
        this.venderId = venderId;
    }
}
