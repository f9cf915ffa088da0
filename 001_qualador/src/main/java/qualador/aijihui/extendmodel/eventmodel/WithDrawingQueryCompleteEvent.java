/*
 * Event object holding one withDrawNumber string; declaring only this one-argument constructor
 * means Java supplies no no-argument constructor.
 */
package qualador.aijihui.extendmodel.eventmodel;

/**
 * 提现申请查询完成
 */

public class WithDrawingQueryCompleteEvent {
    String withDrawNumber;
    public WithDrawingQueryCompleteEvent(String withDrawNumber){
        this.withDrawNumber=withDrawNumber;
    }

    public String getWithDrawNumber() {
        return withDrawNumber;
    }

    public void setWithDrawNumber(String withDrawNumber) {
        this.withDrawNumber = withDrawNumber;
    }
}
