// Stands in for ZBar's Config: the scanner setting numbers the code passes to ImageScanner.setConfig.
package net.sourceforge.zbar;

public class Config {
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
