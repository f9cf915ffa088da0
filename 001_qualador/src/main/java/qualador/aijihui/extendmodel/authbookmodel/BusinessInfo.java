package qualador.aijihui.extendmodel.authbookmodel;

import java.io.Serializable;

/**
 * Business info of an authorization book (GetAuthBookRequest). The app reads no member of it.
 */
public class BusinessInfo implements Serializable {
}
