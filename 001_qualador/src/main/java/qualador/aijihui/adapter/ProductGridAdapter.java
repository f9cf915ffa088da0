/*
 * Fills a grid with one cell per Product, showing its name and image, with the product id appended
 * when AppConstants enabled that at construction. Images load through the shared ImageLoader with
 * disk caching but no memory caching. Cells reuse a holder stored as the view tag.
 */
package qualador.aijihui.adapter;

import qualador.aijihui.R;
import qualador.aijihui.extendmodel.inquiry.Product;
import qualador.aijihui.util.AppConstants;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater = null;
	private List<Product> products = null;
	private Product currentProduct;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean showProductId;

	private DisplayImageOptions imageOptions;

	public ProductGridAdapter(Context context, List<Product> products) {
		inflater = LayoutInflater.from(context);
		this.products = products;
		this.context = context;

		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisc(true)
				.build();

        // Read once here, so changing the setting later only affects adapters created afterwards.
        this.showProductId = AppConstants.isShowProductId();
	}

	@Override
	public int getCount() {
		return products != null && products.size() > 0 ? products.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(products != null){

			// The product is picked before the view is built, and currentProduct is set only when
			// the list is non-null.
			currentProduct = products.get(position);
		}
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gridview_pro_type_item,
					null);
			holder.nameText = (TextView) convertView.findViewById(R.id.typename);
			holder.imageView = (ImageView) convertView.findViewById(R.id.type_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        if(showProductId) {
            // For example, a product named "Pump" with id 12 shows "Pump(12)".
            holder.nameText.setText(currentProduct.getName() + "(" + currentProduct.getId() + ")");
        } else {
            holder.nameText.setText(currentProduct.getName());
        }

		// Each bind starts a new load into the recycled image view, so a reused cell is given the
		// current product's image.
		imageLoader.displayImage(currentProduct.getImage(), holder.imageView, imageOptions, null, null);

		return convertView;
	}

	private class ViewHolder {
		private TextView nameText;
		private ImageView imageView;
	}

}
