/*
 * Plain menu entry data: type code, title, icon resource and target screen.
 */
package cn.xiaoneng.api;

public class FunctionItem {
    public int type = 0;

    public Class<?> targetClass = null;

    public String title = null;

    public int iconResId = 0;
}
