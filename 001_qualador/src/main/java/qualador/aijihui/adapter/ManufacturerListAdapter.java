/*
 * Feeds a list view with one text row per Manufacturer, showing only its name. The list is kept by
 * reference from the constructor and read on each call, so a caller that changes it must trigger
 * the refresh itself. Rows are recycled through a holder stored as the view tag.
 */
package qualador.aijihui.adapter;

import qualador.aijihui.R;
import qualador.aijihui.extendmodel.common.Manufacturer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 品牌列表适配器
 */

public class ManufacturerListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater = null;   
	private List<Manufacturer> manufacturers = null;
	private Manufacturer currentManufacturer;
	
 
    public ManufacturerListAdapter(Context context, List<Manufacturer> manufacturers)   {   
        inflater = LayoutInflater.from(context);   
        this.manufacturers = manufacturers;
        this.context = context;
    }     
    
    @Override   
    public int getCount() 
    {       
    	// Returns 0 for both a null and an empty list, so the view asks for no rows in either
    	// case.
    	return manufacturers != null && manufacturers.size() > 0? manufacturers.size() : 0;
    }     

    @Override    
    public Object getItem(int position) 
    {     
    	return manufacturers.get(position); 
    }  

    @Override     
    public long getItemId(int position) 
    {        
    	return 0;    
    }    

    @Override     
    public View getView(int position, View convertView, ViewGroup parent) 
    {          
        ViewHolder holder;    

        if (convertView == null)
        {               
        	holder = new ViewHolder();          
            // A new row is built only when no recycled view is given; its text view is looked up
            // once and kept in the holder set as the tag, which the else branch reads back.
            convertView = inflater.inflate(R.layout.list_pro_type_item, null);         
            holder.nameText = (TextView) convertView.findViewById(R.id.typename);
            convertView.setTag(holder);

        }     
        else     
        {           
            holder = (ViewHolder)convertView.getTag();        
        }
        
        if(manufacturers != null &&  manufacturers.size() > 0){
        	// currentManufacturer is overwritten on every bind, so it holds whichever row was
        	// drawn last, not a selection.
        	currentManufacturer = manufacturers.get(position);
		    holder.nameText.setText(currentManufacturer.getName());
        }
          
        return convertView;     
    }
    
	private class ViewHolder
	{      
		private TextView nameText;
	}     
    
}
