package qualador.aijihui.extendmodel.reverselogistics;

import java.io.Serializable;

/**
 * Extension block of a VenderInvoice (VenderInvoice.extension). The app reads no member of it.
 */
public class VenderInvoiceExtension implements Serializable {
}
