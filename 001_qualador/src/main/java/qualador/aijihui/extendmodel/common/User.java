package qualador.aijihui.extendmodel.common;

import java.io.Serializable;

/**
 * The user of a recycle trade (RecycleTrade.user). The app reads no member of it.
 */
public class User implements Serializable {
}
