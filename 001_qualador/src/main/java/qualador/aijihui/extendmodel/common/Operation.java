package qualador.aijihui.extendmodel.common;

import java.io.Serializable;

/**
 * An operation offered on a recycle-trade item (RecycleTradeItem.availableOperations).
 * The app reads no member of it.
 */
public class Operation implements Serializable {
}
