/*
 * Fills a grid with test items; each cell shows the item's icon and name, plus a pass or fail mark
 * once a result JSON is set. getView reuses recycled cells through a ViewHolder stored as the view
 * tag. It asks ToastUtil to turn the item's test id and the JSON into a status. setResultJson only
 * stores the JSON, so the caller must refresh the grid for the marks to change.
 */
package qualador.aijihui.activity.createorder;

import qualador.aijihui.R;
import qualador.aijihui.util.ToastUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualador.ajhlib.model.AppTestItem;

import java.util.List;

import org.json.JSONObject;

public class TestItemGridAdapter extends BaseAdapter {
	
    /**
     * Caches a cell's three child views, so recycled cells skip findViewById.
     */
    static class ViewHolder {
        public ImageView image;
        public TextView name;
        public ImageView resultImage;
    }

    private List<AppTestItem> items;
    private LayoutInflater inflater;
	/**
	 * Null until setResultJson is called.
	 */
	private JSONObject resultJson = null;
	private int resultCount;

    public TestItemGridAdapter(List<AppTestItem> items, Context context) {
        this.items = items;
        this.resultCount = resultCount;
        this.inflater = LayoutInflater.from(context);
    }
    
    public void setResultJson(JSONObject j) {
    	this.resultJson = j;
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.grid_view_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image_view_id);
            viewHolder.name = (TextView) convertView.findViewById(R.id.text_view_id);
            viewHolder.resultImage = (ImageView) convertView.findViewById(R.id.result_image_view_id);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.image.setImageResource(this.items.get(position).getImageResId());
        viewHolder.name.setText(this.items.get(position).getTextResId());
        
        int status = ToastUtil.resolveStatus(items.get(position).getTestItemId(), resultJson);
        if (ToastUtil.isStatusOk(status)) {
        	viewHolder.resultImage.setImageResource(R.mipmap.pass_grid);
        	viewHolder.resultImage.setVisibility(View.VISIBLE);
        } else if (ToastUtil.isFailedStatus(status)) {
        	viewHolder.resultImage.setImageResource(R.mipmap.failed_grid);
        	viewHolder.resultImage.setVisibility(View.VISIBLE);
        } else {
        	// Hidden explicitly because a recycled cell may still show the mark of the item it
        	// held before.
        	viewHolder.resultImage.setVisibility(View.GONE);
        }

        return convertView;
    }

}
