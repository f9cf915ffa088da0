package qualador.aijihui.extendmodel.common;

import java.io.Serializable;

/**
 * Payment of a recycle-trade item (RecycleTradeItem.payment). The app reads no member of it.
 */
public class Payment implements Serializable {
}
