/*
 * Sorts Manufacturer objects ascending by their order value; for example, orders 2 and 5 give -1,
 * so 2 comes first. When the left argument is not a Manufacturer, the pair compares equal.
 */
package qualador.aijihui.activity.category;

import qualador.aijihui.extendmodel.common.Manufacturer;

import java.util.Comparator;

public class ManufacturerOrderComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		int result = 0;
		if (lhs instanceof Manufacturer) {
			Manufacturer left = (Manufacturer) lhs;
			Manufacturer right = (Manufacturer) rhs;
			
			if (left.getOrder().intValue() < right.getOrder().intValue()) {
				result = -1;
			} else if (left.getOrder().intValue() > right.getOrder().intValue()) {
				result = 1;
			}
		}
		return result;
	}

}
