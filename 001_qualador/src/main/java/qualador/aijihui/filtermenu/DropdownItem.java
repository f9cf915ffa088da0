/*
 * Plain selectable entry for DropdownListView; the constructor leaves subtitle null, so it must be
 * assigned directly before it shows.
 */
package qualador.aijihui.filtermenu;

public class DropdownItem {
    public String subtitle;
    public String title;
    public int id;
    public String code;

    public DropdownItem(String title, int id, String code) {
        this.title = title;
        this.id = id;
        this.code = code;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
